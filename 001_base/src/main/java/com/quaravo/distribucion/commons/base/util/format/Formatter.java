package com.quaravo.distribucion.commons.base.util.format;

import com.quaravo.distribucion.commons.base.util.DateUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Date;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * Formatea objetos de distinto tipo a String según una serie de patrones. Si no especifica el patrón, se utiliza el activo.
 * <p>
 * El patrón específico es util cuando en un mismo texto tenemos dos valores donde queremos mantener un formato común y otro donde el formato es diferente,
 * por ejemplo a la hora de calcula el precio en moneda principal y secundaria. 
 * </p>
 */
@SuppressWarnings("checkstyle:methodcount")
public final class Formatter {
    
    /**
     * Formato de fecha ISO.
     */
    public static final Format DATE_ISO_FORMAT = FastDateFormat.getInstance(DateUtils.ISO_DATE_PATTERN);

    /**
     * Símbolos de formato.
     */
    private final FormatSymbols symbols;

    /**
     * Each field wraps a format built once in the constructor from the symbols. The instance
     * overloads reuse these formats instead of parsing a pattern per call.
     */
    private final SimpleFormat<Float> formatFloat;
    private final SimpleFormat<Double> formatDouble;
    private final SimpleFormat<Integer> formatInt;
    private final SimpleFormat<Long> formatLong;
    private final SimpleFormat<BigDecimal> formatBigDecimal;
    private final SimpleFormat<Date> formatDate;
    private final SimpleFormat<Time> formatTime;
    private final SimpleFormat<Timestamp> formatTimeStamp;

    /**
     * Formateador simple de objetos.
     * 
     * @param <T>
     *            El tipo de objeto a formatear.
     */
    private interface SimpleFormat<T> {
	/**
	 * Formatea el objeto especificado.
	 * 
	 * @param obj
	 *            Objeto a formatear.
	 * @return El objeto formateado en forma de cadena.
	 */
	String format(T obj);
    }

    /**
     * @param props El formateador de símbolos.
     */
    public Formatter(final FormatSymbols props) {
	this.symbols = props;
	// Flotantes
	final DecimalFormat tmpFormatFloat = new DecimalFormat(symbols.getPattern(FormatSymbols.FORMAT_FLOAT));
	// Uses the format.float pattern with the configured decimal separator, always shown. For
	// example, 1.5f with the default pattern gives 1.5000000.
	tmpFormatFloat.setDecimalSeparatorAlwaysShown(true);
	// getDecimalFormatSymbols returns a copy, so the new separator only takes effect once the copy
	// is set back on the format.
	final DecimalFormatSymbols dfFloatSymbols = tmpFormatFloat.getDecimalFormatSymbols();
	dfFloatSymbols.setDecimalSeparator(symbols.getFormatDecimalSeparator());
	tmpFormatFloat.setDecimalFormatSymbols(dfFloatSymbols);
	// Grouping is off, so no thousands separators appear even if a configured pattern contains
	// one.
	tmpFormatFloat.setGroupingUsed(false);
	formatFloat = new SimpleFormat<Float>() {
	    public String format(final Float obj) {
		return tmpFormatFloat.format(obj);
	    }
	};

	// Decimales
	final DecimalFormat tmpFormatDouble = new DecimalFormat(symbols.getPattern(FormatSymbols.FORMAT_DOUBLE));
	// With the default pattern and ',' as the configured separator, 2.25 gives 2,2500000.
	tmpFormatDouble.setDecimalSeparatorAlwaysShown(true);
	final DecimalFormatSymbols dfDoubleSymbols = tmpFormatDouble.getDecimalFormatSymbols();
	dfDoubleSymbols.setDecimalSeparator(symbols.getFormatDecimalSeparator());
	tmpFormatDouble.setDecimalFormatSymbols(dfDoubleSymbols);
	tmpFormatDouble.setGroupingUsed(false);
	formatDouble = new SimpleFormat<Double>() {
	    public String format(final Double obj) {
		return tmpFormatDouble.format(obj);
	    }
	};

	// Enteros
	formatInt = new SimpleFormat<Integer>() {
	    // Plain toString(). The format.int and format.long patterns only apply through the
	    // overloads that take a pattern name.
	    public String format(final Integer obj) {
		return obj.toString();
	    }
	};

	// Enteros largos
	formatLong = new SimpleFormat<Long>() {
	    public String format(final Long obj) {
		return obj.toString();
	    }
	};

	// Decimales de precisión arbitraria
	final DecimalFormat tmpFormatBigDecimal = new DecimalFormat(symbols.getPattern(FormatSymbols.FORMAT_BIG_DECIMAL));
	// The separator is not forced, but the default pattern has seven mandatory fraction digits, so
	// 3 still prints 3.0000000.
	tmpFormatBigDecimal.setDecimalSeparatorAlwaysShown(false);
	final DecimalFormatSymbols dfBigDecimalSymbols = tmpFormatBigDecimal.getDecimalFormatSymbols();
	dfBigDecimalSymbols.setDecimalSeparator(symbols.getFormatDecimalSeparator());
	tmpFormatBigDecimal.setDecimalFormatSymbols(dfBigDecimalSymbols);
	tmpFormatBigDecimal.setGroupingUsed(false);
	formatBigDecimal = new SimpleFormat<BigDecimal>() {
	    public String format(final BigDecimal obj) {
		return tmpFormatBigDecimal.format(obj);
	    }
	};

	// Fechas
	final Format tmpFormatDate = FastDateFormat.getInstance(symbols.getPattern(FormatSymbols.FORMAT_DATE));
	// java.sql Date, Time and Timestamp all extend java.util.Date, so FastDateFormat formats each
	// of them with its configured pattern.
	formatDate = new SimpleFormat<Date>() {
	    public String format(final Date obj) {
		return tmpFormatDate.format(obj);
	    }
	};

	// Horas
	final Format tmpFormatTime = FastDateFormat.getInstance(symbols.getPattern(FormatSymbols.FORMAT_TIME));
	formatTime = new SimpleFormat<Time>() {
	    public String format(final Time obj) {
		return tmpFormatTime.format(obj);
	    }
	};

	// Fechas completas (fecha y hora)
	final Format tmpFormatTimeStamp = FastDateFormat.getInstance(symbols.getPattern(FormatSymbols.FORMAT_TIMESTAMP));
	formatTimeStamp = new SimpleFormat<Timestamp>() {
	    public String format(final Timestamp obj) {
		return tmpFormatTimeStamp.format(obj);
	    }
	};
    }
    
    /**
     * @return the symbols
     */
    public FormatSymbols getFormatSymbols() {
        return symbols;
    }

    /**
     * Formatea un número flotante.
     * 
     * @param obj
     *            El número flotante.
     * @return El número flotante en forma de cadena.
     * @see #formatFloat
     */
    public String format(final Float obj) {
	return formatFloat.format(obj);
    }

    /**
     * pattern is a property name looked up in the symbols, not a format pattern, and the same
     * holds for the other named overloads. These overloads use '.' as the decimal separator, not
     * the configured one.
     */
    public String format(final Float obj, final String pattern) {
	return formatWithPattern(obj, symbols.getPattern(pattern));
    }
    
    /**
     * Formatea un número flotante, usando el patrón de formateo y el punto como separador decimal.
     * 
     * @param obj
     *            La cantidad a formatear, tipo objeto con número decimal.
     * @param pattern
     *            El patron.
     * @return El número formateado.
     */
    public static String formatWithPattern(final Float obj, final String pattern) {
	return formatWithPattern(obj, pattern, '.');
    }
    
    /**
     * Formatea un número flotante, con el patrón y separador especificado.
     * 
     * @param obj
     *            La cantidad a formatear, tipo objeto con número decimal.
     * @param pattern
     *            El patron.
     * @param decimalSeparator
     * 		Separador para la parte decimal.
     * @return El número formateado.
     */
    public static String formatWithPattern(final Float obj, final String pattern, final char decimalSeparator) {
	// A new DecimalFormat is created per call, so the pattern is parsed every time. The separator
	// is always shown, e.g. 2.5f with 0.00 gives 2.50.
	final DecimalFormat df = new DecimalFormat(pattern);
	df.setDecimalSeparatorAlwaysShown(true);
	final DecimalFormatSymbols dfSymbols = df.getDecimalFormatSymbols();
	dfSymbols.setDecimalSeparator(decimalSeparator);
	df.setDecimalFormatSymbols(dfSymbols);
	df.setGroupingUsed(false);
	return df.format(obj);
    }

    /**
     * Formatea un número decimal.
     * 
     * @param obj
     *            El número decimal.
     * @return El número decimal en forma de cadena.
     * @see #formatDouble
     */
    public String format(final Double obj) {
	return formatDouble.format(obj);
    }

    public String format(final Double obj, final String pattern) {
	return formatWithPattern(obj, symbols.getPattern(pattern));
    }
    
    /**
     * Formatea una cantidad con una parte decimal.
     * 
     * @param cantidad
     *            La cantidad a formatear.
     * @param pattern
     *            El patron.
     * @return El número formateado.
     */
    public static String formatWithPattern(final Double cantidad, final String pattern) {
	return formatWithPattern(cantidad, pattern, '.');
    }
    
    /**
     * Formatea una cantidad con una parte decimal.
     * 
     * @param cantidad
     *            La cantidad a formatear.
     * @param pattern
     *            El patron.
     * @param decimalSeparator
     * 		Separador para la parte decimal.
     * @return El número formateado.
     */
    public static String formatWithPattern(final Double cantidad, final String pattern, final char decimalSeparator) {
	final DecimalFormat df = new DecimalFormat(pattern);
	df.setDecimalSeparatorAlwaysShown(true);
	final DecimalFormatSymbols dfSymbols = df.getDecimalFormatSymbols();
	dfSymbols.setDecimalSeparator(decimalSeparator);
	df.setDecimalFormatSymbols(dfSymbols);
	df.setGroupingUsed(false);
	return df.format(cantidad);
    }

    /**
     * Formatea un entero.
     * 
     * @param obj
     *            El número entero.
     * @return El número entero en forma de cadena.
     * @see #formatInt
     */
    public String format(final Integer obj) {
	return formatInt.format(obj);
    }

    public static String formatWithPattern(final Integer obj, final String pattern) {
	// The separator stays hidden because integers have no fraction, e.g. 42 with 0000 gives 0042.
	final DecimalFormat df = new DecimalFormat(pattern);
	df.setDecimalSeparatorAlwaysShown(false);
	df.setGroupingUsed(false);
	return df.format(obj);
    }

    public String format(final Integer obj, final String pattern) {
	return formatWithPattern(obj, symbols.getPattern(pattern));
    }

    /**
     * Formatea un entero largo.
     * 
     * @param obj
     *            El número entero largo.
     * @return El número entero largo en forma de cadena.
     * @see #formatLong
     */
    public String format(final Long obj) {
	return formatLong.format(obj);
    }
    
    public static String formatWithPattern(final Long obj, final String pattern) {
	final DecimalFormat df = new DecimalFormat(pattern);
	df.setDecimalSeparatorAlwaysShown(false);
	df.setGroupingUsed(false);
	return df.format(obj);
    }

    public String format(final Long obj, final String pattern) {
	return formatWithPattern(obj, symbols.getPattern(pattern));
    }

    /**
     * Formatea a precisión arbitraria.
     * 
     * @param cantidad
     *            La cantidad a formatear.
     * @return La cantidad formateada.
     * @see #formatBigDecimal
     */
    public String format(final BigDecimal cantidad) {
	return formatBigDecimal.format(cantidad);
    }
    
    /**
     * Formatea a precisión arbitraria.
     * 
     * @param cantidad
     *            La cantidad a formatear.
     * @return La cantidad formateada.
     * @see #formatBigDecimal
     */
    public String format(final BigDecimal cantidad, final String pattern) {
	return formatWithPattern(cantidad, symbols.getPattern(pattern));
    }
    
    /**
     * Formatea una cantidad de precisión arbitraria.
     * 
     * @param cantidad
     *            La cantidad a formatear.
     * @param pattern
     *            Patrón de formateo.
     * @param decimalSeparator
     * 		Separador para la parte decimal.
     * @return La cantidad en forma de cadena.
     * @see #formatWithPattern
     */
    public static String formatWithPattern(final BigDecimal cantidad, final String pattern, final char decimalSeparator) {
	final DecimalFormat df = new DecimalFormat(pattern);
	df.setDecimalSeparatorAlwaysShown(false);
	final DecimalFormatSymbols dfSymbols = df.getDecimalFormatSymbols();
	dfSymbols.setDecimalSeparator(decimalSeparator);
	df.setDecimalFormatSymbols(dfSymbols);
	df.setGroupingUsed(false);
	return df.format(cantidad);
    }

    /**
     * Formatea una cantidad de precisión arbitraria.
     * 
     * @param cantidad
     *            La cantidad a formatear.
     * @param pattern
     *            Patrón de formateo.
     * @return La cantidad en forma de cadena.
     * @see #formatWithPattern
     */
    public static String formatWithPattern(final BigDecimal cantidad, final String pattern) {
	return formatWithPattern(cantidad, pattern, '.');
    }

    /**
     * Formatea una fecha.
     * 
     * @param obj
     *            La fecha.
     * @return La fecha formateada como una cadena.
     * @see #formatDate
     */
    public String format(final Date obj) {
	return formatDate.format(obj);
    }

    public String format(final Date obj, final String pattern) {
	return formatWithPattern(obj, symbols.getPattern(pattern));
    }

    /**
     * Formatea una fecha.
     * 
     * @param obj
     *            La fecha.
     * @param pattern
     *            Patrón de formateo.
     * @return La fecha formateada como una cadena.
     * @see #formatWithPattern
     */
    public static String formatWithPattern(final Date obj, final String pattern) {
	// FastDateFormat.getInstance caches instances per pattern, so repeated calls with one pattern
	// reuse the same formatter.
	final Format df = FastDateFormat.getInstance(pattern);
	return df.format(obj);
    }
    
    /**
     * Formatea una hora.
     * 
     * @param obj
     *            La hora.
     * @return La hora formateada como una cadena.
     * @see #formatTime
     */
    public String format(final Time obj) {
	return formatTime.format(obj);
    }

    public String format(final Time obj, final String pattern) {
	return formatWithPattern(obj, symbols.getPattern(pattern));
    }

    /**
     * Formatea una hora.
     * 
     * @param obj
     *            La hora.
     * @param pattern
     *            Patrón de formateo.
     * @return La hora formateada como una cadena.
     * @see #formatWithPattern
     */
    public static String formatWithPattern(final Time obj, final String pattern) {
	final Format df = FastDateFormat.getInstance(pattern);
	return df.format(obj);
    }

    /**
     * Formatea la fecha y hora.
     * 
     * @param obj
     *            La fecha y hora.
     * @return La fecha y hora formateada como una cadena.
     * @see #formatTimeStamp
     */
    public String format(final Timestamp obj) {
	return formatTimeStamp.format(obj);
    }

    public String format(final Timestamp obj, final String pattern) {
	return formatWithPattern(obj, symbols.getPattern(pattern));
    }

    /**
     * Formatea la fecha y hora.
     * 
     * @param obj
     *            La fecha y hora.
     * @param pattern
     *            Patrón de formateo.
     * @return La fecha y hora formateada como una cadena.
     * @see #formatWithPattern
     */
    public static String formatWithPattern(final Timestamp obj, final String pattern) {
	final Format df = FastDateFormat.getInstance(pattern);
	return df.format(obj);
    }

    /**
     * Devuelve la cadena de texto sin modificar.
     * 
     * @param obj
     *            La cadena de texto original.
     * @return La misma cadena de texto.
     */
    public String format(final String obj) {
	// Returned unchanged; DBFormatter relies on this to write text columns as the driver returns
	// them.
	return obj;
    }

    public String format(final String obj, final String pattern) {
	return formatWithPattern(obj, symbols.getPattern(pattern));
    }

    /**
     * Formatea una cadena de texto.
     * Se sustituye el primer parámetro del patrón por la cadena, sin comillas dobles,
     * y se eliminan los espacios de los extremos del resultado.
     * 
     * @param obj
     *            La cadena de texto original.
     * @param pattern
     *            Patrón de formateo.
     * @return La cadena de texto formateada.
     */
    public static String formatWithPattern(final String obj, final String pattern) {
	// Double quotes are removed from obj before substitution, and the result is trimmed. With
	// pattern {0}, the text x"y padded with spaces becomes xy. obj must not be null, and single
	// quotes in the pattern act as MessageFormat escapes.
	final MessageFormat mf = new MessageFormat(pattern);
	return mf.format(new Object[] {obj.replaceAll("\"", "")}).trim();
    }

    /**
     * Formatea un flag.
     * 
     * @param obj
     *            El flag.
     * @return El flag formateado como una cadena.
     * @see #formatBit
     */
    public String formatBit(final Object obj) {
	// Any object is accepted and printed via toString(), so obj must not be null.
	return obj.toString();
    }

    /**
     * Formatea un booleano.
     * 
     * @param obj
     *            El booleano.
     * @return El booleano formateado como una cadena.
     */
    public String format(final Boolean obj) {
	// String.valueOf gives true or false, or null for a null argument.
	return String.valueOf(obj);
    }

    /**
     * Formatea un valor nulo.
     * 
     * @return El valor nulo formateado como una cadena.
     * @see #formatNull
     */
    public String formatNull() {
	// Returns the format.null text that DBFormatter writes for every SQL NULL cell.
	return symbols.getFormatNull();
    }
}
