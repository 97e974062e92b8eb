/*
 * Tests that BusinessPropertiesProvider resolves ${...} placeholders for centro_compra and campana
 * from system properties, including their lower and upper case forms. An unset parameter leaves
 * its placeholder untouched.
 */
package com.quaravo.distribucion.commons.businessutil;

import static org.junit.Assert.assertEquals;

import com.quaravo.distribucion.commons.configuration.PropertiesProvider;

import org.junit.After;
import org.junit.Test;

public class BusinessPropertiesProviderTest {

    @After
    public void clearSystemProperty() {
        // Clearing both properties keeps a value set in one test from reaching the next.
        System.clearProperty("centro_compra");
        System.clearProperty("campana");
    }

    @Test
    public void commonParamsAreInterpolatedInLowerAndUpperCase() throws Exception {
        // P feeds ${centro_compra} as given, ${centro_compra_lower} as p and
        // ${centro_compra_upper} as P.
        System.setProperty("centro_compra", "P");
        final BusinessPropertiesProvider provider = new BusinessPropertiesProvider(
                PropertiesProvider.loadProperties("dir=/data/${centro_compra_lower}", "up=${centro_compra_upper}",
                "raw=${centro_compra}"));
        assertEquals("/data/p", provider.getProperty("dir"));
        assertEquals("P", provider.getProperty("up"));
        assertEquals("P", provider.getProperty("raw"));
    }

    @Test
    public void anAbsentCommonParamIsLeftAsItIs() throws Exception {
        System.setProperty("campana", "v");
        final BusinessPropertiesProvider provider = new BusinessPropertiesProvider(
                PropertiesProvider.loadProperties("dir=/data/${centro_compra_lower}", "season=${campana_lower}${campana_upper}"));
        // centro_compra is unset here, so its placeholder is left as literal text.
        assertEquals("/data/${centro_compra_lower}", provider.getProperty("dir"));
        // campana v yields v for the lower form and V for the upper one.
        assertEquals("vV", provider.getProperty("season"));
    }
}
