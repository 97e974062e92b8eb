package com.quaravo.distribucion.commons.base.jmx;

import java.util.Map;

/**
 * Use this class to customize the output of an MBean. To do this create a
 * {@code StandardMBeanFormatter} implementation for each MBean you wish to
 * format. The class has to be named with the fully qualified name of the
 * MBean implementation class followed by "MBeanFormatter".
 */
public interface StandardMBeanFormatter {

    /**
     * Returns the standard key of the passed-in string. By implementing this
     * method you define the map keys returned in the collection passed-in to
     * {@code format} method.
     * 
     * @param key
     *            String to convert to a standard key.
     * 
     * @return the standardized key.
     */
    String getKey(final String key);

    /**
     * Format content of MBean to a String. The keys of the map are of the form
     * returned by {@code getKey} method.
     * 
     * @param parameters
     *            A map with MBean attributes and values.
     * 
     * @return A string with the formatted MBean.
     */
    String format(final Map<String, Object> parameters);

}
