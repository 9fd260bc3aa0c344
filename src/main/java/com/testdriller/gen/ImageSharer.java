/*
 * Writes a bitmap as a PNG into the app's cache and opens the system share chooser with that image
 * and a text. The file is handed over as a FileProvider content URI, so the receiving app reads it
 * under a granted permission rather than by file path.
 */
package com.testdriller.gen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares an image with a text through the system's chooser.
 */
public class ImageSharer {

    public static void shareImage(Context context, Bitmap bitmap, String text) {
        File folder = new File(context.getCacheDir(), "shared");
        folder.mkdirs();
        // The file name never changes, so each call overwrites the image of the previous share.
        File file = new File(folder, "map.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the image to share", e);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(share, "Share via");
        // NEW_TASK lets a context that is not an Activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
