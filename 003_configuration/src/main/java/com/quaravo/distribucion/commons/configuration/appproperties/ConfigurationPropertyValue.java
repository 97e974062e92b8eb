/*
 * Wraps one string so that two instances are equal, and hash alike, exactly when their strings
 * are; a null value is allowed and equals another null one.
 */
package com.quaravo.distribucion.commons.configuration.appproperties;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * One value of a configuration property.
 */
public class ConfigurationPropertyValue {

    /** The value itself. */
    private final String value;

    public ConfigurationPropertyValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false without reaching the
        // builder.
        if (!(other instanceof ConfigurationPropertyValue)) {
            return false;
        }
        return new EqualsBuilder().append(this.value, ((ConfigurationPropertyValue) other).value).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.value).toHashCode();
    }
}
