package com.quaravo.distribucion.commons.configuration.util;

import org.apache.commons.configuration.AbstractConfiguration;

/**
 * Strategy para interpolar cadenas
 *
 */
public interface StringInterpolator {

    /**
     * Interpola la cadena proporcionada utilizando la configuracion dada.
     * 
     * @param original la cadena a interpolar
     * @param configuration la configuracion para interpolar
     * @return la cadena interpolada
     */
    public String interpolate(String original,
	    AbstractConfiguration configuration);
}
