/*
 * Tests PropertyUtils reading and writing dotted property paths through bean getters and setters
 * and through map keys, with an optional method cache, plus reflective calls by method name. A
 * segment of the form value$type$ is a map key converted to the named type, so
 * "5$java.lang.Integer$" addresses key Integer 5 rather than the string "5".
 */
package com.quaravo.distribucion.commons.base.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PropertyUtilsTest {

	/** A bean with a nested bean and a map. */
	public static class Person {
		private String name;
		private Person partner;
		private Map<Object, Object> extra = new HashMap<Object, Object>();

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public Person getPartner() {
			return partner;
		}

		public void setPartner(final Person partner) {
			this.partner = partner;
		}

		public Map<Object, Object> getExtra() {
			return extra;
		}

		public String greet(final String other) {
			return name + " greets " + other;
		}

		public void fail() {
			throw new IllegalStateException("failed");
		}
	}

	/**
	 * Builds the fixture only through setter paths: "partner.name" needs partner set first,
	 * "extra.color" adds a string key to the map, and the typed segment stores the partner under
	 * integer key 5.
	 */
	private static Person ana() {
		final Person ana = new Person();
		PropertyUtils.setter(ana, "name", "Ana");
		PropertyUtils.setter(ana, "partner", new Person());
		PropertyUtils.setter(ana, "partner.name", "Luis");
		PropertyUtils.setter(ana, "extra.color", "red");
		PropertyUtils.setter(ana, "extra.5$java.lang.Integer$", ana.getPartner());
		return ana;
	}

	@Test
	public void gettersAndSettersFollowBeanAndMapPaths() {
		// Runs every check once without a cache and once with a fresh one, so both lookup routes
		// must give the same values.
		for (final PropertyUtils.MethodsCache cache : new PropertyUtils.MethodsCache[] {null,
				new PropertyUtils.MethodsCache()}) {
			final Person ana = ana();
			assertEquals("Ana", PropertyUtils.getter(ana, "name", cache));
			assertEquals("Luis", PropertyUtils.getter(ana, "partner.name", cache));
			assertEquals("red", PropertyUtils.getter(ana, "extra.color", cache));
			// Direct map access with an Integer confirms the typed segment stored a real Integer
			// key.
			assertSame(ana.getPartner(), ana.getExtra().get(5));
			assertSame(ana.getPartner(), PropertyUtils.getter(ana.getExtra(), "5$java.lang.Integer$", cache));
			// A path may go on after a typed key: the value under 5 is a bean, so ".name" reads
			// its name.
			assertEquals("Luis", PropertyUtils.getter(ana.getExtra(), "5$java.lang.Integer$.name", cache));
			// A null partway along the path yields null: the partner's own partner was never set.
			assertNull(PropertyUtils.getter(ana, "partner.partner.name", cache));
			if (cache != null) {
				// After the reads the cache holds read methods for Person.
				assertFalse(cache.getReadMethodsByClass().get(Person.class).isEmpty());
			}
		}
	}

	@Test
	public void aTypedKeyIsReadBelowAPlainMapKey() {
		final Map<String, Object> root = new HashMap<String, Object>();
		root.put("m", new HashMap<Object, Object>());
		// The root map is reached by a plain string key, and the map below "m" gets key Integer 6.
		PropertyUtils.setter(root, "m.6$java.lang.Integer$", "six");

		assertEquals("six", ((Map<?, ?>) root.get("m")).get(6));
		assertEquals("six", PropertyUtils.getter(root, "m.6$java.lang.Integer$"));
		// An absent typed key reads as null, not as an error.
		assertNull(PropertyUtils.getter(root, "m.5$java.lang.Integer$"));
	}

	@Test
	public void aMissingPropertyFails() {
		try {
			// An unknown property fails on both sides, with getter and setter giving the different
			// messages asserted below.
			PropertyUtils.getter(ana(), "age");
			fail();
		} catch (final InternalErrorException e) {
			assertEquals("Failed to retrieve value for age", e.getMessage());
		}
		try {
			PropertyUtils.setter(ana(), "age", 3);
			fail();
		} catch (final InternalErrorException e) {
			assertEquals("Method 'age' not found in class '" + Person.class + "'", e.getMessage());
		}
	}

	@Test
	public void callMethodReturnsRethrowsOrGivesNull() throws Throwable {
		final Person ana = ana();
		assertEquals("Ana greets Luis",
				PropertyUtils.callMethod(ana, "greet", new Class<?>[] {String.class}, new Object[] {"Luis"}));
		// A method the class lacks gives null rather than throwing, while an exception thrown by
		// the called method reaches the caller unwrapped, as the next check shows.
		assertNull(PropertyUtils.callMethod(ana, "wave", new Class<?>[0], new Object[0]));
		try {
			PropertyUtils.callMethod(ana, "fail", new Class<?>[0], new Object[0]);
			fail();
		} catch (final IllegalStateException e) {
			assertEquals("failed", e.getMessage());
		}
	}
}
