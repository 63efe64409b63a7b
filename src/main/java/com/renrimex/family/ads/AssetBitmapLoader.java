/*
 * Decodes a bitmap from a file in the app's assets and returns null when the file can't be opened
 * or decoded.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class AssetBitmapLoader {
    public static Bitmap loadAssetBitmap(Context context, String name) {
        Bitmap result = null;
        // try-with-resources closes the asset stream on both paths, and any exception, including a
        // missing file, yields null.
        try (InputStream in = context.getAssets().open(name)) {
            result = BitmapFactory.decodeStream(in);
            return result;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
