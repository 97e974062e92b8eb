package com.quaravo.distribucion.commons.base.jmx;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract class for implementing a new MBean formatter.
 */
public abstract class AbstractMBeanFormatter implements StandardMBeanFormatter {
    /**
     * Final so every subclass gets the same key form: " HeapUsed " becomes "heapused", and null
     * stays null.
     */
    @Override
    public final String getKey(final String key) {
	return StringUtils.lowerCase(StringUtils.trim(key));
    }
}
