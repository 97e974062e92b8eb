package com.quaravo.distribucion.commons.configuration;

/**
 * Thrown when a configuration parameter is asked for and the configuration does not hold it.
 */
public class MissingConfigurationParameterException extends Exception {

    private static final long serialVersionUID = 4436231829720414217L;

    /**
     * @param key the missing parameter, named in the message.
     */
    public MissingConfigurationParameterException(String key) {
        super("Missing configuration parameter: " + key);
    }
}
