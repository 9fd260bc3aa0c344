/*
 * Small string helpers for the SVG code. They check for empty strings, parse SVG text into a DOM
 * Document, join and parse lists of floats, and provide a regex replacer whose subclasses compute
 * each replacement from the current match. parseFloats does the number parsing, and toFloats only
 * unboxes its list into an array.
 */
package com.zenvotro.svggraphics;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class Strings {

    /**
     * True for both null and "", so callers need no separate null check.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    /**
     * Parses SVG markup. Names are kept as written, so "xlink:href" stays one attribute name.
     */
    public static Document parseDocument(String xml) {
        // Any failure is rethrown as IllegalArgumentException, including a null argument, because
        // the null dereference in xml.getBytes happens inside the try. The text is always encoded
        // as UTF-8 before parsing.
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            return factory.newDocumentBuilder().parse(
                    new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid SVG markup", e);
        }
    }

    /**
     * Each float is appended through Float.toString. For example, join(",", {1f, 2.5f}) gives
     * "1.0,2.5", and an empty array gives "".
     */
    public static String join(String separator, float[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * Empty tokens, as left by a leading separator, are skipped.
     */
    public static float[] toFloats(String[] values) {
        // Any non-numeric token makes parseFloats throw NumberFormatException. For example, ",1 2"
        // split on "[\\s,]+" gives {"", "1", "2"}, and the result is {1, 2}.
        List<Float> numbers = parseFloats(values);
        float[] result = new float[numbers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = numbers.get(i);
        }
        return result;
    }

    public static List<Float> parseFloats(String[] values) {
        List<Float> numbers = new ArrayList<Float>();
        for (String value : values) {
            // A whitespace-only token counts as empty, so it is skipped instead of failing to
            // parse.
            if (value.trim().length() > 0) {
                numbers.add(Float.valueOf(value.trim()));
            }
        }
        return numbers;
    }

    /**
     * Replaces every match of a pattern with the text that getReplacement gives for it.
     */
    public static abstract class RegexReplacer {
        private final Pattern pattern;
        /**
         * Set anew by every replaceAll call. group is therefore meaningful only while
         * getReplacement is running inside that call.
         */
        private Matcher matcher;

        public RegexReplacer(String regex, int flags) {
            pattern = Pattern.compile(regex, flags);
        }

        /**
         * @return group i of the match being replaced
         */
        public String group(int i) {
            return matcher.group(i);
        }

        public abstract String getReplacement();

        public String replaceAll(String text) {
            matcher = pattern.matcher(text);
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                // quoteReplacement makes "$" and "\" in the computed text literal, instead of
                // being read as group references or escapes.
                matcher.appendReplacement(result, Matcher.quoteReplacement(getReplacement()));
            }
            // Copies the text after the last match. With no matches, the result is the whole
            // input.
            matcher.appendTail(result);
            return result.toString();
        }
    }
}
