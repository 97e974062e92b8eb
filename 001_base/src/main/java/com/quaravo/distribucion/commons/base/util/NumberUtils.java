/*
 * Non-instantiable holder that inherits every static number helper of Commons Lang NumberUtils.
 */
package com.quaravo.distribucion.commons.base.util;

/**
 * Utils for numbers.
 * 
 */
public class NumberUtils extends org.apache.commons.lang.math.NumberUtils {

    private NumberUtils() {
    }
}
