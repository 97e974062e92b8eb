package com.quaravo.distribucion.commons.base.util.format;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase con métodos estáticos de formateo de objetos que se obtienen de un
 * <tt>ResultSet</tt> y volcado de BB.DD. a fichero.
 */
public final class DBFormatter {

    /**
     * Tamaño de buffer a utilizar por defecto, si al realzar el volcado no se ha
     * especificado ninguno en los parámetros.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1000;

    /**
     * Formateador de objetos.
     */
    private interface Format {
	/**
	 * Formatea el objeto especificado.
	 * 
	 * @param obj
	 *            Objeto a formatear.
	 * @return El objeto formateado en forma de cadena.
	 */
	String format(Object obj);
    }

    /**
     * Appended after every row, so line endings follow the platform: "\n" on Unix-like systems,
     * "\r\n" on Windows.
     */
    private static final String LINE_SEPARATOR = System
	    .getProperty("line.separator");

    /**
     * Formatea y vuelca el contenido del <tt>ResultSet</tt> especificado en el
     * stream de salida asignado.
     * 
     * @param rs
     *            Objeto <tt>ResultSet</tt> a formatear y volcar.
     * @param formatter
     *            Formateador por defecto.
     * @param output
     *            Stream de salida donde dejar los datos.
     * @param bufferSize
     *            Tamaño del buffer a utilizar.
     * @return El número de registros volcados.
     * @throws SQLException
     *             Si se produce algún error al crear el volcado.
     * @throws IOException
     *             Si se produce un error escribiendo el resultado del volcado en
     *             el stream de salida.
     */
    private static int doDump(final ResultSet rs, final Formatter formatter,
	    final OutputStream output, final int bufferSize)
	    throws SQLException, IOException {
	// Every column gets its formatter from the metadata before any row is read. The type switch
	// then runs once per column, not once per cell.
	final ResultSetMetaData metadata = rs.getMetaData();
	final int numColumns = metadata.getColumnCount();
	// Vector de formateadores por columnas
	final Format[] formats = new Format[numColumns];
	// JDBC columns are 1-based, so formats[i - 1] holds the formatter for column i.
	for (int i = 1; i <= numColumns; i++) {
	    final Format format;
	    switch (metadata.getColumnType(i)) {
	    case Types.BIGINT:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format(
				Long.valueOf(((Number) obj).longValue()));
		    }
		};
		break;
	    // Small integer types are widened to Integer and formatted the same way as INTEGER.
	    case Types.SMALLINT:
	    case Types.TINYINT:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format(Integer
				.valueOf(((Number) obj).intValue()));
		    }
		};
		break;
	    case Types.NUMERIC:
	    case Types.DECIMAL:
		// Scale 0 means no fractional digits, so the value is formatted as a Long. Otherwise it
		// is formatted as a BigDecimal, the driver's own when it gives one, with the
		// format.bigdecimal pattern. For example, 0.1 with the default pattern prints 0.1000000.
		if (metadata.getScale(i) == 0) {
		    format = new Format() {
			public String format(final Object obj) {
			    return formatter.format(Long.valueOf(
				    ((Number) obj).longValue()));
			}
		    };
		} else {
		    format = new Format() {
			public String format(final Object obj) {
			    return formatter.format(obj instanceof BigDecimal ? (BigDecimal) obj
				    : new BigDecimal(((Number) obj).doubleValue()));
			}
		    };
		}
		break;
	    case Types.INTEGER:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format(
				Integer.valueOf(((Number) obj).intValue()));
		    }
		};
		break;
	    // JDBC's FLOAT is double precision, like DOUBLE; REAL is single precision.
	    case Types.DOUBLE:
	    case Types.FLOAT:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format(
				Double.valueOf(((Number) obj).doubleValue()));
		    }
		};
		break;
	    case Types.REAL:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format(
				Float.valueOf(((Number) obj).floatValue()));
		    }
		};
		break;
	    // This branch and the date and time branches cast directly. The driver must return a
	    // Boolean, Date, Time or Timestamp for these types, or writing the row throws
	    // ClassCastException.
	    case Types.BOOLEAN:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format((Boolean) obj);
		    }
		};
		break;
	    case Types.DATE:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format((Date) obj);
		    }
		};
		break;
	    case Types.TIME:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format((Time) obj);
		    }
		};
		break;
	    case Types.TIMESTAMP:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format((Timestamp) obj);
		    }
		};
		break;
	    // Any other type, character columns included, goes through toString().
	    // Formatter.format(String) returns its argument unchanged, so the text is written exactly
	    // as the driver returns it.
	    default:
		format = new Format() {
		    public String format(final Object obj) {
			return formatter.format(obj.toString());
		    }
		};
		break;
	    }
	    formats[i - 1] = format;
	}
	// Separator and null text are fetched once, outside the row loop.
	final String formatSeparator = formatter.getFormatSymbols()
		.getFormatSeparator();
	final String formatNull = formatter.formatNull();
	// counter is both the returned row count and the trigger for emptying the buffer.
	int counter = 0;
	StringBuffer buffer = new StringBuffer();
	while (rs.next()) {
	    counter++;
	    buffer.append(toString(rs, numColumns, formats, formatSeparator,
		    formatNull));
	    // bufferSize counts rows, not bytes, and must be nonzero or the modulo throws
	    // ArithmeticException. With 1000 and 2500 rows, writes happen after rows 1000 and 2000,
	    // and the last 500 are written below.
	    if (counter % bufferSize == 0) {
		// Volcar buffer a stream
		output.write(buffer.toString().getBytes());
		// Reiniciar el buffer
		buffer = new StringBuffer();
	    }
	}
	if (buffer.length() > 0) {
	    // Writes what remains of the last partial batch. This is skipped when the row count is an
	    // exact multiple of bufferSize or the result set is empty. getBytes() here and above
	    // encodes with the platform default charset.
	    output.write(buffer.toString().getBytes());
	}
	// The stream is flushed but not closed. The caller owns both the stream and the result set,
	// and the cursor is left after the last row.
	output.flush();
	// Devolver número de registros
	return counter;
    }
    
    /**
     * Itera por los registros del <tt>ResultSet</tt> especificado utilizando
     * el handler asignado para tratar cada registro.
     * 
     * @param rs
     *            Objeto <tt>ResultSet</tt> a recorrer.
     * @param handler
     *            Handler que trata cada registro.
     * @return El número de registros tratados.
     * @throws SQLException
     *             Si se produce algún error al iterar por el resultset.
     */
    private static int doDump(final ResultSet rs, final ResultSetHandler handler)
	    throws SQLException {
	// Types and scales are read once, so each DBFormatterItem carries what the static format
	// method needs to reproduce the dump layout.
	final ResultSetMetaData metadata = rs.getMetaData();
	final int numColumns = metadata.getColumnCount();
	final int[] types = new int[numColumns]; 
	final int[] scale = new int[numColumns]; 
	for (int i = 1; i <= numColumns; i++) {
	    types[i - 1] = metadata.getColumnType(i); 
	    scale[i - 1] = metadata.getScale(i); 
	}
	int counter = 0;
	// init runs before the first next() and close after the loop. An empty result therefore still
	// gets init and close, with no handle calls.
	handler.init();
	while (rs.next()) {
	    counter++;
	    // A new list is built for every row, so a handler may keep the list it receives.
	    List<DBFormatterItem> data = new ArrayList<DBFormatterItem>(numColumns);
	    for (int i = 1; i <= numColumns; i++) {
		// Values are raw getObject results; SQL NULL stays null for the handler to deal with.
		data.add(new DBFormatterItem(rs.getObject(i), types[i - 1], scale[i - 1]));
	    }
	    handler.handle(data); 
	}
	handler.close();
	// Devolver número de registros
	return counter;
    }

    /**
     * Formatea y vuelca el contenido del <tt>ResultSet</tt> especificado en el
     * stream de salida asignado.
     * <p>
     * Utiliza un tamaño de buffer por defecto.
     * </p>
     * 
     * @param rs
     *            Objeto <tt>ResultSet</tt> a formatear y volcar.
     * @param formatter
     *            Formateador por defecto.
     * @param output
     *            Stream de salida donde dejar los datos.
     * @return El número de registros volcados.
     * @throws SQLException
     *             Si se produce algún error al crear el volcado.
     * @throws IOException
     *             Si se produce un error escribiendo el resultado del volcado en
     *             el stream de salida.
     */
    public static int dump(final ResultSet rs, final Formatter formatter,
	    final OutputStream output) throws SQLException, IOException {
	return doDump(rs, formatter, output, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Formatea y vuelca el contenido del <tt>ResultSet</tt> especificado en el
     * stream de salida asignado.
     * <p>
     * Utiliza el tamaño de buffer especificado.
     * </p>
     * 
     * @param rs
     *            Objeto <tt>ResultSet</tt> a formatear y volcar.
     * @param formatter
     *            Formateador por defecto.
     * @param output
     *            Stream de salida donde dejar los datos.
     * @param bufferSize
     *            Tamaño del buffer a utilizar; si es nulo se usa el de por defecto.
     * @return El número de registros volcados.
     * @throws SQLException
     *             Si se produce algún error al crear el volcado.
     * @throws IOException
     *             Si se produce un error escribiendo el resultado del volcado en
     *             el stream de salida.
     */
    public static int dump(final ResultSet rs, final Formatter formatter,
	    final OutputStream output, final Integer bufferSize)
	    throws SQLException, IOException {
	// A null bufferSize falls back to DEFAULT_BUFFER_SIZE, that is 1000 rows per write.
	return doDump(rs, formatter, output,
		bufferSize == null ? DEFAULT_BUFFER_SIZE : bufferSize);
    }
    
    /**
     * Itera por los registros del <tt>ResultSet</tt> especificado utlizando el handler especificado para tratar
     * cada registro.
     * 
     * @param rs
     *            Objeto <tt>ResultSet</tt> a recorrer.
     * @param handler
     *            Handler que trata cada registro.
     * @return El número de registros tratados.
     * @throws SQLException
     *             Si se produce algún error al iterar por el resultset.
     */
    public static int dump(final ResultSet rs, final ResultSetHandler handler) throws SQLException {
	return doDump(rs, handler);
    }

    /**
     * Formatea el objeto especificado según su tipo sql.
     * 
     * @param formatter
     *            El objeto formateador de cadenas.
     * @param sqlDatatype
     *            El tipo sql del dato a formatear.
     * @param scale
     *            Escala para valores numéricos, número de dígitos en parte
     *            decimal.
     * @param obj
     *            El objeto a formatear.
     * @return El objeto formateado en forma de cadena.
     */
    public static String format(final Formatter formatter,
	    final int sqlDatatype, final int scale, final Object obj) {
	// Uses the same type mapping as the per-column formatters in doDump. The two must change
	// together, or the same column prints differently through a handler than through a dump. obj
	// must not be null, so callers check for null first.
	switch (sqlDatatype) {
	case Types.BIGINT:
	    return formatter.format(Long.valueOf(((Number) obj).longValue()));
	case Types.SMALLINT:
	case Types.TINYINT:
	    return formatter.format(Integer.valueOf(((Number) obj).intValue()));
	case Types.INTEGER:
	    return formatter.format(Integer.valueOf(((Number) obj).intValue()));
	case Types.NUMERIC:
	case Types.DECIMAL:
	    if (scale == 0) {
		return formatter.format(Long.valueOf(((Number) obj).longValue()));
	    }
	    return formatter.format(obj instanceof BigDecimal ? (BigDecimal) obj
		    : new BigDecimal(((Number) obj).doubleValue()));
	case Types.DOUBLE:
	case Types.FLOAT:
	    return formatter.format(Double.valueOf(((Number) obj).doubleValue()));
	case Types.REAL:
	    return formatter.format(Float.valueOf(((Number) obj).floatValue()));
	case Types.BOOLEAN:
	    return formatter.format((Boolean) obj);
	case Types.DATE:
	    return formatter.format((Date) obj);
	case Types.TIME:
	    return formatter.format((Time) obj);
	case Types.TIMESTAMP:
	    return formatter.format((Timestamp) obj);
	default:
	    return formatter.format(obj.toString());
	}
    }

    /**
     * Formatea el registro actual del resultSet como cadena junto con el avance de línea.
     * 
     * @param rs
     *            <tt>ResultSet</tt> a formatear.
     * @param numColumns
     *            El número de columnas del <tt>ResultSet</tt>.
     * @param formats
     *            Formateadores de objetos por columna.
     * @param formatSeparator
     *            El separador de columnas.
     * @param formatNull
     *            El formato para objetos nulos.
     * @return El resultSet formateado como una cadena.
     * @throws SQLException
     *             Si se produce algún error.
     */
    private static String toString(final ResultSet rs, final int numColumns,
	    final Format[] formats, final String formatSeparator,
	    final String formatNull) throws SQLException {
	final StringBuffer buffer = new StringBuffer();
	for (int i = 1; i <= numColumns; i++) {
	    // getObject must be called before wasNull, because wasNull reports on the last column
	    // read.
	    final Object obj = rs.getObject(i);
	    // The separator goes before every column but the first. Three columns give two separators,
	    // e.g. a|b|5 followed by the line separator.
	    if (i > 1) {
		buffer.append(formatSeparator);
	    }
	    // A cell counts as null when getObject returns null or wasNull reports SQL NULL; either
	    // case prints the null text.
	    if (obj == null || rs.wasNull()) {
		buffer.append(formatNull);
	    } else {
		buffer.append(formats[i - 1].format(obj));
	    }
	}
	buffer.append(LINE_SEPARATOR);
	return buffer.toString();
    }

    /**
     * Formatea los datos especificados y los convierte a String.
     * 
     * @param formatSeparator
     *            El separador de columnas.
     * @param formatNull
     *            El formato para objetos nulos.
     * @param formatter
     *            Formateador de objetos.
     * @param data
     *            Los datos a formatear.
     * 
     * @return El resultSet formateado como una cadena.
     */
    public static String toString(final String formatSeparator, final String formatNull, final Formatter formatter, final List<DBFormatterItem> data) {
	final StringBuffer buffer = new StringBuffer();
	// append stays false until the first item, so no separator leads the line. An empty list
	// yields only the line separator.
	boolean append = false;
	for (DBFormatterItem el: data) {
	    if (append) {
		buffer.append(formatSeparator);
	    } else {
		append = true;
	    }
	    // Null values never reach format(), which casts or calls toString() on its argument.
	    if (el.getValue() == null) {
		buffer.append(formatNull);
	    } else {
		buffer.append(format(formatter, el.getSqlDatatype(), el.getScale(), el.getValue()));
	    }
	}
	buffer.append(LINE_SEPARATOR);
	return buffer.toString();
    }
}
