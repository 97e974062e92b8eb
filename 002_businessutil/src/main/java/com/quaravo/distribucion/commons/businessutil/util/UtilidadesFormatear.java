package com.quaravo.distribucion.commons.businessutil.util;

import com.quaravo.distribucion.commons.base.util.format.Formatter;
import com.quaravo.distribucion.commons.businessutil.business.TYPE_FORMATTER;

/**
 * Utilidades para formatear los valores de negocio.
 */
public final class UtilidadesFormatear {

    private UtilidadesFormatear() {
        // La clase no debe ser instanciada
    }

    /**
     * Redondea el numero a los decimales con los que lo muestra el formateador, de forma que dos
     * numeros se comparen tal y como se muestran.
     *
     * @param numero el numero a redondear, puede ser null
     * @param typeFormatter el formateador
     * @return el numero redondeado como Double, o null si el numero es null
     */
    public static Double numFormatted(Number numero, TYPE_FORMATTER typeFormatter) {
        if (numero == null) {
            return null;
        }
        final Double valor = numero.doubleValue();
        switch (typeFormatter) {
        case FORMATTER_SIN_DECIMALES:
            return Double.valueOf(Formatter.formatWithPattern(valor, "0"));
        case FORMATTER_1D:
        case FORMATTER_1D_PERCENT:
            return Double.valueOf(Formatter.formatWithPattern(valor, "0.0"));
        case FORMATTER_2D:
        case FORMATTER_2D_PERCENT:
            return Double.valueOf(Formatter.formatWithPattern(valor, "0.00"));
        default:
            // FORMATTER_DATE y NO_APLICA no redondean
            return valor;
        }
    }
}
