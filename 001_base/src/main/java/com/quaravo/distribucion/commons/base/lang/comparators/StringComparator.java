/*
 * Orders strings by plain text, using the same single-instance pattern as the numeric comparators,
 * so any of them can be passed where a Comparator of String is expected.
 */
package com.quaravo.distribucion.commons.base.lang.comparators;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compare Strings formatted according {@link String}
 */
public class StringComparator implements Comparator<String>, Serializable {
    private static final long serialVersionUID = -547527101234396228L;

    private static final StringComparator instance = new StringComparator();

    private StringComparator() {
    }

    /**
     * Returns the instance of the comparator.
     */
    public static StringComparator getInstance() {
	return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(final String arg0, final String arg1) {
	// Text order compares character codes, so "10" sorts before "9" and uppercase letters sort
	// before lowercase ones.
	return arg0.compareTo(arg1);
    }

}
