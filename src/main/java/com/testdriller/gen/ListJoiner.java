/*
 * Formats counts and joins strings for display.
 */
package com.testdriller.gen;

import java.util.List;
import java.util.Locale;

public class ListJoiner {

    /**
     * @return the count with thousands separators, e.g. "1,250"
     */
    public static String formatCount(int count) {
        // Locale.US keeps the comma separator whatever the device locale; -1250 gives "-1,250".
        return String.format(Locale.US, "%,d", count);
    }

    public static String join(List<String> values, String separator) {
        return String.join(separator, values);
    }
}
