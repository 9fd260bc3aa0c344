/*
 * A fixed line of text for the app to put with what it shares.
 */
package com.testdriller.gen;

/**
 * Texts that go with what the app shares.
 */
public class ShareStrings {
    public static final String FOOTER = "Practise for JAMB with the JAMB CBT Practice app.";
}
