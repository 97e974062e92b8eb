package com.quaravo.distribucion.commons.configuration;

import com.quaravo.distribucion.commons.base.crypt.Decrypter;

import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.PropertyConverter;
import org.apache.commons.configuration.SystemConfiguration;
import org.apache.commons.lang.StringUtils;

/**
 * Loads the properties from the given Properties and, if a decrypter is
 * set, uses it to decrypt the values.
 */
public class StandardPropertiesProvider {

    /**
     * Values are interpolated once at construction but decrypted on every read.
     */
    private final Properties properties = new Properties();
    private Decrypter decrypter;

    /**
     * Load the properties from the given properties object, interpolating them with the system configuration.
     * @param properties the properties to load.
     */
    public StandardPropertiesProvider(Properties properties) {
        this(properties, new SystemConfiguration());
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
    public StandardPropertiesProvider(Properties properties, AbstractConfiguration configuration) {
        // Interpolation happens only here. Later changes to the configuration are not reflected.
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            Object value = entry.getValue();
            if (value != null && configuration != null) {
                value = PropertyConverter.interpolate(value, configuration);
            }
            this.properties.put(entry.getKey(), value);
        }
    }

    public void setDecrypter(Decrypter decrypter) {
        this.decrypter = decrypter;
    }

    public String getProperty(String key) throws MissingConfigurationParameterException {
        // Properties.getProperty returns null for a non-String value, so such an entry is reported
        // as missing.
        final String property = properties.getProperty(key);
        if (property == null) {
            throw new MissingConfigurationParameterException(key);
        }
        return decrypt(property);
    }

    public String[] getProperties(String key) throws MissingConfigurationParameterException {
        String property = properties.getProperty(key);
        if (property == null) {
            throw new MissingConfigurationParameterException(key);
        }
        // Every space is removed, not only those around commas: "a, b c" yields ["a", "bc"]. Each
        // token is decrypted on its own.
        final String[] propertyTokens = property.replaceAll("[ ]*", "").split(",");
        return decrypt(propertyTokens);
    }

    public Properties getPlainProperties() {
        Properties plainProperties = new Properties();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Every value is decrypted, unlike getParameters, which returns them as stored.
            plainProperties.put(entry.getKey(), entry.getValue() == null ? null : decrypt(entry.getValue().toString()));
        }
        return plainProperties;
    }

    public Properties getParameters() {
        final Properties copy = new Properties();
        // Shallow copy of the stored, possibly encrypted values.
        copy.putAll(properties);
        return copy;
    }

    /**
     * Finds all property names that match with the pattern.
     * @param keyPattern regular expression the property names must match.
     */
    public Set<String> getPropertyKeys(String keyPattern) {
        Set<String> returnValue = new HashSet<String>();
        // A blank pattern returns an empty set. matches needs the whole key to match: "db\\..*"
        // matches "db.url" but not "my.db.url".
        if (StringUtils.isNotBlank(keyPattern)) {
            Set<String> keys = properties.stringPropertyNames();
            for (String key : keys) {
                if (key.matches(keyPattern)) {
                    returnValue.add(key);
                }
            }
        }
        return returnValue;
    }

    private String decrypt(String value) {
        if (decrypter == null) {
            return value;
        }
        // Values the decrypter does not recognize as encrypted are returned unchanged.
        if (decrypter.isEncryptedValue(value)) {
            return decrypter.decrypt(value);
        }
        else {
            return value;
        }
    }

    private String[] decrypt(String[] values) {
        if (decrypter == null) {
            return values;
        }
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = decrypt(values[i]);
        }
        return result;
    }

    /**
     * Returns the live internal Properties, so changes affect later reads.
     */
    protected Properties obtainProperties() {
        return properties;
    }

}
