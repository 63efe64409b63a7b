/*
 * Fills ad tracking URL templates with the ad's size, touch point and click id. Each setter stores
 * its value as a string and falls back to -999 for a number that is zero or negative.
 * replaceMacros then replaces every macro key in each URL with the stored value.
 */
package com.renrimex.family.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：宏替换
 */

public class MacroReplacer {
    /**
     * The order here must match the switch in replaceMacros, which picks each value by index.
     */
    public String[] macroKeys = new String[]{"__WIDTH__", "__HEIGHT__", "__DOWN_X__", "__DOWN_Y__", "__UP_X__", "__UP_Y__", "__CLICK_ID__"};
    public String width = "-999";
    public String height = "-999";
    public String pointX = "-999";
    public String pointY = "-999";
    /**
     * clickId starts empty, so __CLICK_ID__ is removed from URLs until a non-empty id is set.
     */
    public String clickId = "";

    public void setHeight(int height) {
        if (height > 0) {
            this.height = String.valueOf(height);
        } else {
            this.height = "-999";
        }
    }

    public void setWidth(int width) {
        if (width > 0) {
            this.width = String.valueOf(width);
        } else {
            this.width = "-999";
        }
    }

    public void setPointX(int x) {
        if (x > 0) {
            this.pointX = String.valueOf(x);
        } else {
            this.pointX = "-999";
        }
    }

    public void setPointY(int y) {
        if (y > 0) {
            this.pointY = String.valueOf(y);
        } else {
            this.pointY = "-999";
        }
    }

    /**
     * A null or empty id keeps the previous value rather than clearing it.
     */
    public void setClickId(String clickId) {
        if (!TextUtils.isEmpty(clickId))
            this.clickId = clickId;
    }

    /**
     * For example, with width 720 and height 0, "w=__WIDTH__&h=__HEIGHT__" becomes "w=720&h=-999".
     */
    public List<String> replaceMacros(List<String> urls) {
        // An empty list is returned as the same instance. Otherwise a new list is returned and the
        // input list is left unchanged.
        if (urls.size() >= 1) {
            ArrayList replacedUrls = new ArrayList();

            for (int i = 0; i < urls.size(); ++i) {
                String url = urls.get(i);

                for (int j = 0; j < macroKeys.length; ++j) {
                    switch (j) {
                        case 0:
                            url = url.replace(macroKeys[j], width);
                            break;
                        case 1:
                            url = url.replace(macroKeys[j], height);
                            break;
                        case 2:
                            url = url.replace(macroKeys[j], pointX);
                            break;
                        case 3:
                            url = url.replace(macroKeys[j], pointY);
                            break;
                        // The down and up macros share one point: __DOWN_X__ and __UP_X__ both
                        // take pointX, and both Y macros take pointY.
                        case 4:
                            url = url.replace(macroKeys[j], pointX);
                            break;
                        case 5:
                            url = url.replace(macroKeys[j], pointY);
                            break;
                        case 6:
                            url = url.replace(macroKeys[j], clickId);
                            break;
                        default:
                    }
                }
                replacedUrls.add(url);
            }
            urls = replacedUrls;
        }
        return urls;
    }
}
