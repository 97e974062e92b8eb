package com.quaravo.distribucion.commons.configuration.appproperties;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds personalizable values, the ids that must always use their raw value, and the raw values.
 */
public class ApplicationConfiguration implements Serializable {

    private static final long serialVersionUID = 4090668270696711314L;

    /**
     * Package-private so that the subclass in this package can replace the containers.
     */
    Map<String, String[]> personalizableProperties;

    Set<String> nonPersonalizablePropertyIds;

    Map<String, String[]> rawProperties;

    /**
     * Default (Non-public) constructor
     */
    ApplicationConfiguration() {
    }

    /**
     * Constructor. The given containers are copied.
     */
    public ApplicationConfiguration(
            Map<String, String[]> personalizableProperties,
            Set<String> nonPersonalizablePropertyIds,
            Map<String, String[]> rawProperties) {

        // Only the containers are copied. The String[] values are shared with the caller.
        this.personalizableProperties = new HashMap<String, String[]>(personalizableProperties);
        this.nonPersonalizablePropertyIds = new HashSet<String>(nonPersonalizablePropertyIds);
        this.rawProperties = new HashMap<String, String[]>(rawProperties);
    }

    /**
     * Returns the value of the property.
     */
    public String[] getPropertyValues(String id) {
        // An id listed as non-personalizable always reads the raw value, even if a personalized
        // one exists. A missing id gives null.
        if (this.nonPersonalizablePropertyIds.contains(id)) {
            return this.rawProperties.get(id);
        } else {
            return this.personalizableProperties.get(id);
        }
    }

    /**
     * Returns the value of the non personalized property.
     */
    public String[] getRawPropertyValues(String id) {
        return this.rawProperties.get(id);
    }

    /**
     * Returns the configuration personalizable properties.
     */
    public Map<String, String[]> getPersonalizableProperties() {
        // Read-only view. The arrays inside can still be modified.
        return Collections.unmodifiableMap(personalizableProperties);
    }

    public Set<String> getNonPersonalizablePropertyIds() {
        return Collections.unmodifiableSet(nonPersonalizablePropertyIds);
    }

    public Map<String, String[]> getRawProperties() {
        return Collections.unmodifiableMap(rawProperties);
    }

    /**
     * Returns the configuration personalizable properties with a mutable container.
     *
     * @return Map<String, String[]> with personalizable properties (cloned, so you can use it):
     */
    public Map<String, String[]> getClonedPersonalizableProperties() {
        // The map is mutable, but its arrays are shared with this instance.
        return new HashMap<String, String[]>(this.personalizableProperties);
    }
}
