/*
 * Orders percentage strings by number: it strips the "%" signs and passes both strings to the
 * shared DoubleComparator, which falls back to text order.
 */
package com.quaravo.distribucion.commons.base.lang.comparators;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compare Strings formatted according to a percentage
 */
public class PercentageComparator implements Comparator<String>, Serializable {
    private static final long serialVersionUID = 641607929688490354L;
    private static final String PERCENTAGE_SYMBOL = "%";

    private static final PercentageComparator instance = new PercentageComparator();

    private PercentageComparator() {
    }

    /**
     * Returns the instance of the comparator.
     */
    public static PercentageComparator getInstance() {
	return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(final String arg0, final String arg1) {
	// Every "%" is removed, not only a trailing one, so "12.5%" against "9%" compares 12.5 with 9
	// and returns a positive result.
	return DoubleComparator.getInstance().compare(
		arg0.replace(PERCENTAGE_SYMBOL, ""),
		arg1.replace(PERCENTAGE_SYMBOL, ""));
    }

}
