package com.quaravo.distribucion.commons.businessutil.business;

import com.quaravo.distribucion.commons.businessutil.util.UtilidadesFormatear;

/**
 * Each operator keeps its symbol, which getOperadorByDescripcion matches against.
 */
public enum OPERADOR {

    GT(">"), GE(">="), EQ("="), LE("<="), LT("<"), ENTRE("ENTRE");

    private String descripcion;

    OPERADOR(String descripcion) {
        this.descripcion = descripcion;
    }

    public String descripcion() {
        return descripcion;
    }

    /**
     * valor and valorAlerta must share a runtime type (for example both Double), or compareTo
     * throws ClassCastException. ENTRE never matches here and always gives false.
     */
    public boolean comparar(Number valor, Number valorAlerta) {
        Comparable<Number> x = (Comparable<Number>) valor;
        Comparable<Number> y = (Comparable<Number>) valorAlerta;
        int comparacion = x.compareTo((Number) y);
        if (comparacion == 0) {
            return (this == GE || this == EQ || this == LE);
        } else if (comparacion > 0) {
            return (this == GT || this == GE);
        } else if (comparacion < 0) {
            return (this == LT || this == LE);
        }
        return false;
    }

    public boolean comparar(Number valor, Number valorAlerta, Number valorAlertaSuperior) {
        Comparable<Number> x = (Comparable<Number>) valor;
        Comparable<Number> y = (Comparable<Number>) valorAlerta;
        Comparable<Number> z = (Comparable<Number>) valorAlertaSuperior;

        // For ENTRE with a non-null upper bound the range is inclusive at both ends: with bounds
        // 10 and 20, the values 10, 15 and 20 match. ENTRE with a null upper bound falls through
        // to the single comparison and always gives false.
        int comparacion = x.compareTo((Number) y);

        /*
         * Para el caso de ENTRE, si se indica valorAlertaSuperior, se
         * comprueba que el valor está entre valorAlerta y
         * valorAlertaSuperior.
         */

        if (this == ENTRE && z != null) {
            int comparacionDch = x.compareTo((Number) z);

            // Se comprueba si el valor pertenece al rango
            // valorAlerta <= valor <= valorAlertaSuperior.
            return comparacion >= 0 && comparacionDch <= 0;
        } else {

            if (comparacion == 0) {
                return (this == GE || this == EQ || this == LE);
            } else if (comparacion > 0) {
                return (this == GT || this == GE);
            } else if (comparacion < 0) {
                return (this == LT || this == LE);
            }
        }
        return false;
    }

    /**
     * The match ignores case, so "entre" finds ENTRE; null or an unknown symbol gives null.
     */
    public static OPERADOR getOperadorByDescripcion(String descripcion) {
        for (OPERADOR operador : OPERADOR.values()) {
            if (operador.descripcion.equalsIgnoreCase(descripcion)) {
                return operador;
            }
        }
        return null;
    }

    public static OPERADOR getOperadorByTipo(String tipo) {
        // Matches the constant name exactly, such as "GE"; an unknown name throws
        // IllegalArgumentException.
        return valueOf(tipo);

    }

    /**
     * The alert value comes first and the measured value second. Without a formatter, both
     * become Doubles, so an Integer alert value compares with a Double measure.
     */
    public boolean operar(Number valorAlerta, Number valor, TYPE_FORMATTER typeFormatter) {
        if (typeFormatter != null) {
            return comparar(UtilidadesFormatear.numFormatted(valor.doubleValue(), typeFormatter), UtilidadesFormatear.numFormatted(valorAlerta, typeFormatter));
        } else {
            return comparar(valor.doubleValue(), valorAlerta.doubleValue());
        }
    }

    public boolean operar(Number valorAlerta, Number valorAlertaSuperior, Number valor, TYPE_FORMATTER typeFormatter) {
        // The bounds are converted to Double to match valor; a null upper bound is kept so that
        // ENTRE falls back to the single comparison.
        Number valorS = valorAlertaSuperior != null ? valorAlertaSuperior.doubleValue() : null;
        if (typeFormatter != null) {
            return comparar(UtilidadesFormatear.numFormatted(valor.doubleValue(), typeFormatter),
                    UtilidadesFormatear.numFormatted(valorAlerta, typeFormatter), UtilidadesFormatear.numFormatted(valorS, typeFormatter));
        } else {
            return comparar(valor.doubleValue(), valorAlerta.doubleValue(), valorS);
        }
    }
}
