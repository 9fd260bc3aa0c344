/*
 * Tints drawables and decodes bitmaps from resources or from assets.
 */
package com.testdriller.gen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableUtils {

    public static void tint(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // from the same resource.
        drawable.mutate().setTint(color);
    }

    public static Bitmap loadBitmap(Context context, int resourceId) {
        // Returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * @return the bitmap of an image asset, or null if it cannot be read
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream stream = context.getAssets().open(assetPath)) {
            // decodeStream also returns null when the asset is not an image.
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }
}
