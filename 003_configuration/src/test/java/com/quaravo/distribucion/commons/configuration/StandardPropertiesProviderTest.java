/*
 * Checks PropertiesProvider, which takes Properties built from strings by loadProperties and
 * answers with single values, comma-separated lists, key searches, and plain or raw views. Values
 * are interpolated against system properties unless null is passed as the second constructor
 * argument. An optional Decrypter rewrites only the values it recognises. The @After step clears
 * conf.dir so that the system property set in one test cannot reach another.
 */
package com.quaravo.distribucion.commons.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaravo.distribucion.commons.base.crypt.Decrypter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class StandardPropertiesProviderTest {

    /** Takes "ENC(...)" values as encrypted, their text written backwards. */
    private static final class ReversingDecrypter implements Decrypter {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isEncryptedValue(final String value) {
            return value.startsWith("ENC(") && value.endsWith(")");
        }

        @Override
        public String getText(final String value) {
            // Strips the four-character "ENC(" prefix and the closing parenthesis, so
            // "ENC(terces)" gives "terces", which decrypt then reverses to "secret".
            return value.substring(4, value.length() - 1);
        }

        @Override
        public String decrypt(final String value) {
            return new StringBuilder(getText(value)).reverse().toString();
        }

        @Override
        public Properties decrypt(final Properties properties) {
            final Properties decrypted = new Properties();
            for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
                decrypted.put(entry.getKey(), decrypt(entry.getValue().toString()));
            }
            return decrypted;
        }
    }

    @After
    public void clearSystemProperty() {
        System.clearProperty("conf.dir");
    }

    @Test
    public void valuesAreInterpolatedWithTheSystemConfigurationOrNone() throws Exception {
        System.setProperty("conf.dir", "/etc/app");
        final Properties properties = PropertiesProvider.loadProperties("file=${conf.dir}/app.properties");

        assertEquals("/etc/app/app.properties", new PropertiesProvider(properties).getProperty("file"));
        // A null second argument turns interpolation off, so the ${conf.dir} placeholder survives
        // as written.
        assertEquals("${conf.dir}/app.properties", new PropertiesProvider(properties, null).getProperty("file"));
    }

    @Test
    public void theDecrypterReadsOnlyTheValuesItRecognises() throws Exception {
        final PropertiesProvider provider = new PropertiesProvider(
                PropertiesProvider.loadProperties("secret=ENC(terces)", "plain=open", "list=ENC(ba), c d"));
        provider.setDecrypter(new ReversingDecrypter());

        assertEquals("secret", provider.getProperty("secret"));
        assertEquals("open", provider.getProperty("plain"));
        assertEquals(Arrays.asList("ab", "cd"), Arrays.asList(provider.getProperties("list")));
        assertEquals("secret", provider.getPlainProperties().getProperty("secret"));
        assertEquals("ENC(terces)", provider.getParameters().getProperty("secret"));
    }

    @Test
    public void keysMatchTheWholePatternAndLaterStringsWin() {
        final PropertiesProvider provider = new PropertiesProvider(
                PropertiesProvider.loadProperties("db.url=u\nmy.db.url=m", "db.user=a", "db.user=b"));

        // The pattern must match the whole key, so my.db.url is left out even though it contains
        // db.url; a blank pattern matches no key.
        assertEquals(new HashSet<String>(Arrays.asList("db.url", "db.user")), provider.getPropertyKeys("db\\..*"));
        assertEquals(Collections.emptySet(), provider.getPropertyKeys(" "));
        assertEquals("b", provider.getParameters().getProperty("db.user"));
    }

    @Test
    public void loadedTextKeepsItsAccents() {
        // The ñ in both the key and the value is expected to survive loading unchanged.
        assertEquals("campaña", PropertiesProvider.loadProperties("tipo.campaña=campaña").getProperty("tipo.campaña"));
    }

    @Test
    public void aMissingKeyRaisesMissingConfigurationParameterException() throws Exception {
        final PropertiesProvider provider = new PropertiesProvider(PropertiesProvider.loadProperties("a=1"));
        assertEquals("1", provider.getProperty("a"));
        try {
            // The exception message is expected to name the missing key.
            provider.getProperty("absent.key");
            fail("a missing key must raise MissingConfigurationParameterException");
        } catch (MissingConfigurationParameterException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("absent.key"));
        }
    }
}
