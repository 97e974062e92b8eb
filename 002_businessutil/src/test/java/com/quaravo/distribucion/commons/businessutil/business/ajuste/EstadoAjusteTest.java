/*
 * Checks how adjustment states are read and judged: adaptEstado turns a text code into an Integer,
 * and blank, null or non-numeric text all give 0. isAjustable then decides, per origin, whether a
 * state still allows an adjustment. For AS400 the expected answers are adjustable for 0, 3 and
 * null and not adjustable for 1, 2 and 4. For SUR they are adjustable for 0 and 1 and not for 2 or
 * 99, and an UNKNOWN origin is adjustable even at 4. The last test maps raw codes to the
 * ESTADO_AS400 and ESTADO_SUR constants.
 */
package com.quaravo.distribucion.commons.businessutil.business.ajuste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaravo.distribucion.commons.businessutil.business.ajuste.EstadoAjuste.ORIGEN;

import org.junit.Test;

public class EstadoAjusteTest {

    @Test
    public void adaptedEstadosAreAjustableByTheirOrigen() {
        assertEquals(Integer.valueOf(2), EstadoAjuste.adaptEstado("2"));
        assertEquals(Integer.valueOf(0), EstadoAjuste.adaptEstado(""));
        assertEquals(Integer.valueOf(0), EstadoAjuste.adaptEstado(null));
        assertEquals(Integer.valueOf(0), EstadoAjuste.adaptEstado("x"));

        // Chains the two steps: "2" adapts to 2, which AS400 refuses, while "" adapts to 0, which
        // AS400 accepts.
        assertFalse(new EstadoAjuste(EstadoAjuste.adaptEstado("2"), ORIGEN.AS400).isAjustable());
        assertTrue(new EstadoAjuste(EstadoAjuste.adaptEstado(""), ORIGEN.AS400).isAjustable());
        assertTrue(new EstadoAjuste(1, ORIGEN.SUR).isAjustable());
        assertFalse(new EstadoAjuste(2, ORIGEN.SUR).isAjustable());
    }

    @Test
    public void isAjustableForEveryOrigen() {
        assertTrue(new EstadoAjuste(0, ORIGEN.AS400).isAjustable());
        assertFalse(new EstadoAjuste(1, ORIGEN.AS400).isAjustable());
        assertFalse(new EstadoAjuste(4, ORIGEN.AS400).isAjustable());
        assertTrue(new EstadoAjuste(3, ORIGEN.AS400).isAjustable());
        assertTrue(new EstadoAjuste(null, ORIGEN.AS400).isAjustable());
        assertTrue(new EstadoAjuste(0, ORIGEN.SUR).isAjustable());
        assertFalse(new EstadoAjuste(99, ORIGEN.SUR).isAjustable());
        assertTrue(new EstadoAjuste(4, ORIGEN.UNKNOWN).isAjustable());
    }

    @Test
    public void estadosFromTheirCodes() {
        // The code is expected to be trimmed before lookup, so "  1 " gives ESTADO_INICIAL_1; null
        // and "3" both give ESTADO_INICIAL_0.
        assertEquals(ESTADO_AS400.ESTADO_INICIAL_1, ESTADO_AS400.getEstado("  1 "));
        assertEquals(ESTADO_AS400.ESTADO_PENTIENTE_FACTURAR, ESTADO_AS400.getEstado("4"));
        assertEquals(ESTADO_AS400.ESTADO_INICIAL_0, ESTADO_AS400.getEstado(null));
        assertEquals(ESTADO_AS400.ESTADO_INICIAL_0, ESTADO_AS400.getEstado("3"));
        assertEquals(ESTADO_SUR.ESTADO_CARRO, ESTADO_SUR.getEstado(3));
        // For SUR, 99 gives the frozen state, while 5 gives ESTADO_INICIAL_0.
        assertEquals(ESTADO_SUR.ESTADO_CONGELADO, ESTADO_SUR.getEstado(99));
        assertEquals(ESTADO_SUR.ESTADO_INICIAL_0, ESTADO_SUR.getEstado(5));
    }
}
