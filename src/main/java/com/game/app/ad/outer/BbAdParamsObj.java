/*
 * Value object whose constructors fix adType and amount and build jsonParams from them once.
 */
package com.game.app.ad.outer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad show asked for: the ad type and, for a reward, its amount. jsonParams is the request as the
 * game sees it; JavascriptRequest hands it back to the game under "communicate" with the show's
 * status.
 */
public class BbAdParamsObj {
    public int adType;
    public int amount;
    public String jsonParams;

    public BbAdParamsObj(int adType) {
        // A type alone means an amount of 0.
        this(0, adType);
    }

    public BbAdParamsObj(int amount, int adType) {
        this.adType = adType;
        this.amount = amount;
        try {
            // For example, amount 10 and adType 2 give {"ad_type":2,"amount":10}; later changes to
            // the public fields do not update this string.
            jsonParams = new JSONObject().put("ad_type", adType).put("amount", amount).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
