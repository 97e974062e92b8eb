/*
 * Tests for the null handling in CollectionUtils: minima that skip nulls, emptiness checks, and
 * list or array cleaning.
 */
package com.quaravo.distribucion.commons.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CollectionUtilsTest {

    @Test
    public void minimaSkipNulls() {
        // Nulls are skipped, so the minimum of null, 3 and 1 is 1; a list of nulls only gives
        // null.
        assertEquals(Integer.valueOf(1), CollectionUtils.min(Arrays.asList(null, 3, 1)));
        assertNull(CollectionUtils.min(Arrays.<Integer>asList(null, null)));
        // minByPos returns an index: 2 for the value 2; 0 when every entry is null; 0 when the
        // minimum repeats, so the first position wins.
        assertEquals(2, CollectionUtils.minByPos(Arrays.asList(null, 5, 2)));
        assertEquals(0, CollectionUtils.minByPos(Arrays.<Integer>asList(null, null)));
        assertEquals(0, CollectionUtils.minByPos(Arrays.asList(4, 4)));
        // With reverseOrder the smallest is the largest value, 5 at index 1, and the trailing null
        // is skipped.
        assertEquals(1, CollectionUtils.minByPos(Collections.<Integer>reverseOrder(), Arrays.asList(2, 5, null)));
    }

    @Test
    public void emptinessAndCleaning() {
        final Map<String, String> nullsOnly = new HashMap<String, String>();
        nullsOnly.put("a", null);
        // A map whose only values are null counts as empty, and so does a null map.
        assertTrue(CollectionUtils.isEmptyOrNull(nullsOnly));
        nullsOnly.put("b", "x");
        assertFalse(CollectionUtils.isEmptyOrNull(nullsOnly));
        assertTrue(CollectionUtils.isEmptyOrNull((Map<String, String>) null));
        // satinizeList turns null into an empty list instead of returning null.
        assertTrue(CollectionUtils.satinizeList(null).isEmpty());
        // Entries are trimmed and a null entry becomes the empty string, in both the list and the
        // array forms.
        assertEquals(Arrays.asList("a", ""), CollectionUtils.trimList(Arrays.asList(" a ", null)));
        assertEquals("[b, ]", Arrays.toString(CollectionUtils.trimArray(new String[] {"b ", null})));
    }
}
