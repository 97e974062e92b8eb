package com.quaravo.distribucion.commons.base.task.context;

/**
 * Manages host/project name within the ItxTaskManager. It is possible to retrieve and store the host/project identifier, and is very useful in the process of attaching attributes to the threads to ensure organisation, familiarity and debugging
 */
public class AppNameTaskNameContextHolder {

	/**
	 * The key lives in the shared GenericContextHolder map, so any other holder using the same
	 * string overwrites it.
	 */
	public static final String CONTEXT_KEY = "AppNameTaskName";

	private AppNameTaskNameContextHolder() {

	}

	/**
	 * Updates the ProjectTaskName attribute to send the passed app id.
	 * 
	 * @param name
	 */
	public static void set(String name) {
		GenericContextHolder.set(CONTEXT_KEY, name);
	}

	/**
	 * Retrieves the actual app id attribute for the ProjectTaskNameContext
	 * 
	 * @return The app id (String) or an empty String if there is none.
	 */
	public static String get() {
		String name = "";
		Object result = GenericContextHolder.get(CONTEXT_KEY);
		// A non-String value under the key is ignored, so get() returns "" instead of throwing.
		if (result != null && String.class.isAssignableFrom(result.getClass())) {
			name = (String) GenericContextHolder.get(CONTEXT_KEY);
		}
		return name;
	}

	/**
	 * Clears the ProjectTaskName attribute
	 */
	public static void clear() {
		GenericContextHolder.clear(CONTEXT_KEY);
	}
}
