package com.quaravo.distribucion.commons.businessutil.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OPERADORTest {

    @Test
    public void operarComparesTheValuesAsTheFormatterShowsThem() {
        assertTrue(OPERADOR.EQ.operar(10.0, 10.04, TYPE_FORMATTER.FORMATTER_1D));
        assertFalse(OPERADOR.EQ.operar(10.0, 10.04, null));
    }
}
