package com.quaravo.distribucion.commons.base.util.format;

import java.io.Serializable;

/**
 * Agrupa los datos relevantes de un dato recuperado de BBDD para que se puedan volcar utilizando un handler.
 */
public class DBFormatterItem implements Serializable {

    /**
     * Identificador de serialización.
     */
    private static final long serialVersionUID = 5941104289009353677L;

    /**
     * Valor del campo obtenido.
     */
    private final Object value;

    /**
     * Tipo de datos del campo.
     */
    private final int sqlDatatype;

    /**
     * Escala del campo.
     */
    private final int scale;

    /**
     * @param value Valor.
     * @param sqlDatatype Tipo de datos.
     * @param scale Escala.
     */
    public DBFormatterItem(final Object value, final int sqlDatatype, final int scale) {
	super();
	// value is null for SQL NULL. sqlDatatype is a java.sql.Types constant and scale is the column
	// scale, as read by DBFormatter. Serialization only succeeds when value itself is
	// serializable.
	this.value = value;
	this.sqlDatatype = sqlDatatype;
	this.scale = scale;
    }
    
    /**
     * @return the value
     */
    public final Object getValue() {
        return value;
    }

    /**
     * @return the sqlDatatype
     */
    public final int getSqlDatatype() {
        return sqlDatatype;
    }

    /**
     * @return the scale
     */
    public final int getScale() {
        return scale;
    }

    @Override
    public final String toString() {
	// sqlDatatype is printed as the raw Types constant, e.g. 4 for INTEGER.
	return "DBFormatterItem [scale=" + scale + ", sqlDatatype=" + sqlDatatype
		+ ", value=" + value + "]";
    }
    
}
