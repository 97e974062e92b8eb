package com.quaravo.distribucion.commons.base.reflection.propertyeditor;

import java.beans.PropertyEditorSupport;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Convierte datos de String en Number y viceversa
 * 
 */
public class NumberPropertyEditor extends PropertyEditorSupport {

    private final Class<?> clazz;
    private final boolean allowEmpty;

    /**
     * Crea el editor
     * 
     * @param clazz
     *            Clase tipo number a convertir
     * @param allowEmpty
     *            Indica si un texto vacio se convierte en null (si no, en 0).
     */
    public NumberPropertyEditor(final Class<?> clazz, final boolean allowEmpty) {
        this.clazz = clazz;
        this.allowEmpty = allowEmpty;
    }

    @Override
    public final String getAsText() {
        final Object value = getValue();
        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    @Override
    public final void setAsText(final String text) throws IllegalArgumentException {
        if (allowEmpty && (text == null || text.isEmpty())) {
            this.setValue(null);
        } else if (!allowEmpty && (text == null || text.isEmpty())) {
            // A 0 of clazz is stored, so a Long or BigDecimal property receives a Long or a
            // BigDecimal.
            this.setValue(parseNumber("0", clazz));
        } else {
            this.setValue(parseNumber(text, clazz));
        }
    }

    /**
     * Matching is by exact class; Number.class is parsed as BigDecimal. Parse failures throw
     * NumberFormatException, which is an IllegalArgumentException, as setAsText declares.
     */
    private static Number parseNumber(final String text, final Class<?> targetClass) {

        String trimmed = text.trim();

        if (targetClass.equals(Byte.class) || targetClass.equals(byte.class)) {
            return Byte.valueOf(trimmed);
        } else if (targetClass.equals(Short.class) || targetClass.equals(short.class)) {
            return Short.valueOf(trimmed);
        } else if (targetClass.equals(Integer.class) || targetClass.equals(int.class)) {
            // Removes a trailing dot and any zeros after it, so "12.00" becomes "12" and "7."
            // becomes "7" before the integer parse, while "12.5" still fails it.
            trimmed = trimmed.replaceAll("\\.[0]*$", "");
            return Integer.valueOf(trimmed);
        } else if (targetClass.equals(Long.class) || targetClass.equals(long.class)) {
            trimmed = trimmed.replaceAll("\\.[0]*$", "");
            return Long.valueOf(trimmed);
        } else if (targetClass.equals(BigInteger.class)) {
            trimmed = trimmed.replaceAll("\\.[0]*$", "");
            return new BigInteger(trimmed);
        } else if (targetClass.equals(Float.class) || targetClass.equals(float.class)) {
            // Float and Double also accept forms such as "1e3" and "NaN".
            return Float.valueOf(trimmed);
        } else if (targetClass.equals(Double.class) || targetClass.equals(double.class)) {
            return Double.valueOf(trimmed);
        } else if (targetClass.equals(BigDecimal.class) || targetClass.equals(Number.class)) {
            return new BigDecimal(trimmed);
        } else {
            throw new IllegalArgumentException("Cannot convert String [" + text + "] to target class [" + //$NON-NLS-1$ //$NON-NLS-2$
                    targetClass.getName() + "]");
        }

    }

}
