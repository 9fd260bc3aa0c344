/*
 * Opens asset streams, optionally buffered, and reads an asset's whole text through
 * JsonAssetReader, turning read failures into unchecked exceptions.
 */
package com.testdriller.gen;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files from the app's assets.
 */
public class AssetReader {

    public static InputStream openAsset(Context context, String path, boolean buffered) throws IOException {
        InputStream stream = context.getAssets().open(path);
        // The caller owns the returned stream and must close it.
        return buffered ? new BufferedInputStream(stream) : stream;
    }

    /**
     * The asset's text; a missing asset throws IllegalArgumentException.
     */
    public static String readAssetText(Context context, String path) {
        try {
            // The stream is handed on without being closed here, so closing is left to
            // JsonAssetReader.readText.
            return JsonAssetReader.readText(openAsset(context, path, true));
        } catch (IOException e) {
            // Any IOException, not only a missing asset, becomes this exception, with the cause
            // kept.
            throw new IllegalArgumentException("Cannot read asset " + path, e);
        }
    }

    public static String readText(Context context, String path) {
        return readAssetText(context, path);
    }
}
