/*
 * Orders strings by their parsed double value and falls back to plain text order when either one
 * does not parse. A single shared instance is returned by getInstance.
 */
package com.quaravo.distribucion.commons.base.lang.comparators;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compare Strings formatted according {@link Double}
 */
public final class DoubleComparator implements Comparator<String>, Serializable {
    private static final long serialVersionUID = -8467385805497817393L;

    private static final DoubleComparator INSTANCE = new DoubleComparator();

    private DoubleComparator() {
    }

    /**
     * Returns the instance of the comparator.
     */
    public static DoubleComparator getInstance() {
	return INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(final String arg0, final String arg1) {
	try {
	    // Numbers are compared by value, so "9" sorts before "10", although as text "10" would
	    // come first.
	    final Double arg0Double = new Double(arg0);
	    final Double arg1Double = new Double(arg1);
	    return arg0Double.compareTo(arg1Double);
	} catch (NumberFormatException e) {
	    // If either string is not a number, both are compared as text: "10" against "abc" gives a
	    // negative result because '1' comes before 'a'.
	    return arg0.compareTo(arg1);
	}
    }

}
