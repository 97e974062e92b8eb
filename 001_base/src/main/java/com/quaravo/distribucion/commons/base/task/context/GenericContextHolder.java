package com.quaravo.distribucion.commons.base.task.context;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.MapConfiguration;

/**
 * Generic context holder for ItxTaskManager, this allows to extend the information that can be exchanged through the spawned threads.
 */
public final class GenericContextHolder {

    /**
     * Private constructor to avoid instantiation
     */
    private GenericContextHolder() {
        // Nothing to do
    }

    /**
     * Updates the specified variable into the attached configuration
     *
     * @param contextHolderKey
     * @param contextHolderValue
     */
    public static void set(String contextHolderKey, Object contextHolderValue) {
        // A null key is rejected, but null values are accepted and stored.
        if (contextHolderKey == null) {
            throw new IllegalArgumentException("contextHolderKey cannot be null");
        }
        // Get the context configuration
        MapConfiguration ac = Context.get();
        // The thread context is created lazily on the first set, so get() and clear() must
        // tolerate a missing context.
        if (ac == null) {
            // The configuration does not exist, create a new map
            Map<String, Object> map = new HashMap<String, Object>();
            // Create a new configuration
            ac = new MapConfiguration(map);
            // Disable delimiter parsing and trimming (this way we avoid to get ArrayList)
            ac.setDelimiterParsingDisabled(true);
            ac.setTrimmingDisabled(true);
            // Save configuration
            Context.set(ac);
        }
        // Put the value into attached variable
        ac.getMap().put(contextHolderKey, contextHolderValue);
    }

    /**
     * Get the content for the specified variable if exists, otherwise, if the key doesn't exist in configuration returns null.
     *
     * @param contextHolderKey
     * @return The content associated with the stored key or null if no key is stored.
     */
    public static Object get(String contextHolderKey) {
        // Get the context configuration
        MapConfiguration ac = Context.get();
        // A key stored with a null value and a missing key both return null.
        if (ac != null && ac.getMap().containsKey(contextHolderKey)) {
            return ac.getMap().get(contextHolderKey);
        }
        return null;
    }

    /**
     * Removes the stored var. If no var exists it fails silently.
     *
     * @param contextHolderKey
     */
    public static void clear(String contextHolderKey) {
        // Get the context configuration
        MapConfiguration ac = Context.get();
        // Verify whether the key exists to remove it
        if (ac != null && ac.getMap().containsKey(contextHolderKey)) {
            ac.getMap().remove(contextHolderKey);
        }
        // If map is now empty, then clear thread
        if (ac != null && ac.getMap().isEmpty()) {
            // Once the map is empty the whole thread context is dropped, so the next set() builds
            // a new configuration.
            Context.unset();
        }
    }

}
