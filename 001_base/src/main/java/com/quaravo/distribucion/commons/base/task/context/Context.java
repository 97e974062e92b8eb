package com.quaravo.distribucion.commons.base.task.context;

import org.apache.commons.configuration.MapConfiguration;

/**
 * Context type.
 */
public final class Context {

	/** Private constructor */
	private Context() {

	}

	/**
	 * Manages class context at thread level.
	 */
	private static final ThreadLocal<MapConfiguration> CONTEXT = new ThreadLocal<MapConfiguration>();

	/**
	 * Sets a new context overwriting the stored one (if there was any).
	 * 
	 * @param context
	 *            The context configuration.
	 */
	public static void set(final MapConfiguration context) {
		// This is a plain ThreadLocal, so threads started from this one do not inherit the value
		// and it must be handed over explicitly.
		CONTEXT.set(context);
	}

	/**
	 * Resets the context (removes the stored one if there was any).
	 */
	public static void unset() {
		// remove() is used rather than set(null), so pooled threads keep no reference to the map.
		CONTEXT.remove();
	}

	/**
	 * Gets the stored context (if any).
	 * 
	 * @return The stored configuration, or <code>null</code>.
	 */
	public static MapConfiguration get() {
		return CONTEXT.get();
	}

}
