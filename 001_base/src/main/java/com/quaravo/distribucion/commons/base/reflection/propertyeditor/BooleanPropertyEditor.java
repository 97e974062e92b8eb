package com.quaravo.distribucion.commons.base.reflection.propertyeditor;

import java.beans.PropertyEditorSupport;

/**
 * Convierte datos de String en Boolean y viceversa
 * 
 */
public class BooleanPropertyEditor extends PropertyEditorSupport {

    private final boolean allowEmpty;

    /**
     * Crea el editor
     * 
     * @param allowEmpty
     *            Indica si un texto vacio se convierte en null (si no, en false).
     */
    public BooleanPropertyEditor(final boolean allowEmpty) {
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
        // Null and empty text count as empty; whitespace-only text is not empty and falls through
        // to the trim below.
        if (allowEmpty && (text == null || text.isEmpty())) {
            this.setValue(null);
        } else if (!allowEmpty && (text == null || text.isEmpty())) {
            this.setValue(false);
        } else {
            // Boolean.valueOf gives true only for "true", ignoring case, so any other text such as
            // "yes" or "1" becomes false and never throws.
            this.setValue(Boolean.valueOf(text.trim()));
        }
    }

}
