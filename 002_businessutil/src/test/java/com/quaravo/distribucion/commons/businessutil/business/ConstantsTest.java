/*
 * Tests the conversions in Constants between the integer and letter codes for campana and tipo
 * articulo, and getProductoAs400. Unknown or null input gives null or a default depending on the
 * method.
 */
package com.quaravo.distribucion.commons.businessutil.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConstantsTest {

    @Test
    public void campanaConversions() {
        // 1 is V and 2 is I; any other number or null gives null.
        assertEquals("V", Constants.getCampanaAsString(1));
        assertEquals("I", Constants.getCampanaAsString(2));
        assertNull(Constants.getCampanaAsString(3));
        assertNull(Constants.getCampanaAsString(null));
        // The letter lookup ignores case, so v gives 1, and an unknown letter or null gives null.
        assertEquals(Integer.valueOf(1), Constants.getCampanaAsInt("v"));
        assertEquals(Integer.valueOf(2), Constants.getCampanaAsInt("I"));
        assertNull(Constants.getCampanaAsInt("X"));
        assertNull(Constants.getCampanaAsInt(null));
    }

    @Test
    public void tipoArticuloConversions() {
        // Only 1 maps to P; other numbers and null give the empty string.
        assertEquals("P", Constants.getTipoArticuloAsString(1));
        assertEquals("", Constants.getTipoArticuloAsString(2));
        assertEquals("", Constants.getTipoArticuloAsString(null));
        // p gives 1; any other letter or null defaults to 2 instead of null.
        assertEquals(Integer.valueOf(1), Constants.getTipoArticuloAsInt("p"));
        assertEquals(Integer.valueOf(2), Constants.getTipoArticuloAsInt("X"));
        assertEquals(Integer.valueOf(2), Constants.getTipoArticuloAsInt(null));
    }

    @Test
    public void productoConversion() {
        // 3 maps to 2, while 0 has no mapping and gives null.
        assertEquals(Integer.valueOf(2), Constants.getProductoAs400(3));
        assertNull(Constants.getProductoAs400(0));
    }
}
