/*
 * Contract for walking configuration steps from a current step id, and for giving a user's raw
 * property values and the ids that user may not personalize.
 */
package com.quaravo.distribucion.commons.configuration.appproperties;

import java.util.Map;
import java.util.Set;

public interface ApplicationConfigurationMetaService {

    /**
     * @param isoLanguage ISO Language name
     */
    ApplicationConfigurationStep getApplicationConfigurationStep(
            Map<String, String[]> personalizableProperties,
            String currentStepId,
            String userId,
            String isoLanguage);

    Map<String, String[]> getRawConfigurationProperties(String userId);

    Set<String> getNonPersonalizablePropertyIds(String userId);
}
