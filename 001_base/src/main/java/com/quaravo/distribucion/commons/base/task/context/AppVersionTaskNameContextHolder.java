package com.quaravo.distribucion.commons.base.task.context;

/**
 * Holds the application version in the thread context.
 */
public final class AppVersionTaskNameContextHolder {

	/**
	 * The key is shared with GenericContextHolder's per-thread map and must not be used by other
	 * holders.
	 */
	public static final String CONTEXT_KEY = "AppVersionTaskName";

	private AppVersionTaskNameContextHolder() {

	}

	/**
	 * Updates the ProjectVersion attribute to send the passed app version.
	 * 
	 * @param version
	 */
	public static void set(String version) {
		GenericContextHolder.set(CONTEXT_KEY, version);
	}

	/**
	 * Retrieves the actual app version attribute for the ProjectVersionContext
	 * 
	 * @return The version <code>String</code> or an empty String if there is none.
	 */
	public static String get() {
		String version = "";
		Object result = GenericContextHolder.get(CONTEXT_KEY);
		// A non-String value is ignored and "" is returned, so callers never see a
		// ClassCastException.
		if (result != null && String.class.isAssignableFrom(result.getClass())) {
			version = (String) GenericContextHolder.get(CONTEXT_KEY);
		}
		return version;
	}

	/**
	 * Clears the ProjectVersion attribute
	 */
	public static void clear() {
		GenericContextHolder.clear(CONTEXT_KEY);
	}

}
