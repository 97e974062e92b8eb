/*
 * Plain bean pairing a step id with its list of configuration properties; the list is stored and
 * returned as given, not copied, so callers that add to it change the step itself.
 */
package com.quaravo.distribucion.commons.configuration.appproperties;

import java.util.List;

public class ApplicationConfigurationStep {

    private String id;
    private List<ConfigurationProperty> properties;

    public ApplicationConfigurationStep() {
    }

    public ApplicationConfigurationStep(final String id, List<ConfigurationProperty> properties) {
        this.id = id;
        this.properties = properties;
    }

    public final String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public final List<ConfigurationProperty> getProperties() {
        return properties;
    }

    public final void setProperties(final List<ConfigurationProperty> properties) {
        this.properties = properties;
    }

}
