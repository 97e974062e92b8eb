/*
 * Subclass of ApplicationConfiguration whose only additions are setters that replace its three
 * containers.
 */
package com.quaravo.distribucion.commons.configuration.appproperties;

import java.util.Map;
import java.util.Set;

/**
 * Application configuration whose property containers can be replaced.
 */
public class ModificableApplicationConfiguration extends ApplicationConfiguration {

    private static final long serialVersionUID = -4175315389628900860L;

    /**
     * Default constructor
     */
    public ModificableApplicationConfiguration() {
    }

    /**
     * Constructor. The given containers are copied.
     */
    public ModificableApplicationConfiguration(Map<String, String[]> personalizableProperties, Set<String> nonPersonalizablePropertyIds, Map<String, String[]> rawProperties) {
        super(personalizableProperties, nonPersonalizablePropertyIds, rawProperties);
    }

    /**
     * Unlike the constructor, these setters store the given container itself rather than a copy,
     * so later changes by the caller show through the getters, including through the unmodifiable
     * views.
     */
    public void setNonPersonalizablePropertyIds(Set<String> nonPersonalizablePropertyIds) {
        this.nonPersonalizablePropertyIds = nonPersonalizablePropertyIds;
    }

    public void setPersonalizableProperties(Map<String, String[]> personalizableProperties) {
        this.personalizableProperties = personalizableProperties;
    }

    public void setRawProperties(Map<String, String[]> rawProperties) {
        this.rawProperties = rawProperties;
    }

}
