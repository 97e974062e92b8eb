/*
 * Converts text to a date value of one configured class (Date, Calendar or GregorianCalendar) and
 * back, using a single SimpleDateFormat pattern. setAsText maps null or empty text to null and
 * otherwise hands the trimmed text to parseDate, which picks the result type by exact class.
 * getAsText formats a Calendar through its time and any other value directly. Both a parse failure
 * and an unsupported target class end in IllegalArgumentException.
 */
package com.quaravo.distribucion.commons.base.reflection.propertyeditor;

import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Convierte datos de String en Date y viceversa
 * 
 */
public class DatePropertyEditor extends PropertyEditorSupport {

    private final Class<?> clazz;
    private final SimpleDateFormat format;

    /**
     * Crea el editor
     * 
     * @param clazz
     *            Clase tipo fecha a convertir
     * @param dateFormat
     *            Formato a emplear en las fechas
     */
    public DatePropertyEditor(final Class<?> clazz, final String dateFormat) {
        this.clazz = clazz;
        // The same formatter serves getAsText and setAsText, so both directions use one pattern.
        this.format = new SimpleDateFormat(dateFormat);
    }

    @Override
    public final String getAsText() {
        final Object value = getValue();
        // In the editor's format, so the text parses back through setAsText.
        if (value == null) {
            return "";
        } else if (value instanceof Calendar) {
            return format.format(((Calendar) value).getTime());
        } else {
            return format.format(value);
        }
    }

    @Override
    public final void setAsText(final String text) throws IllegalArgumentException {
        // Whitespace-only text is not treated as empty: "  " passes this check, is trimmed to ""
        // in parseDate, fails to parse and raises IllegalArgumentException instead of setting
        // null.
        if (text == null || text.isEmpty()) {
            this.setValue(null);
        } else {
            this.setValue(parseDate(text, clazz, format));
        }
    }

    private static Object parseDate(final String text, final Class<?> targetClass, final DateFormat format) {
        final String trimmed = text.trim();

        try {
            // Exact class equality is used, so a subclass of Date such as java.sql.Date reaches
            // the last branch and is rejected.
            if (targetClass.equals(Date.class)) {
                return format.parse(trimmed);
            } else if (targetClass.equals(Calendar.class)) {
                // Calendar.getInstance returns a calendar for the default time zone and locale,
                // whose time is then replaced by the parsed instant.
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(format.parse(trimmed));
                return calendar;
            } else if (targetClass.equals(GregorianCalendar.class)) {
                final GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(format.parse(trimmed));
                return calendar;
            } else {
                throw new IllegalArgumentException("Cannot convert String [" + text + "] to target class [" + //$NON-NLS-1$ //$NON-NLS-2$
                        targetClass.getName() + "]");
            }
        } catch (final ParseException ex) {
            // The message quotes the text as received, before trimming.
            throw new IllegalArgumentException("Cannot convert String [" + text + "] to target class [" + //$NON-NLS-1$ //$NON-NLS-2$
                    targetClass.getName() + "]");
        }

    }

}
