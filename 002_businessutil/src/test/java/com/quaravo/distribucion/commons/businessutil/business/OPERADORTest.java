/*
 * Tests OPERADOR, whose constants compare numbers. operar rounds both values to what a
 * TYPE_FORMATTER shows before comparing, and comparar works on the raw values. For operar the
 * value is the second argument and the limit the first, so GT.operar(0.5, 0.506) asks whether
 * 0.506 exceeds 0.5. The tests also cover the inclusive ENTRE range and lookups by description or
 * by constant name.
 */
package com.quaravo.distribucion.commons.businessutil.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class OPERADORTest {

    @Test
    public void operarComparesTheValuesAsTheFormatterShowsThem() {
        // FORMATTER_1D shows 10.04 as 10.0, so EQ holds; without a formatter the raw 10.04 differs
        // from 10.
        assertTrue(OPERADOR.EQ.operar(10.0, 10.04, TYPE_FORMATTER.FORMATTER_1D));
        assertFalse(OPERADOR.EQ.operar(10.0, 10.04, null));
        // With no decimals 10.4 shows as 10.
        assertTrue(OPERADOR.EQ.operar(10, 10.4, TYPE_FORMATTER.FORMATTER_SIN_DECIMALES));
        // The percent form rounds to two decimals: 0.506 becomes 0.51 and exceeds 0.5, but 0.504
        // becomes 0.50 and does not.
        assertTrue(OPERADOR.GT.operar(0.5, 0.506, TYPE_FORMATTER.FORMATTER_2D_PERCENT));
        assertFalse(OPERADOR.GT.operar(0.5, 0.504, TYPE_FORMATTER.FORMATTER_2D_PERCENT));
        // 20.004 becomes 20.00, which still lies within 10 to 20.
        assertTrue(OPERADOR.ENTRE.operar(10, 20, 20.004, TYPE_FORMATTER.FORMATTER_2D));
    }

    @Test
    public void operarWithoutAFormatterTakesIntegerAlertValues() {
        // Without a formatter the value is not rounded: 10.5 is at least 10 and 15.5 lies between
        // 10 and 20.
        assertTrue(OPERADOR.GE.operar(10, 10.5, null));
        assertTrue(OPERADOR.ENTRE.operar(10, 20, 15.5, null));
        // 20.5 is not brought down to 20, so it falls outside the range.
        assertFalse(OPERADOR.ENTRE.operar(10, 20, 20.5, null));
    }

    @Test
    public void eachOperatorCompares() {
        // The operators expected to hold when the first value is lower, equal or greater than the
        // second; any other constant, ENTRE included, must give false in all three cases.
        final OPERADOR[] matchLower = {OPERADOR.LE, OPERADOR.LT};
        final OPERADOR[] matchEqual = {OPERADOR.GE, OPERADOR.EQ, OPERADOR.LE};
        final OPERADOR[] matchGreater = {OPERADOR.GT, OPERADOR.GE};
        for (final OPERADOR operador : OPERADOR.values()) {
            assertEquals(operador + " 1 2", contains(matchLower, operador), operador.comparar(1, 2));
            assertEquals(operador + " 2 2", contains(matchEqual, operador), operador.comparar(2, 2));
            assertEquals(operador + " 3 2", contains(matchGreater, operador), operador.comparar(3, 2));
        }
    }

    /**
     * Identity comparison is enough because each enum constant is a single instance.
     */
    private static boolean contains(final OPERADOR[] operadores, final OPERADOR operador) {
        for (final OPERADOR each : operadores) {
            if (each == operador) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void entreTakesBothEnds() {
        // ENTRE includes both limits, so 10 and 20 match while 9 and 21 do not.
        assertTrue(OPERADOR.ENTRE.comparar(10, 10, 20));
        assertTrue(OPERADOR.ENTRE.comparar(20, 10, 20));
        assertFalse(OPERADOR.ENTRE.comparar(21, 10, 20));
        assertFalse(OPERADOR.ENTRE.comparar(9, 10, 20));
        // With a null upper limit ENTRE gives false, while GE ignores the third argument.
        assertFalse(OPERADOR.ENTRE.comparar(15, 10, null));
        assertTrue(OPERADOR.GE.comparar(15, 10, null));
    }

    @Test
    public void lookups() {
        // Descriptions are a symbol such as >= or a word such as entre; an unknown description
        // gives null.
        assertEquals(OPERADOR.GE, OPERADOR.getOperadorByDescripcion(">="));
        assertEquals(OPERADOR.ENTRE, OPERADOR.getOperadorByDescripcion("entre"));
        assertNull(OPERADOR.getOperadorByDescripcion("<>"));
        assertEquals(OPERADOR.LT, OPERADOR.getOperadorByTipo("LT"));
        // Lookup by constant name throws IllegalArgumentException for an unknown name instead of
        // returning null.
        try {
            OPERADOR.getOperadorByTipo("NE");
            fail();
        } catch (final IllegalArgumentException e) {
            // unknown name
        }
    }
}
