/*
 * Bean describing one configurable property: id, display name, derived flag, value list and a
 * TYPE. The constructors chain down to the five-argument one, with the single-value form wrapping
 * its value in a list and the others defaulting the type to NORMAL. equals and hashCode use all
 * five fields together.
 */
package com.quaravo.distribucion.commons.configuration.appproperties;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ConfigurationProperty {

    /**
     * There is no setter for the type, so it stays as set by the constructor.
     */
    public enum TYPE {
        NORMAL,
        UNIQUE_SELECTION,
        MOVEABLE
    }

    /** Unique id of the configuration property. */
    private String id;

    /** Name displayed for the configuration property to the user. */
    private String name;

    /** Whether the value of the configuration property is derived. */
    private boolean derived;

    /** The values of the configuration property. */
    private List<ConfigurationPropertyValue> values;

    /** The type of the ConfigurationProperty */
    private TYPE type;

    /**
     * Leaves values and type null, so getValue throws NullPointerException until setValues is
     * called.
     */
    public ConfigurationProperty() {
    }

    /**
     * Constructor for single-valued configuration property.
     */
    public ConfigurationProperty(String id, String name, boolean derived, ConfigurationPropertyValue value) {
        // Arrays.asList returns a fixed-size list, so adding to or removing from these values
        // throws UnsupportedOperationException.
        this(id, name, derived, Arrays.asList(value));
    }

    /**
     * Constructor for multi-valued configuration property.
     */
    public ConfigurationProperty(String id, String name, boolean derived, List<ConfigurationPropertyValue> values) {
        this(id, name, derived, values, TYPE.NORMAL);
    }

    /**
     * Constructor for multi-valued configuration property that has an explicit TYPE.
     */
    public ConfigurationProperty(String id, String name, boolean derived, List<ConfigurationPropertyValue> values,
            TYPE type) {
        this.id = id;
        this.name = name;
        this.derived = derived;
        this.values = values;
        this.type = type;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final boolean isDerived() {
        return derived;
    }

    public final List<ConfigurationPropertyValue> getValues() {
        return values;
    }

    /**
     * Returns the first value only; an empty list throws IndexOutOfBoundsException.
     */
    public final ConfigurationPropertyValue getValue() {
        return values.get(0);
    }

    public TYPE getType() {
        return type;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setDerived(boolean derived) {
        this.derived = derived;
    }

    public final void setValues(List<ConfigurationPropertyValue> values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ConfigurationProperty)) {
            return false;
        }
        ConfigurationProperty castOther = (ConfigurationProperty) other;
        // Values are compared element by element in order, which rests on
        // ConfigurationPropertyValue's own equals.
        return new EqualsBuilder().append(this.id, castOther.id).append(this.name, castOther.name).append(this.derived,
                castOther.derived).append(this.values, castOther.values).append(this.type, castOther.type).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals so equal properties hash alike; changing a field through
        // a setter changes the hash, so don't mutate an instance held in a hash set.
        return new HashCodeBuilder().append(this.id).append(this.name).append(this.derived).append(this.values).append(
                this.type).toHashCode();
    }
}
