package com.quaravo.distribucion.commons.base.util.format;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Clase para realizar formateos complejos como los del precio.
 */
public final class DataFormatterHelper {
    /**
     * Patrón por defecto cuando se pide formatear un precio.
     */
    private static final String DEFAULT_PRECIO_PATTERN = "###0.00";

    /**
     * Patrón por defecto cuando se pide formatear un modelo.
     */
    private static final String DEFAULT_MODELO_PATTERN = "0000";

    /**
     * Patrón por defecto cuando se pide formatear una calidad.
     */
    private static final String DEFAULT_CALIDAD_PATTERN = "000";
    
    /**
     * Patrón por defecto cuando se pide formatear un color.
     */
    private static final String DEFAULT_COLOR_PATTERN = "000";

    /**
     * Formateador de objetos.
     */
    private final Formatter formatter;

    /**
     * Construye un nuevo objeto con un Formatter a partir del mapa de formatos.
     * @param props Mapa de formatos.
     */
    public DataFormatterHelper(final Map<String, String> props) {
	// Entries in props override the FormatSymbols defaults key by key; keys not given keep their
	// defaults.
	formatter = new Formatter(new FormatSymbols(props));
    }
    
    /**
     * @return the formatter
     */
    public Formatter getFormatter() {
        return formatter;
    }

    /**
     * Formatea el precio utilizando el patron ###0.00.
     * @param precio Precio a formatear.
     * @return Precio formateado.
     */
    public static String formatPrecio(final Double precio) {
	// Always uses '.' as the decimal separator, with no grouping. For example, 1234.5 gives
	// 1234.50 and 7 gives 7.00.
	return Formatter.formatWithPattern(precio, DEFAULT_PRECIO_PATTERN);
    }

    /**
     * Formatea el precio utilizando el patron definido en las propiedades;
     * si no existe se usa el patron por defecto.
     * 
     * @param precio Precio a formatear.
     * @param pattern Patron.
     * @return Cadena formateada.
     */
    public String formatPrecio(final Double precio, final String pattern) {
	// pattern is a property name, not a format pattern. Checking the lookup first keeps a null
	// pattern away from DecimalFormat. A null, blank or undefined name falls back to the default.
	// Both branches use '.' as the decimal separator, not format.decimal.separator.
	final String p = formatter.getFormatSymbols().getPattern(pattern);
	if (p != null && !StringUtils.isBlank(pattern)) {
	    return formatter.format(precio, pattern);
	}
	return Formatter.formatWithPattern(precio, DEFAULT_PRECIO_PATTERN);
    }
    
    /**
     * Formatea el modelo utilizando el patron 0000.
     * @param modelo Modelo a formatear.
     * @return Modelo formateado.
     */
    public static String formatModelo(final Integer modelo) {
	// Zero-padded to at least four digits: 7 gives 0007, while 12345 stays 12345.
	return Formatter.formatWithPattern(modelo, DEFAULT_MODELO_PATTERN);
    }
    
    /**
     * Formatea el modelo utilizando el patron definido en las propiedades;
     * si no existe se usa el patron por defecto.
     * 
     * @param modelo Modelo a formatear.
     * @param pattern Patron.
     * @return Cadena formateada.
     */
    public String formatModelo(final Integer modelo, final String pattern) {
	return formatInt(modelo, pattern, DEFAULT_MODELO_PATTERN);
    }
    
    /**
     * Formatea el valor de una calidad utilizando el patron 000.
     * @param calidad Calidad a formatear.
     * @return Calidad formateada.
     */
    public static String formatCalidad(final Integer calidad) {
	// Zero-padded to at least three digits: 5 gives 005.
	return Formatter.formatWithPattern(calidad, DEFAULT_CALIDAD_PATTERN);
    }
    
    /**
     * Formatea el valor de una calidad utilizando el patron definido en las propiedades;
     * si no existe se usa el patron por defecto.
     * 
     * @param calidad Calidad a formatear.
     * @param pattern Patron.
     * @return Cadena formateada.
     */
    public String formatCalidad(final Integer calidad, final String pattern) {
	return formatInt(calidad, pattern, DEFAULT_CALIDAD_PATTERN);
    }
    
    /**
     * Formatea el valor de un color utilizando el patron 000.
     * @param color Color a formatear.
     * @return Color formateado.
     */
    public static String formatColor(final Integer color) {
	return Formatter.formatWithPattern(color, DEFAULT_COLOR_PATTERN);
    }
    
    /**
     * Formatea el valor de un color utilizando el patron definido en las propiedades;
     * si no existe se usa el patron por defecto.
     * 
     * @param color Color a formatear.
     * @param pattern Patron.
     * @return Cadena formateada.
     */
    public String formatColor(final Integer color, final String pattern) {
	return formatInt(color, pattern, DEFAULT_COLOR_PATTERN);
    }
    
    /**
     * Formatea un entero al patron especificado o si este no existe al valor por defecto.
     * 
     * @param value Valor a formatear.
     * @param pattern Patron.
     * @param defaultPattern Patron por defecto.
     * @return Cadena formateada.
     */
    private String formatInt(final Integer value, final String pattern, final String defaultPattern) {
	// Falls back to defaultPattern when the name is null, blank or not defined in the symbols.
	final String p = formatter.getFormatSymbols().getPattern(pattern);
	if (p != null && !StringUtils.isBlank(pattern)) {
	    return formatter.format(value, pattern);
	}
	return Formatter.formatWithPattern(value, defaultPattern);	
    }
}
