package com.quaravo.distribucion.commons.configuration.appproperties;

/**
 * Reads and stores the default ApplicationConfiguration. Saving can also reset the values of users
 * who are already configured.
 */
public interface ApplicationConfigurationService {

    /**
     * Finds application default configuration.
     *
     * @return the configuration.
     */
    ApplicationConfiguration findDefaultConfiguration();

    /**
     * Save application configuration.
     *
     * @param configuration The application configuration to save.
     * @param resetUserConfiguration TRUE to reset the configuration also for every user we have already
     *            configured.
     */
    void saveDefaultConfiguration(ApplicationConfiguration configuration, boolean resetUserConfiguration);
}
