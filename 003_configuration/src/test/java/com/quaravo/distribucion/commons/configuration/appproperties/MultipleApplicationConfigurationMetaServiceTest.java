/*
 * Checks a meta-service that chains several ApplicationConfigurationMetaService instances into one
 * run of configuration steps, and the configuration objects that choose between personalized and
 * raw values. Each step id from the chain is prefixed with the index of the service that produced
 * it, so "0.a" comes from the first service. The caller passes that id back to get the next step.
 * Raw values and non-personalizable ids are merged across services, and ApplicationConfiguration
 * reads the raw value for a non-personalizable id. The last test pins equality of
 * ConfigurationProperty over its value.
 */
package com.quaravo.distribucion.commons.configuration.appproperties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class MultipleApplicationConfigurationMetaServiceTest {

    /**
     * A service whose steps hold one property each, named after the step; a step whose id starts with
     * "d" holds a derived one. Its raw value for "shared" and its non-personalizable id are its name.
     */
    private static final class Steps implements ApplicationConfigurationMetaService {
        private final String name;
        private final List<String> ids;

        Steps(final String name, final String... ids) {
            this.name = name;
            this.ids = Arrays.asList(ids);
        }

        @Override
        public ApplicationConfigurationStep getApplicationConfigurationStep(final Map<String, String[]> personalizable,
                final String currentStepId, final String userId, final String isoLanguage) {
            // A null id starts at the first step. Any other id resumes after that step, and an id
            // not in the list makes indexOf return -1, which also gives 0. Past the last id the
            // service returns null, meaning it has no more steps.
            final int next = currentStepId == null ? 0 : ids.indexOf(currentStepId) + 1;
            if (next == ids.size()) {
                return null;
            }
            final String id = ids.get(next);
            final List<ConfigurationProperty> properties = new ArrayList<ConfigurationProperty>();
            properties.add(new ConfigurationProperty(id, id, id.startsWith("d"), new ConfigurationPropertyValue(id)));
            return new ApplicationConfigurationStep(id, properties);
        }

        @Override
        public Map<String, String[]> getRawConfigurationProperties(final String userId) {
            final Map<String, String[]> raw = new HashMap<String, String[]>();
            raw.put("shared", new String[] {name});
            raw.put(name, new String[] {name});
            return raw;
        }

        @Override
        public Set<String> getNonPersonalizablePropertyIds(final String userId) {
            return Collections.singleton(name);
        }
    }

    /**
     * Renders a step as its id followed by its property ids in brackets, for example 0.a[a].
     */
    private static String describe(final ApplicationConfigurationStep step) {
        final List<String> ids = new ArrayList<String>();
        for (final ConfigurationProperty property : step.getProperties()) {
            ids.add(property.getId());
        }
        return step.getId() + ids;
    }

    /**
     * Asks for the step after id, using an empty personalizable map, a fixed user and a fixed
     * language.
     */
    private static ApplicationConfigurationStep next(final ApplicationConfigurationMetaService service, final String id) {
        return service.getApplicationConfigurationStep(new HashMap<String, String[]>(), id, "user", "es");
    }

    @Test
    public void stepsRunThroughTheServicesInOrder() {
        final ApplicationConfigurationMetaService service = new MultipleApplicationConfigurationMetaService(
                new ApplicationConfigurationMetaService[] {new Steps("first", "a", "d"), new Steps("second", "c")});

        assertEquals("0.a[a]", describe(next(service, null)));
        // The first service still has d after a, but d is derived. The expected 1.c[c, d] shows
        // that a derived property gets no step of its own: it is carried onto the next service's
        // step, and 0.d never appears.
        assertEquals("1.c[c, d]", describe(next(service, "0.a")));
        // After the last step of the last service, the chain returns null.
        assertNull(next(service, "1.c"));
        // Without a derived step to carry, the second service's step holds only its own property.
        assertEquals("1.c[c]", describe(next(new MultipleApplicationConfigurationMetaService(
                new ApplicationConfigurationMetaService[] {new Steps("first", "a"), new Steps("second", "c")}), "0.a")));
        // With no later step to carry it into, a derived step is returned on its own, as 0.d.
        assertEquals("0.d[d]", describe(next(new MultipleApplicationConfigurationMetaService(
                new ApplicationConfigurationMetaService[] {new Steps("only", "d")}), null)));
    }

    @Test
    public void rawValuesAndNonPersonalizableIdsMerge() {
        final ApplicationConfigurationMetaService service = new MultipleApplicationConfigurationMetaService(
                new ApplicationConfigurationMetaService[] {new Steps("first"), new Steps("second")});

        // Both services put "shared", and the later service's value wins; each service's own key
        // is kept.
        final Map<String, String[]> raw = service.getRawConfigurationProperties("user");
        assertArrayEquals(new String[] {"second"}, raw.get("shared"));
        assertArrayEquals(new String[] {"first"}, raw.get("first"));
        // The non-personalizable ids are the union of both services' sets.
        assertEquals(new HashSet<String>(Arrays.asList("first", "second")), service.getNonPersonalizablePropertyIds("user"));
    }

    @Test
    public void aNonPersonalizableIdReadsTheRawValue() {
        final Map<String, String[]> personalized = new HashMap<String, String[]>();
        personalized.put("color", new String[] {"red"});
        personalized.put("size", new String[] {"L"});
        final Map<String, String[]> raw = new HashMap<String, String[]>();
        raw.put("color", new String[] {"blue"});
        raw.put("size", new String[] {"M"});
        // The constructor takes personalized values, then non-personalizable ids, then raw values.
        final ApplicationConfiguration configuration = new ApplicationConfiguration(personalized,
                Collections.singleton("color"), raw);

        // color is non-personalizable, so raw blue wins over personalized red; size reads the
        // personalized L; a key in neither map gives null.
        assertArrayEquals(new String[] {"blue"}, configuration.getPropertyValues("color"));
        assertArrayEquals(new String[] {"L"}, configuration.getPropertyValues("size"));
        assertNull(configuration.getPropertyValues("weight"));

        // The modifiable variant starts with no non-personalizable ids, so color reads red; once
        // the setter names color, reads switch to the raw blue.
        final ModificableApplicationConfiguration modificable = new ModificableApplicationConfiguration(personalized,
                Collections.<String>emptySet(), raw);
        assertArrayEquals(new String[] {"red"}, modificable.getPropertyValues("color"));
        modificable.setNonPersonalizablePropertyIds(Collections.singleton("color"));
        assertArrayEquals(new String[] {"blue"}, modificable.getPropertyValues("color"));
    }

    @Test
    public void propertiesAreEqualOverTheirValues() {
        final ConfigurationProperty red = new ConfigurationProperty("color", "Color", false,
                new ConfigurationPropertyValue("red"));
        // Properties built from the same four arguments, with value wrappers equal by content, are
        // equal and hash alike; a different value alone breaks equality.
        assertEquals(red, new ConfigurationProperty("color", "Color", false, new ConfigurationPropertyValue("red")));
        assertEquals(red.hashCode(),
                new ConfigurationProperty("color", "Color", false, new ConfigurationPropertyValue("red")).hashCode());
        assertFalse(red.equals(new ConfigurationProperty("color", "Color", false, new ConfigurationPropertyValue("blue"))));
    }
}
