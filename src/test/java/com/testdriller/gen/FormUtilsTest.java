/*
 * Table-driven checks of the form validators and of the count and path helpers. Each validator
 * assertion passes the input as its message, so a failure names the offending string.
 */
package com.testdriller.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormUtilsTest {

    @Test
    public void validatorsAcceptRealValuesAndRejectMalformedOnes() {
        for (String email : new String[]{"ada@example.com", "a.b+c@mail.example.com.ng"}) {
            assertTrue(email, FormUtils.isValidEmail(email));
        }
        // Rejected emails in order: a domain without a dot, no @, an empty local part, a doubled
        // @, and a space.
        for (String email : new String[]{"ada@example", "ada.example.com", "@example.com", "ada@@example.com", "ada @example.com"}) {
            assertFalse(email, FormUtils.isValidEmail(email));
        }
        // Accepted names include a space, an apostrophe, an inner hyphen and a non-ASCII letter.
        for (String name : new String[]{"Ada", "Chinua Achebe", "O'Neil-Okafor", "Émile"}) {
            assertTrue(name, FormUtils.isValidName(name));
        }
        // Rejected names: the empty string, a digit, a leading space, and a leading hyphen.
        for (String name : new String[]{"", "Ada2", " Ada", "-Ada"}) {
            assertFalse(name, FormUtils.isValidName(name));
        }
        for (String phone : new String[]{"08031234567", "+234 803 123 4567", "0803-123-4567"}) {
            assertTrue(phone, FormUtils.isValidPhone(phone));
        }
        // Rejected phones: empty, too few digits, a letter, too many digits, and a trailing space.
        for (String phone : new String[]{"", "12345", "0803x234567", "+234 803 123 4567 8901 234", "0803 "}) {
            assertFalse(phone, FormUtils.isValidPhone(phone));
        }
    }

    @Test
    public void countsArePluralisedAndGrouped() {
        // Zero takes the plural "s" just as counts above one do; only 1 gives no suffix.
        assertEquals("s", FormUtils.pluralSuffix(0));
        assertEquals("", FormUtils.pluralSuffix(1));
        assertEquals("s", FormUtils.pluralSuffix(2));
        assertEquals("1,234,567", ListJoiner.formatCount(1234567));
        assertEquals("999", ListJoiner.formatCount(999));
        // The empty segment is skipped instead of leaving a double slash.
        assertEquals("map/flags/a.png", FormUtils.joinPath("map", "", "flags", "a.png"));
    }
}
