/*
 * Checks that the number comparators compare by numeric value when both strings parse and fall
 * back to character order when they do not, and that StringComparator compares by character.
 */
package com.quaravo.distribucion.commons.base.lang.comparators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComparatorsTest {

    @Test
    public void numbersCompareByValueWhereBothParse() {
        assertTrue(DoubleComparator.getInstance().compare("10", "9") > 0);
        assertTrue(IntegerComparator.getInstance().compare("10", "9") > 0);
        assertEquals(0, IntegerComparator.getInstance().compare("007", "7"));
        // The percent sign is accepted, so 12.5 is compared with 9.
        assertTrue(PercentageComparator.getInstance().compare("12.5%", "9%") > 0);
    }

    @Test
    public void textComparesByCharacterOtherwise() {
        assertTrue(DoubleComparator.getInstance().compare("10", "9x") < 0);
        // 2.5 is not an integer, so character order decides, and '2' sorts after '1'.
        assertTrue(IntegerComparator.getInstance().compare("2.5", "10") > 0);
        assertTrue(PercentageComparator.getInstance().compare("a%", "b%") < 0);
        assertTrue(StringComparator.getInstance().compare("10", "9") < 0);
    }
}
