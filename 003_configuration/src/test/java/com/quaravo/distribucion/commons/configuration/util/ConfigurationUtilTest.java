/*
 * Checks ConfigurationUtil helpers. One loads a PropertiesConfiguration from a location that is
 * interpolated against another configuration, and one layers system properties over a base
 * configuration. Another interpolates a string with or without a configuration. The @After step
 * clears the two system properties the tests set.
 */
package com.quaravo.distribucion.commons.configuration.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationUtilTest {

    /**
     * Gives each test a fresh directory, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearSystemProperty() {
        System.clearProperty("app.mode");
        System.clearProperty("hosts");
    }

    @Test
    public void propertiesLoadFromAnInterpolatedUrl() throws Exception {
        final File file = folder.newFile("app.properties");
        Files.write(file.toPath(), "list=a,b\n".getBytes());
        // A directory's File.toURI ends with a slash, so ${dir}app.properties resolves to the file
        // just written.
        final AbstractConfiguration dirs = new MapConfiguration(
                Collections.singletonMap("dir", file.getParentFile().toURI().toString()));

        // The boolean decides list splitting: false splits a,b into two values, and true keeps the
        // text whole.
        final PropertiesConfiguration split = ConfigurationUtil.getPropertiesConfiguration(dirs, "${dir}app.properties",
                false);
        assertEquals(2, split.getStringArray("list").length);
        final PropertiesConfiguration whole = ConfigurationUtil.getPropertiesConfiguration(dirs, "${dir}app.properties",
                true);
        assertEquals("a,b", whole.getString("list"));
    }

    @Test
    public void systemPropertiesWinOverTheBase() {
        System.setProperty("app.mode", "system");
        final Map<String, Object> base = new HashMap<String, Object>();
        base.put("app.mode", "base");
        base.put("app.only", "base");

        // A key set both ways takes the system value; a key found only in the base keeps its base
        // value.
        final AbstractConfiguration configuration = ConfigurationUtil.completeSystemConfiguration(new MapConfiguration(base));
        assertEquals("system", configuration.getString("app.mode"));
        assertEquals("base", configuration.getString("app.only"));
    }

    @Test
    public void systemValuesKeepTheirCommas() {
        System.setProperty("hosts", "h1, h2");

        final AbstractConfiguration configuration = ConfigurationUtil.completeSystemConfiguration(
                new MapConfiguration(new HashMap<String, Object>()));
        // A system value that contains a comma is kept as one string rather than split, and
        // interpolation puts it back intact.
        assertEquals("h1, h2", configuration.getString("hosts"));
        assertEquals("[h1, h2]", ConfigurationUtil.interpolate("[${hosts}]", configuration));
    }

    @Test
    public void interpolateLeavesTheValueWithoutAConfiguration() {
        final AbstractConfiguration x = new MapConfiguration(Collections.singletonMap("x", "1"));
        assertEquals("v1", ConfigurationUtil.interpolate("v${x}", x));
        // With a null configuration the text comes back unchanged, and null text gives null.
        assertEquals("v${x}", ConfigurationUtil.interpolate("v${x}", null));
        assertNull(ConfigurationUtil.interpolate(null, x));
    }
}
