/*
 * Robolectric test that calls DecimalDigitsInputFilter's filter as typing at the end of a field
 * would: null keeps the input, an empty string drops it.
 */
package com.mx.draberex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecimalDigitsInputFilterTest {

    private static CharSequence type(DecimalDigitsInputFilter filter, String before, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(before), before.length(), before.length());
    }

    @Test
    public void keepsIntegerAndDecimalDigitsWithinTheirLimits() {
        DecimalDigitsInputFilter price = new DecimalDigitsInputFilter(4, 2);
        // With 4 integer and 2 decimal digits, 1234.5 and 12.34 pass, while a fifth integer digit,
        // a third decimal, a letter, or a point with 0 decimals allowed is dropped.
        assertNull(type(price, "1234", ".5"));
        assertNull(type(price, "12.3", "4"));
        assertEquals("", type(price, "1234", "5"));
        assertEquals("", type(price, "12.34", "5"));
        assertEquals("", type(price, "12", "a"));
        assertEquals("", type(new DecimalDigitsInputFilter(8, 0), "12", "."));
        // a deletion is checked against what it leaves
        assertNull(price.filter("", 0, 0, new SpannedString("12.34"), 2, 3));
    }
}
