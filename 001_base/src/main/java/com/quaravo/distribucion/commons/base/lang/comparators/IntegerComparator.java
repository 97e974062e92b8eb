/*
 * Orders strings by their parsed int value and falls back to plain text order when either one
 * cannot be read as an int. A single shared instance is returned by getInstance.
 */
package com.quaravo.distribucion.commons.base.lang.comparators;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compare Strings formatted according {@link Integer}
 */
public class IntegerComparator implements Comparator<String>, Serializable {
    private static final long serialVersionUID = 2107647997807232249L;

    private static final IntegerComparator instance = new IntegerComparator();

    private IntegerComparator() {
    }

    /**
     * Returns the instance of the comparator.
     */
    public static IntegerComparator getInstance() {
	return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(final String arg0, final String arg1) {
	try {
	    // Parsing accepts an optional sign but no decimal point and nothing beyond the int range,
	    // so "2.5" or "3000000000" take the text fallback below.
	    final Integer arg0Integer = new Integer(arg0);
	    final Integer arg1Integer = new Integer(arg1);
	    return arg0Integer.compareTo(arg1Integer);
	} catch (NumberFormatException e) {
	    return arg0.compareTo(arg1);
	}
    }

}
