/*
 * Turns an asset stream into a String: readText drains it and decodes it as UTF-8, while
 * readDecrypted only closes the stream and fails.
 */
package com.testdriller.gen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text of JSON assets.
 */
public class JsonAssetReader {

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readText(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at the end, so every chunk is copied; an empty stream gives "".
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on a read error alike, so callers never close the stream
            // themselves.
            stream.close();
        }
    }

    /**
     * Encrypted assets are not decoded in this build: this always throws, and callers fall back
     * to what they have without the asset.
     */
    public static String readDecrypted(InputStream stream, String key) throws IOException {
        stream.close();
        throw new IOException("Encrypted assets are not decoded in this build");
    }
}
