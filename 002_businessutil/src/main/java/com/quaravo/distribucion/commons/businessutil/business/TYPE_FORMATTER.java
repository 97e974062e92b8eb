package com.quaravo.distribucion.commons.businessutil.business;

/**
 * A null formatter makes OPERADOR.operar compare the values without formatting.
 */
public enum TYPE_FORMATTER {
    // PRIMERO DECIMALES, SEGUNDO TANTO POR CIENTO TERCERO DATE
    FORMATTER_SIN_DECIMALES, FORMATTER_1D, FORMATTER_2D, FORMATTER_1D_PERCENT, FORMATTER_2D_PERCENT, FORMATTER_DATE, NO_APLICA
}
