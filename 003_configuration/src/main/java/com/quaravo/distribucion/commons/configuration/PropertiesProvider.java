package com.quaravo.distribucion.commons.configuration;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.io.Reader;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.lang.StringUtils;

/**
 * Adds a helper that builds Properties from raw text.
 */
public class PropertiesProvider extends StandardPropertiesProvider {

    /**
     * Load the properties from the given properties object, interpolating them with the system configuration.
     * @param properties the properties to load.
     */
    public PropertiesProvider(Properties properties) {
        super(properties);
    }

    /**
     * Load the properties from the given properties object. If
     * a configuration has been specified will interpolate it with the configuration
     * variables.
     *
     * @param properties the properties to load.
     * @param configuration configuration to use to interpolate the properties. If null
     * the variables contained in the properties will not be interpolated.
     */
    public PropertiesProvider(Properties properties, AbstractConfiguration configuration) {
        super(properties, configuration);
    }

    /**
     * Load the properties from the given string elements.
     * @param data the content string or strings.
     */
    public static Properties loadProperties(final String... data) {
        // Each string is parsed in properties-file format. Keys from later strings replace those
        // from earlier ones. Keys and values are trimmed.
        Properties properties = new Properties();
        for (String str : data) {
            try {
                Properties tmp = new Properties();
                // Read as characters, so no charset stands between the text and its properties.
                Reader input = new StringReader(str);
                tmp.load(input);
                for (Map.Entry<Object, Object> entry : tmp.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    properties.setProperty(StringUtils.trim(key), StringUtils.trim(value));
                }
            } catch (Exception e) {
                // Any failure, including a null element in data, is wrapped in
                // InternalErrorException.
                throw new InternalErrorException(e);
            }
        }
        return properties;
    }
}
