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

        assertFalse(new EstadoAjuste(EstadoAjuste.adaptEstado("2"), ORIGEN.AS400).isAjustable());
        assertTrue(new EstadoAjuste(EstadoAjuste.adaptEstado(""), ORIGEN.AS400).isAjustable());
        assertTrue(new EstadoAjuste(1, ORIGEN.SUR).isAjustable());
        assertFalse(new EstadoAjuste(2, ORIGEN.SUR).isAjustable());
    }
}
