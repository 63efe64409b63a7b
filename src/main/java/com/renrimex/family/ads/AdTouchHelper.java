/*
 * Thin guards around AdOperator calls. Each call builds a fresh AdOperator from the context,
 * passes the ad container on, and swallows any Exception or Error, so no failure reaches the
 * caller. handleTouch falls back to false and handleView falls back to null.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.renrimex.family.core.AdOperator;

/**
 * 功能描述：点击处理器
 */

public class AdTouchHelper {
    public static boolean handleTouch(Context context, Object adContainer, float x, float y) {

        try {
            return new AdOperator(context).checkClick(adContainer, x, y);
        } catch (Exception e) {

        } catch (Error e) {

        }
        return false;
    }

    /**
     * view must be an android.view.View, because any other type throws ClassCastException, which
     * is caught here and yields null.
     */
    public static Object handleView(Context context, Object adContainer, Object view) {

        try {
            // A view hosted by an Activity is bound through that Activity. Any other view is bound
            // directly, but only on API 24 (N) and above, and below that null is returned.
            if (((View) view).getContext() instanceof Activity) {
                return new AdOperator(context).bindContext(adContainer, ((View) view).getContext());
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return new AdOperator(context).bindView(adContainer, view);
                }
            }
        } catch (Error e) {

        } catch (Exception e) {

        }
        return null;
    }
}
