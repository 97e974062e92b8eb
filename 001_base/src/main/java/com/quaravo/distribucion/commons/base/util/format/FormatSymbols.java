/*
 * Holds the named patterns and symbols that Formatter, DBFormatter and DataFormatterHelper read,
 * looked up by the FORMAT_* keys. It merges a fixed default map with a caller's map once in the
 * constructor, and the result is only read afterwards.
 */
package com.quaravo.distribucion.commons.base.util.format;

import java.util.HashMap;
import java.util.Map;

final public class FormatSymbols {
    final public static String FORMAT_LONG = "format.long";
    final public static String FORMAT_INT = "format.int";
    final public static String FORMAT_DOUBLE = "format.double";
    final public static String FORMAT_FLOAT = "format.float";
    final public static String FORMAT_BIG_DECIMAL = "format.bigdecimal";
    final public static String FORMAT_DATE = "format.date";
    final public static String FORMAT_TIME = "format.time";
    final public static String FORMAT_TIMESTAMP = "format.timestamp";
    final public static String FORMAT_BOOLEAN_TRUE = "format.boolean.true";
    final public static String FORMAT_TEXT = "format.text";
    final public static String FORMAT_NULL = "format.null";
    final public static String FORMAT_SEPARATOR = "format.separator";
    final public static String FORMAT_DECIMAL_SEPARATOR = "format.decimal.separator";

    final private static Map<String, String> DEFAULT_PROPS = new HashMap<String, String>();
    static {
	DEFAULT_PROPS.put(FORMAT_LONG, "##########0");
	DEFAULT_PROPS.put(FORMAT_INT, "##########0");
	DEFAULT_PROPS.put(FORMAT_DOUBLE, "########0.0000000");
	DEFAULT_PROPS.put(FORMAT_FLOAT, "##########0.0000000");
	DEFAULT_PROPS.put(FORMAT_BIG_DECIMAL, "##############0.0000000");
	DEFAULT_PROPS.put(FORMAT_DATE, "yyyy/MM/dd");
	DEFAULT_PROPS.put(FORMAT_TIME, "HH:mm");
	DEFAULT_PROPS.put(FORMAT_TIMESTAMP, "yyyy/MM/dd HH:mm:ss");
	DEFAULT_PROPS.put(FORMAT_BOOLEAN_TRUE, "1, true, yes");
	DEFAULT_PROPS.put(FORMAT_TEXT, "{0}");
	DEFAULT_PROPS.put(FORMAT_NULL, "");
	DEFAULT_PROPS.put(FORMAT_SEPARATOR, "|");
	DEFAULT_PROPS.put(FORMAT_DECIMAL_SEPARATOR, ".");
    }

    /**
     * Devuelve una instancia con los valores por defecto
     * @return Instancia por defecto
     */
    public static FormatSymbols getInstance() {
	// Each call builds a new instance with its own merged copy of the defaults.
	return new FormatSymbols(DEFAULT_PROPS);
    }

    final private Map<String, String> properties = new HashMap<String, String>();

    public FormatSymbols(final Map<String, String> properties) {
	// Defaults go in first so the caller's entries override them key by key; for example, a map
	// with only format.separator set to ";" changes the column separator and keeps every other
	// default.
	this.properties.putAll(DEFAULT_PROPS);
	this.properties.putAll(properties);
    }

    public String getFormatNull() {
	return getPattern(FORMAT_NULL);
    }

    public String getFormatSeparator() {
	return getPattern(FORMAT_SEPARATOR);
    }

    public String getPattern(final String name) {
	// Both a null name and a name not in the map yield null, which DataFormatterHelper takes as
	// the signal to fall back to its own default pattern.
	if (name == null) {
	    return null;
	}
	return properties.get(name);
    }
    
    /**
     * @return the formatDecimalSeparator
     */
    public char getFormatDecimalSeparator() {
	// Only the first character of the value is used, so "," gives a comma; an empty value makes
	// charAt throw StringIndexOutOfBoundsException.
	return getPattern(FORMAT_DECIMAL_SEPARATOR).charAt(0);
    }
}
