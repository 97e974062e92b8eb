/*
 * Tests for DataFormatterHelper, which formats prices, models, qualities and colours with default
 * patterns or with named patterns from a map. A name missing from the map, null or blank uses the
 * default pattern.
 */
package com.quaravo.distribucion.commons.base.util.format;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DataFormatterHelperTest {

    @Test
    public void staticFormsUseTheDefaultPatterns() {
        // Prices get two decimals; models are padded to four digits but a wider value keeps all
        // its digits; quality and colour are padded to three.
        assertEquals("1234.50", DataFormatterHelper.formatPrecio(1234.5));
        assertEquals("0007", DataFormatterHelper.formatModelo(7));
        assertEquals("12345", DataFormatterHelper.formatModelo(12345));
        assertEquals("005", DataFormatterHelper.formatCalidad(5));
        assertEquals("042", DataFormatterHelper.formatColor(42));
    }

    @Test
    public void namedPatternsFallBackToTheDefaultWhenNotDefined() {
        final Map<String, String> patterns = new HashMap<String, String>();
        patterns.put("precio.corto", "0.0");
        patterns.put("modelo.largo", "000000");
        // Only the two names in this map have their own patterns.
        final DataFormatterHelper helper = new DataFormatterHelper(patterns);

        // "0.0" rounds 2.26 to 2.3, while the undefined name falls back to two decimals.
        assertEquals("2.3", helper.formatPrecio(2.26, "precio.corto"));
        assertEquals("2.26", helper.formatPrecio(2.26, "precio.largo"));
        assertEquals("000007", helper.formatModelo(7, "modelo.largo"));
        assertEquals("0007", helper.formatModelo(7, "modelo.corto"));
        // A null or blank pattern name also falls back to the default pattern.
        assertEquals("007", helper.formatCalidad(7, null));
        assertEquals("007", helper.formatColor(7, " "));
        // The underlying Formatter is exposed and formats a long by the FORMAT_LONG key.
        assertEquals("3", helper.getFormatter().format(3L, FormatSymbols.FORMAT_LONG));
    }
}
