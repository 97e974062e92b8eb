/*
 * Checks that each InstanceException subclass builds a message naming its text, its key and its
 * entity, the entity being a class name or a given string.
 */
package com.quaravo.distribucion.commons.base.exceptions;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InstanceExceptionTest {

	@Test
	public void instanceExceptionsNameTheEntityAndTheKey() {
		assertNames(new InstanceNotFoundException(Integer.class, "key-1"), "Instance not found", "key-1", "java.lang.Integer");
		assertNames(new MultipleInstanceFoundException(Long.class, 42), "Multiple instance found", "42", "java.lang.Long");
		assertNames(new DuplicateInstanceException("key-2", "Cliente"), "Duplicate instance", "key-2", "Cliente");
	}

	/**
	 * Each part only has to occur somewhere in the message; order and separators are not checked.
	 */
	private static void assertNames(final InstanceException e, final String... parts) {
		for (final String part : parts) {
			assertTrue(e.getMessage(), e.getMessage().contains(part));
		}
	}
}
