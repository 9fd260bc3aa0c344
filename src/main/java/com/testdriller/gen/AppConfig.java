/*
 * Holds fixed app settings: the country choices, the map catalog asset path and the premium flag.
 */
package com.testdriller.gen;

/**
 * The app's fixed settings and its activation state.
 */
public class AppConfig {
    /**
     * A public array, so its entries can be changed; "OTHER" comes last as the catch-all choice.
     */
    public static final String[] countries = {"NIGERIA", "BENIN", "CAMEROON", "GHANA", "NIGER", "TOGO", "OTHER"};

    /**
     * The map catalog asset: a JSON list of entries with name, map and file.
     */
    public static final String CATALOG_ROOT = "map/catalog.json";

    // Activation is not granted anywhere in this app: nothing here sets this.
    private static boolean premium = false;

    public static boolean isPremium() {
        return premium;
    }

    public static String getShareMessage(String footer) {
        return footer;
    }
}
