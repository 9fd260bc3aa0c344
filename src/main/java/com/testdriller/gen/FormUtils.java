/*
 * Validates form input with whole-string regular expressions, joins asset paths, builds spinner
 * adapters and picks a plural suffix.
 */
package com.testdriller.gen;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks and helpers for the app's forms and files.
 */
public class FormUtils {
    private static final Pattern EMAIL = Pattern.compile("[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)*\\.[A-Za-z]{2,}");
    private static final Pattern NAME = Pattern.compile("[\\p{L}][\\p{L} .'\\-]*");
    /**
     * A digit first and last with 6 to 18 characters between, so "12345678" passes and a 7-digit
     * number fails.
     */
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9][0-9 \\-]{6,18}[0-9]");

    /**
     * @return "s" for any count but 1, to follow a noun
     */
    public static String pluralSuffix(int count) {
        // 0 also gives "s", as in "0 questions".
        return count == 1 ? "" : "s";
    }

    public static boolean isValidEmail(String value) {
        // matches needs the whole string to fit, so text around an address fails.
        return EMAIL.matcher(value).matches();
    }

    /**
     * Letters, with spaces, dots, apostrophes and hyphens after the first.
     */
    public static boolean isValidName(String value) {
        return NAME.matcher(value).matches();
    }

    /**
     * 8 to 20 digits, spaces or hyphens, with an optional leading +.
     */
    public static boolean isValidPhone(String value) {
        return PHONE.matcher(value).matches();
    }

    /**
     * Joins path parts with "/", leaving out empty ones.
     */
    public static String joinPath(String... parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are skipped, so joinPath(null, "a.png") gives "a.png" with no
            // leading slash; slashes inside parts are kept as they are.
            if (part == null || part.length() == 0) {
                continue;
            }
            if (path.length() > 0) {
                path.append('/');
            }
            path.append(part);
        }
        return path.toString();
    }

    /**
     * A spinner adapter over the items.
     */
    public static ArrayAdapter<String> createAdapter(Context context, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, items);
        // The spinner uses simple_spinner_item when closed and the dropdown layout for its open
        // list.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public static ArrayAdapter<String> createCountryAdapter(Context context, String[] countries) {
        // Arrays.asList gives a fixed-size list, so calling add or remove on this adapter throws.
        return createAdapter(context, Arrays.asList(countries));
    }

    public static ArrayAdapter<String> createStateAdapter(Context context, String[] states) {
        return createAdapter(context, Arrays.asList(states));
    }
}
