package com.quaravo.distribucion.commons.businessutil.business.ajuste;

import com.quaravo.distribucion.commons.base.util.NumberUtils;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class EstadoAjuste {

    /**
     * Origen de dato del estados.
     */
    public static enum ORIGEN {
        AS400, SUR, UNKNOWN
    }

    private final Integer estado;
    private final ORIGEN origen;

    // cache hashcode
    private transient int hashCode;

    /**
     * Constructor con parámetros
     * 
     * @param estado estado del de procesamiento del albarán
     * @param origen de la información de estado
     */
    public EstadoAjuste(Integer estado, ORIGEN origen) {
        this.estado = estado;
        this.origen = origen;
    }

    /**
     * @return the estado
     */
    public Integer getEstado() {
        return estado;
    }

    /**
     * @return the origen
     */
    public ORIGEN getOrigen() {
        return origen;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EstadoAjuste)) {
            return false;
        }
        EstadoAjuste castOther = (EstadoAjuste) other;
        // Only estado counts for equality; origen is ignored, so AS400 and SUR states with the
        // same number are equal. hashCode follows the same rule.
        return new EqualsBuilder().append(this.estado, castOther.estado).isEquals();
    }

    @Override
    public int hashCode() {
        // The hash is cached on first use. A hash that works out to 0 is recomputed on every call,
        // which only costs time because estado is final.
        if (hashCode == 0) {
            hashCode = new HashCodeBuilder().append(this.estado).toHashCode();
        }
        return hashCode;
    }

    /**
     * Convierte el estado númerico a cadena (AS400).
     * El estado 0 se convierte en la cadena vacía; el resto, en su valor como cadena.
     * 
     * @param estadoParam - estado de visualización del albarán.
     * @return el estado como cadena
     */
    private String convertToAS400State(Integer estadoParam) {
        String result = "";
        try {
            // A null estado fails at toString; the exception is caught and gives "", which AS400
            // reads as ESTADO_INICIAL_0.
            if (Integer.valueOf(0).equals(estadoParam)) {
                result = "";
            } else {
                result = estadoParam.toString();
            }
        } catch (Exception e) {
            // Cuando se produce una excepción en la conversión, el valor por
            // defecto es “”.
        }
        return result;

    }

    /**
     * Convierte el estado indicado como cadena a entero.
     * 
     * @param estadoParam el estado original
     * @return el estado que se debe utilizar.
     */

    public static Integer adaptEstado(String estadoParam) {
        return NumberUtils.toInt(estadoParam);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * Comprueba si el albarán es ajustable. En AS400 es ajustable cuando el
     * estado corresponde a ESTADO_INICIAL_0; en SUR, cuando el estado es 0 o 1;
     * para cualquier otro origen se devuelve true.
     * 
     * @return si el albarán es ajustable
     */
    public Boolean isAjustable() {
        Boolean result = true;

        // A null origen throws NullPointerException here. For AS400, every estado except 1, 2 and
        // 4 is ajustable; 3 and null give true. For SUR, a null estado throws at intValue.
        switch (this.getOrigen()) {
            case AS400:
                result = ESTADO_AS400.ESTADO_INICIAL_0.equals(ESTADO_AS400.getEstado(this.convertToAS400State(this.getEstado())));
                break;
            case SUR:
                result = ESTADO_SUR.ESTADO_INICIAL_0.getValue() == this.getEstado().intValue() || ESTADO_SUR.ESTADO_INICIAL_1.getValue() == this.getEstado().intValue();
                break;
            default:
                result = true;
        }

        return result;
    }
}
