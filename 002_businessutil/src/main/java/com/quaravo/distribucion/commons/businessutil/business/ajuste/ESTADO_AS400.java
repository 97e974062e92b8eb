/*
 * Maps the string status codes of AS400 delivery notes to enum constants, and getEstado turns a
 * raw code back into its constant.
 */
package com.quaravo.distribucion.commons.businessutil.business.ajuste;

import org.apache.commons.lang.StringUtils;

/**
 * Estados De albaranes originados en AS400
 */

public enum ESTADO_AS400 {

    ESTADO_INICIAL_0(""), ESTADO_INICIAL_1("1"), ESTADO_IMPRESO("2"), ESTADO_PENTIENTE_FACTURAR("4");

    private String value;

    private ESTADO_AS400(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static ESTADO_AS400 getEstado(String value) {

        // Trimming first means null and padded codes still match, so " 2 " gives ESTADO_IMPRESO.
        String trimmedValue = StringUtils.trimToEmpty(value);

        if ("".equals(trimmedValue)) {
            return ESTADO_INICIAL_0;
        } else if ("1".equals(trimmedValue)) {
            return ESTADO_INICIAL_1;
        } else if ("2".equals(trimmedValue)) {
            return ESTADO_IMPRESO;
        } else if ("4".equals(trimmedValue)) {
            return ESTADO_PENTIENTE_FACTURAR;
        }

        // Any unrecognised code, such as 3, falls back to ESTADO_INICIAL_0 rather than null.
        return ESTADO_INICIAL_0;
    }
}
