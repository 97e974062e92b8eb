package com.quaravo.distribucion.commons.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StandardPropertiesProviderTest {

    @Test
    public void aMissingKeyRaisesMissingConfigurationParameterException() throws Exception {
        final PropertiesProvider provider = new PropertiesProvider(PropertiesProvider.loadProperties("a=1"));
        assertEquals("1", provider.getProperty("a"));
        try {
            provider.getProperty("absent.key");
            fail("a missing key must raise MissingConfigurationParameterException");
        } catch (MissingConfigurationParameterException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("absent.key"));
        }
    }
}
