package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AssetBitmapLoader {
    public static Bitmap loadAssetBitmap(Context context, String name) {
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeStream(context.getAssets().open(name));
            return result;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
