/*
 * Maps the integer status codes of SUR delivery notes to enum constants, and getEstado turns a raw
 * number back into its constant.
 */
package com.quaravo.distribucion.commons.businessutil.business.ajuste;

/**
 * 
 * Estados De albaranes originados en SUR
 */

public enum ESTADO_SUR {

    ESTADO_INICIAL_0(0), ESTADO_INICIAL_1(1), ESTADO_IMPRESO(2), ESTADO_CARRO(3), ESTADO_PENTIENTE_FACTURAR(4), ESTADO_CONGELADO(99);

    private final int value;

    private ESTADO_SUR(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Codes 0 to 4 and 99 each select their own constant through a chain of comparisons.
     */
    public static ESTADO_SUR getEstado(int value) {
        if (value == 0) {
            return ESTADO_INICIAL_0;
        } else if (value == 1) {
            return ESTADO_INICIAL_1;
        } else if (value == 2) {
            return ESTADO_IMPRESO;
        } else if (value == 3) {
            return ESTADO_CARRO;
        } else if (value == 4) {
            return ESTADO_PENTIENTE_FACTURAR;
        } else if (value == 99) {
            return ESTADO_CONGELADO;
        }

        // Any other number, for example 5 or -1, falls back to ESTADO_INICIAL_0, so the result is
        // never null.
        return ESTADO_INICIAL_0;
    }

}
