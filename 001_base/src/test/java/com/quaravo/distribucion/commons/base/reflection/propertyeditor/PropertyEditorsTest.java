/*
 * Tests the text-to-value property editors for booleans, dates and numbers. With their flag true
 * the boolean and number editors map empty text to null, with it false to false or zero;
 * surrounding spaces are trimmed, and an unsupported target type or unparsable text is refused
 * with IllegalArgumentException.
 */
package com.quaravo.distribucion.commons.base.reflection.propertyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.beans.PropertyEditor;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PropertyEditorsTest {

    /**
     * Sets the text and returns the converted value, so one call shows what a string becomes.
     */
    private static Object edit(final PropertyEditor editor, final String text) {
        editor.setAsText(text);
        return editor.getValue();
    }

    /**
     * Passes only if setAsText throws IllegalArgumentException; otherwise it fails naming the
     * offending text.
     */
    private static void assertRefused(final PropertyEditor editor, final String text) {
        try {
            editor.setAsText(text);
            fail(text);
        } catch (final IllegalArgumentException e) {
            // refused
        }
    }

    @Test
    public void booleanEditor() {
        assertNull(edit(new BooleanPropertyEditor(true), ""));
        assertEquals(Boolean.FALSE, edit(new BooleanPropertyEditor(false), ""));
        assertEquals(Boolean.TRUE, edit(new BooleanPropertyEditor(false), " TRUE "));
        // Text other than true, ignoring case and spaces, becomes false rather than being refused.
        assertEquals(Boolean.FALSE, edit(new BooleanPropertyEditor(false), "yes"));
    }

    @Test
    public void dateEditor() {
        final Date date = new GregorianCalendar(2024, Calendar.JANUARY, 31).getTime();
        assertNull(edit(new DatePropertyEditor(Date.class, "dd/MM/yyyy"), ""));
        assertEquals(date, edit(new DatePropertyEditor(Date.class, "dd/MM/yyyy"), " 31/01/2024 "));
        // With Calendar as target the editor yields a Calendar at the same instant as the Date
        // result; getAsText below formats it back with the same pattern.
        assertEquals(date, ((Calendar) edit(new DatePropertyEditor(Calendar.class, "dd/MM/yyyy"), "31/01/2024")).getTime());
        final DatePropertyEditor calendarEditor = new DatePropertyEditor(Calendar.class, "dd/MM/yyyy");
        calendarEditor.setAsText("31/01/2024");
        assertEquals("31/01/2024", calendarEditor.getAsText());
        assertRefused(new DatePropertyEditor(Date.class, "dd/MM/yyyy"), "tomorrow");
        // String is not a date type, so even well-formed text is refused.
        assertRefused(new DatePropertyEditor(String.class, "dd/MM/yyyy"), "31/01/2024");
    }

    @Test
    public void numberEditor() {
        assertNull(edit(new NumberPropertyEditor(Integer.class, true), ""));
        assertEquals(0L, edit(new NumberPropertyEditor(Long.class, false), ""));
        // "12.00" becomes Integer 12, while "12.5" is refused below for Long.
        assertEquals(12, edit(new NumberPropertyEditor(Integer.class, false), "12.00"));
        // A primitive class works as target and gives a boxed Double.
        assertEquals(2.5d, edit(new NumberPropertyEditor(double.class, false), " 2.5 "));
        assertRefused(new NumberPropertyEditor(Integer.class, false), "twelve");
        assertRefused(new NumberPropertyEditor(Long.class, false), "12.5");
        assertRefused(new NumberPropertyEditor(String.class, false), "12");
    }
}
