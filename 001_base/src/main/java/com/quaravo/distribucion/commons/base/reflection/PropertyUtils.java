package com.quaravo.distribucion.commons.base.reflection;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Property utility methods.
 */
public class PropertyUtils {

	/**
	 * Used in order to access elements of a map, regular expression to identify
	 * the key name.
	 */
	private static final Pattern PATTERN_FORMULA = Pattern
			.compile("[a-zA-Z0-9#_-]+(\\$(.)*\\$$|\\$(.)*\\$\\.|\\.)");
	/**
	 * Used in order to access elements of a map (Complex pattern with . and $),
	 * regular expression to identify the complex key.
	 */
	private static final Pattern PATTERN_COMPLEX = Pattern
			.compile("^((([a-zA-Z0-9#_-]+)|([a-zA-Z0-9#_-]+\\$([a-zA-Z0-9#_-]+\\.)+[a-zA-Z0-9#_-]+\\$))(\\.))+");

	/**
	 * CUSTOM Getter. Supports Map values or simple property getters. Does not
	 * use cache.
	 *
	 * @param Object
	 *            bean to extract the value from
	 * @param String
	 *            propertyOrMethod name
	 * @return the value
	 */
	public static Object getter(Object obj, String propertyOrMethod) {
		// Resolves the path without a cache, so every getter is looked up by reflection.
		return getter(obj, propertyOrMethod, null);
	}

	/**
	 * CUSTOM Getter. Supports Map values or simple property getters. Uses the
	 * GetMethod cache for optimization and performance.
	 *
	 * @param Object
	 *            bean to extract the value from
	 * @param String
	 *            propertyOrMethod name
	 * @param MethodsCache
	 *            cache used in order to reduce reflection usage
	 * @return the value
	 */
	public static Object getter(Object obj, String propertyOrMethod, MethodsCache methodsCache) {

		String propertyOrMethodToFind = null;
		boolean recursive = false;

		/*
		 * Complex Formula
		 */
		boolean containsDot = propertyOrMethod.contains(".");
		// A dot marks a nested path. A dollar marks a map key to convert to the class named
		// between the dollars, as in "5$java.lang.Integer$" or "5$java.lang.Integer$.name".
		boolean containsDollar = propertyOrMethod.contains("$");
		if (containsDot || containsDollar) {
			// complex mode
			if (containsDollar) {
				Matcher matcher = PATTERN_FORMULA.matcher(propertyOrMethod);
				matcher.find();
				// For "5$java.lang.Integer$.name" the match is "5$java.lang.Integer$."; for "a.b"
				// without a dollar, only "a" is resolved at this level.
				propertyOrMethodToFind = matcher.group();
			} else {
				propertyOrMethodToFind = propertyOrMethod.split("\\.")[0];
				recursive = true;
			}
			// a trailing dot means the path continues after this element
			if (propertyOrMethodToFind.endsWith(".")) {
				// Dropping the dot leaves the segment itself; its length is later used to cut the
				// remaining path.
				propertyOrMethodToFind = propertyOrMethodToFind.substring(0,
						propertyOrMethodToFind.length() - 1);
				recursive = true;
			}
		} else {
			propertyOrMethodToFind = propertyOrMethod;
		}

		try {
			// Two possible situations: either a simple property or the key of a
			// map
			Object value = null;

			if (Map.class.isAssignableFrom(obj.getClass())) {
				Map map = (Map) obj;
				if (propertyOrMethodToFind.contains("$")) {
					// For "5$java.lang.Integer$": stripping the last dollar gives
					// "5$java.lang.Integer", so keyValue is "5" and keyClass is
					// "java.lang.Integer". The dollar is appended back so the length used for the
					// remaining path stays correct.
					propertyOrMethodToFind = propertyOrMethodToFind.substring(0,
							propertyOrMethodToFind.length() - 1);
					int indexDollar = propertyOrMethodToFind.indexOf("$");
					String keyValue = propertyOrMethodToFind.substring(0, indexDollar);
					String keyClass = propertyOrMethodToFind.substring(indexDollar + 1);
					propertyOrMethodToFind = propertyOrMethodToFind.concat("$");

					// keyClass must have a public static valueOf(String), as Integer, Long and
					// enum types do. Otherwise the lookup throws and is reported below.
					Class<?> clazz = Class.forName(keyClass);
					Method valueof = clazz.getMethod("valueOf", String.class);
					Object key = null;
					if (valueof != null) {
						key = valueof.invoke(null, keyValue);
					}
					value = map.get(key);
				} else {
					value = map.get(propertyOrMethodToFind);
				}
			} else {
				// not a map, use reflection
				value = getCachedReadMethod(obj, propertyOrMethodToFind, methodsCache)
						.invoke(obj);
			}

			// A null value part way along the path ends the walk and returns null instead of
			// failing.
			if (null == value || !recursive) {
				return value;
			} else {
				// Continues after the resolved segment and its dot. For example, "address.city"
				// reads "address", then calls getter(value, "city").
				return getter(value, propertyOrMethod.substring(propertyOrMethodToFind.length()
						+ 1),
						methodsCache);
			}

		} catch (Exception e) {
			// Any failure, such as a missing getter, an unknown key class or a throwing getter, is
			// reported naming only the segment being resolved.
			throw new InternalErrorException("Failed to retrieve value for "
					+ propertyOrMethodToFind);
		}

	}

	/**
	 * Gets a cached Read Method. Caches are used to optimize java reflection calls,
	 * known to be less efficient
	 *
	 * @param Object
	 *            bean to obtain the method from
	 * @param String
	 *            propertyOrMethod
	 * @param MethodsCache
	 *            cache to use
	 * @return a Method instance holding the getter method
	 */
	public static Method getCachedReadMethod(Object bean, String propertyOrMethod,
			MethodsCache methodsCache) {
		return getCachedReadMethod(bean.getClass(), propertyOrMethod, methodsCache);
	}

	/**
	 * Gets a cached Read Method. Caches are used to optimize java reflection calls,
	 * known to be less efficient
	 *
	 * @param Class
	 *            class to obtain the method from
	 * @param String
	 *            propertyOrMethod
	 * @param MethodsCache
	 *            cache to use
	 * @return a Method instance holding the getter method
	 */
	public static Method getCachedReadMethod(Class<?> clazz, String propertyOrMethod,
			MethodsCache methodsCache) {
		// Without a cache, every call goes through Introspector.
		if (methodsCache == null) {
			return getReadMethod(clazz, propertyOrMethod);
		}
		// Entries are keyed per class by the exact path string, so "a.b" and "a" are cached
		// separately.
		Map<String, Method> methodsByName = methodsCache.getReadMethodsByClass().get(clazz);
		if (methodsByName == null) {
			methodsByName = new HashMap<String, Method>();
			methodsCache.getReadMethodsByClass().put(clazz, methodsByName);
		}
		Method method = methodsByName.get(propertyOrMethod);
		if (method == null) {
			method = getReadMethod(clazz, propertyOrMethod);
			methodsByName.put(propertyOrMethod, method);

		}
		return method;
	}

	/**
	 * Returns the getter method for the property specified in the given class.
	 * Does not use cache and uses Java Reflection
	 *
	 * @param Object
	 *            bean to obtain the method from
	 * @param String
	 *            propertyOrMethod
	 * @return a Method instance holding the getter method
	 */
	public static Method getReadMethod(Object bean, String propertyOrMethod) {
		return getReadMethod(bean.getClass(), propertyOrMethod);
	}

	/**
	 * Returns the getter method for the property specified in the given class.
	 * Does not use cache and uses Java Reflection
	 *
	 * @param Class
	 *            class to obtain the method from
	 * @param String
	 *            propertyOrMethod
	 * @return a Method instance holding the getter method
	 */
	public static Method getReadMethod(Class<?> clazz, String propertyOrMethod) {

		String propertyOrMethodToFind = null;
		boolean recursive = false;

		// Only the first segment is looked up on this class. The rest is resolved against the
		// declared return type of its getter.
		if (propertyOrMethod.contains(".")) {
			// complex mode
			propertyOrMethodToFind = propertyOrMethod.split("\\.")[0];
			recursive = true;
		} else {
			propertyOrMethodToFind = propertyOrMethod;
		}

		BeanInfo bi;
		try {
			bi = Introspector.getBeanInfo(clazz);
		} catch (IntrospectionException e) {
			throw new InternalErrorException("Error obtaining beanInfo in class '" + clazz + "'");
		}
		PropertyDescriptor[] pds = bi.getPropertyDescriptors();

		PropertyDescriptor descriptor = null;
		// Names follow JavaBeans rules: getFirstName gives "firstName" and isActive gives
		// "active".
		for (PropertyDescriptor propertyDescriptor : pds) {
			if (propertyDescriptor.getName().equals(propertyOrMethodToFind)) {
				descriptor = propertyDescriptor;
				break;
			}
		}

		if (descriptor != null) {
			Method readMethod = descriptor.getReadMethod();
			if (readMethod == null) {
				throw new InternalErrorException("Property '"
						+ propertyOrMethodToFind
						+ "' has no getter method in class '" + clazz + "'");
			}
			Class<?> returnTypeClass = readMethod.getReturnType();
			// The walk stops at a getter that returns a Map, because keys cannot be resolved by
			// type. The Map getter itself is returned.
			if (recursive && !Map.class.isAssignableFrom(returnTypeClass)) {
				return getReadMethod(returnTypeClass, propertyOrMethod.substring(
				        propertyOrMethodToFind.length() + 1));
			} else {
				return readMethod;
			}
		} else {
			// Look for a public no-arg method with that exact name
			try {
				// Fallback for methods that are not bean properties, such as "size". Only public
				// no-argument methods, including inherited ones, are found.
				Method readMethod = clazz.getMethod(propertyOrMethodToFind);
				Class<?> returnTypeClass = readMethod.getReturnType();
				if (!recursive || Map.class.isAssignableFrom(returnTypeClass)) {
					return readMethod;
				} else {
					return getReadMethod(returnTypeClass, propertyOrMethod.substring(
					        propertyOrMethodToFind.length() + 1));
				}
			} catch (NoSuchMethodException e) {
				throw new InternalErrorException("Method '" + propertyOrMethodToFind
						+ "' not found in class '" + clazz + "'", e);

			}
		}
	}

	/**
	 * Reflection lookups cached per class, then by path or name. Read and write methods are kept
	 * apart.
	 */
	public static class MethodsCache {
		private final Map<Class<?>, Map<String, Method>> readMethodsByClass;
		private final Map<Class<?>, Map<String, Method>> writeMethodsByClass;

		public MethodsCache() {
			this.readMethodsByClass = new HashMap<Class<?>, Map<String, Method>>();
			this.writeMethodsByClass = new HashMap<Class<?>, Map<String, Method>>();
		}

		public Map<Class<?>, Map<String, Method>> getReadMethodsByClass() {
			return this.readMethodsByClass;
		}

		public Map<Class<?>, Map<String, Method>> getWriteMethodsByClass() {
			return this.writeMethodsByClass;
		}
	}

	/**
	 * CUSTOM Setter. Supports Map values or simple property setters. Does not
	 * use cache. Uses java Reflection
	 *
	 * @param Object
	 *            bean to write the property or method
	 * @param String
	 *            propertyOrMethod name
	 * @return the value
	 */
	public static Object setter(Object obj, String propertyOrMethod, Object value) {
		return setter(obj, propertyOrMethod, value, null);
	}

	/**
	 * CUSTOM Setter. Supports Map values or simple property setters. Uses the
	 * SetMethod cache for optimization and performance.
	 *
	 * @param Object
	 *            bean to write the property or method
	 * @param String
	 *            propertyOrMethod name
	 * @param MethodsCache
	 *            cache used in order to improve performance
	 * @return the value
	 */
	public static Object setter(Object obj, String propertyOrMethod, Object value,
			MethodsCache methodsCache) {

		// Resolve the parent object of a nested path first
		if (propertyOrMethod.contains(".")) {
			// complex mode
			Matcher lastObjectMatcher = PATTERN_COMPLEX.matcher(propertyOrMethod);
			// PATTERN_COMPLEX matches every leading segment that is followed by a dot. For "a.b.c"
			// it matches "a.b.", so the parent "a.b" is read and "c" is set on it.
			if (lastObjectMatcher.find()) {
				String getter = lastObjectMatcher.group();

				if (!getter.isEmpty()) {
					int indexPoint = getter.length();
					getter = getter.substring(0, indexPoint - 1);
					return setter(getter(obj, getter, methodsCache), propertyOrMethod
							.substring(indexPoint), value);
				}
			}

		}

		try {
			// Two possible situations: either a simple property or the key of a
			// map
			// Situation 1
			if (Map.class.isAssignableFrom(obj.getClass())) {
				Map map = (Map) obj;
				Object key = propertyOrMethod;

				// "5$java.lang.Integer$" stores under the Integer 5. The last character is taken
				// to be the closing dollar. Without a dollar, the whole string is the key.
				int indexFirstDollar = propertyOrMethod.indexOf("$");
				// if exists $ is possible that there will be a special
				// situation equal to a specific
				// object as key instead of string or number
				if (indexFirstDollar != -1) {
					String keyValue = propertyOrMethod.substring(0, indexFirstDollar);
					String keyClass = propertyOrMethod.substring(indexFirstDollar + 1,
							propertyOrMethod.length() - 1);

					try {
						Class<?> clazz = Class.forName(keyClass);
						Method valueof = clazz.getMethod("valueOf", String.class);
						if (valueof != null) {
							key = valueof.invoke(null, keyValue);
						}
					} catch (Exception e) {
						// Conversion failures are reported under the full path.
						throw new InternalErrorException("Failed to retrieve value for "
								+ propertyOrMethod);
					}
				}

				// Returns the key's previous value, or null if there was none.
				return map.put(key, value);
			} else {
				// Situation 2 use reflection
				return getCachedWriteMethodByPropertyOrMethod(obj, propertyOrMethod, value,
						methodsCache).invoke(obj, value);
			}
		} catch (InvocationTargetException e) {
			throw new InternalErrorException("Failed to retrieve value for " + propertyOrMethod);
		} catch (IllegalArgumentException e) {
			throw new InternalErrorException("Failed to retrieve value for " + propertyOrMethod);
		} catch (IllegalAccessException e) {
			throw new InternalErrorException("Failed to retrieve value for " + propertyOrMethod);
		}
	}

	/**
	 * Gets a cached Write Method. Caches are used to optimize java reflection calls,
	 * known to be less efficient
	 *
	 * @param Object
	 *            bean to obtain the method from
	 * @param String
	 *            propertyOrMethod
	 * @param Object
	 *            value
	 * @param MethodsCache
	 *            cache to use
	 * @return a Method instance holding the setter method
	 */
	public static Method getCachedWriteMethodByPropertyOrMethod(Object bean, String propertyOrMethod,
			Object value, MethodsCache methodsCache) {
		if (methodsCache == null) {
			return getWriteMethodByPropertyOrMethod(bean, propertyOrMethod, value);
		}
		Class<?> clazz = bean.getClass();
		Map<String, Method> methodsByName = methodsCache.getWriteMethodsByClass().get(clazz);
		if (methodsByName == null) {
			methodsByName = new HashMap<String, Method>();
			methodsCache.getWriteMethodsByClass().put(clazz, methodsByName);
		}

		// Cached by name only. The method found for the first value's class is reused for later
		// values whatever their class.
		Method method = methodsByName.get(propertyOrMethod);
		if (method == null) {
			method = getWriteMethodByPropertyOrMethod(bean, propertyOrMethod, value);
			methodsByName.put(propertyOrMethod, method);

		}
		return method;
	}

	/**
	 * Returns the setter method for the property specified in the given class.
	 * Does not use cache and uses java reflection
	 *
	 * @param Object
	 *            bean
	 * @param String
	 *            propertyOrMethod
	 * @param Object
	 *            value
	 * @return a Method instance holding the setter method
	 */
	public static Method getWriteMethodByPropertyOrMethod(Object bean, String propertyOrMethod,
			Object value) {
		return getWriteMethodByPropertyOrMethod(bean.getClass(), propertyOrMethod, value);
	}

	/**
	 * Returns the setter method for the property specified in the given class.
	 * Does not use cache and uses java reflection
	 *
	 * @param Class
	 *            clazz
	 * @param String
	 *            propertyOrMethod
	 * @param Object
	 *            value
	 * @return a Method instance holding the setter method
	 */
	public static Method getWriteMethodByPropertyOrMethod(Class clazz, String propertyOrMethod,
			Object value) {

		BeanInfo bi;
		try {
			bi = Introspector.getBeanInfo(clazz);
		} catch (IntrospectionException e) {
			throw new InternalErrorException("Error obtaining beanInfo in class '" + clazz + "'");
		}
		PropertyDescriptor[] pds = bi.getPropertyDescriptors();

		PropertyDescriptor descriptor = null;
		for (PropertyDescriptor propertyDescriptor : pds) {
			// The name must match a bean property exactly. Dotted paths never reach here because
			// setter resolves the parent first.
			if (propertyDescriptor.getName().equals(propertyOrMethod)) {
				descriptor = propertyDescriptor;
				break;
			}
		}

		if (descriptor != null) {
			Method writeMethod = descriptor.getWriteMethod();
			if (writeMethod == null) {
				throw new InternalErrorException("Property '"
						+ propertyOrMethod
						+ "' has no setter method in class '" + clazz + "'");
			}
			return writeMethod;
		} else {
			try {
				// The parameter type must equal the value's runtime class. A null value throws
				// NullPointerException, and a value whose class is a subtype does not match a
				// method declared with the supertype.
				return clazz.getMethod(propertyOrMethod, value.getClass());
			} catch (NoSuchMethodException e) {
				throw new InternalErrorException("Method '" + propertyOrMethod
						+ "' not found in class '" + clazz + "'", e);
			}
		}
	}

	/**
	 * Calls a declared method reflectively, rethrowing the cause of any
	 * exception thrown by the method itself.
	 */
	public static Object callMethod(Object obj, String methodName, Class<?>[] paramsclass,
			Object[] params) throws Throwable {
		if (obj != null) {
			Method m = null;
			try {
				// Only methods declared on the runtime class itself are found. Inherited methods
				// are not found and give null.
				m = obj.getClass().getDeclaredMethod(methodName, paramsclass);
			} catch (NoSuchMethodException e) {
				return null;
			} catch (Exception e2) {
				return null;
			}
			if (m != null) {
				try {
					return m.invoke(obj, params);
				} catch (IllegalAccessException e) {
					return null;
				} catch (IllegalArgumentException e) {
					return null;
				} catch (InvocationTargetException e) {
					// Exceptions thrown by the invoked method are rethrown unwrapped. Every lookup
					// or access problem returns null, which looks the same as a method that
					// returns null.
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					} else {
						return null;
					}
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
