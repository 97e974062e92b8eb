package com.quaravo.distribucion.commons.base.util;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Utils for Throwable.
 * 
 */
public class LangUtils {

    private LangUtils() {
    }

    /**
     * Gets the full stack trace of a throwable, with its causes.
     * 
     * @param throwable the throwable.
     * @return the stack trace as text.
     */
    public static String getStackTrace(final Throwable throwable) {
        return ExceptionUtils.getFullStackTrace(throwable);
    }
}
