/*
 * Combines an ordered array of meta services into one. Each returned step id gains an "index."
 * prefix naming the service that produced it, and the next call uses that prefix to route to the
 * same service, moving on to the following service when one runs out of steps. Raw properties and
 * non-personalizable ids are gathered from every service in array order.
 */
package com.quaravo.distribucion.commons.configuration.appproperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Chooses the underlying ApplicationConfigurationMetaService depending on the service index prefix of the
 * current step id.
 */
public class MultipleApplicationConfigurationMetaService implements ApplicationConfigurationMetaService {

    /**
     * Array order sets the order in which steps are walked and which service wins on duplicate raw
     * keys; the array is stored, not copied.
     */
    ApplicationConfigurationMetaService[] appConfMetaServices;

    public MultipleApplicationConfigurationMetaService(
            final ApplicationConfigurationMetaService[] appConfMetaServices) {
        this.appConfMetaServices = appConfMetaServices;
    }

    @Override
    public ApplicationConfigurationStep getApplicationConfigurationStep(
            final Map<String, String[]> personalizableProperties, final String currentStepId, final String userId,
            final String isoLanguage) {
        int appConfMetaServiceIndex;
        String originalStepId;

        // A null step id means start from the first step of service 0.
        if (currentStepId == null) {
            appConfMetaServiceIndex = 0;
            originalStepId = null;
        } else {
            int index = currentStepId.indexOf(".");
            if (index != -1) {
                // the current stepid has already appConfMetaServiceIndex as prefix
                appConfMetaServiceIndex = Integer.valueOf(currentStepId.substring(0, index));
                originalStepId = currentStepId.substring(index + 1);
            } else {
                // the current stepid is only the appConfMetaServiceIndex
                appConfMetaServiceIndex = Integer.valueOf(currentStepId);
                originalStepId = null;
            }
        }

        ApplicationConfigurationStep step = appConfMetaServices[appConfMetaServiceIndex]
                .getApplicationConfigurationStep(personalizableProperties, originalStepId, userId, isoLanguage);

        // Check result sanity
        if (step == null) {
            // A null step means the service is exhausted; after the last service, null signals the
            // end of all steps.
            appConfMetaServiceIndex++;
            if (appConfMetaServiceIndex == appConfMetaServices.length) {
                // end of steps
                return null;
            } else {
                // try with next service
                return getApplicationConfigurationStep(personalizableProperties, String
                        .valueOf(appConfMetaServiceIndex), userId, isoLanguage);
            }
        }

        // A step with only derived properties is merged into the first step of the next service, if there is one
        if (allPropertiesDerived(step)) {
            // The derived-only step's properties are appended to the next service's first step,
            // which already carries that service's prefix. For example, 0 giving "a" and 1 giving
            // "b" returns "1.b" with b's properties then a's.
            appConfMetaServiceIndex++;
            if (appConfMetaServiceIndex < appConfMetaServices.length) {
                ApplicationConfigurationStep subStep = getApplicationConfigurationStep(personalizableProperties, String
                        .valueOf(appConfMetaServiceIndex), userId, isoLanguage);
                if (subStep != null) {
                    for (ConfigurationProperty confPro : step.getProperties()) {
                        subStep.getProperties().add(confPro);
                    }
                    return subStep;
                }
            }
            // With no next service or no step from it, the index is restored so the step keeps its
            // own service's prefix.
            appConfMetaServiceIndex--;
        }

        // Step id update to add service index prefix and return it
        step.setId(appConfMetaServiceIndex + "." + step.getId());
        return step;
    }

    @Override
    public Map<String, String[]> getRawConfigurationProperties(final String userId) {
        Map<String, String[]> rawConfigurationProperties = new HashMap<String, String[]>();
        for (ApplicationConfigurationMetaService appConfMetaService : appConfMetaServices) {
            // putAll lets a later service override an earlier one for the same key.
            rawConfigurationProperties.putAll(appConfMetaService.getRawConfigurationProperties(userId));
        }

        return rawConfigurationProperties;
    }

    @Override
    public Set<String> getNonPersonalizablePropertyIds(final String userId) {
        Set<String> nonPersonalizablePropertyIds = new HashSet<String>();
        for (ApplicationConfigurationMetaService appConfMetaService : appConfMetaServices) {
            nonPersonalizablePropertyIds.addAll(appConfMetaService.getNonPersonalizablePropertyIds(userId));
        }
        return nonPersonalizablePropertyIds;
    }

    private static boolean allPropertiesDerived(final ApplicationConfigurationStep step) {
        // A step with no properties counts as not derived, so it is returned rather than merged.
        if (step.getProperties() == null || step.getProperties().isEmpty()) {
            return false;
        }

        for (ConfigurationProperty confPro : step.getProperties()) {
            if (!confPro.isDerived()) {
                return false;
            }
        }

        return true;
    }
}
