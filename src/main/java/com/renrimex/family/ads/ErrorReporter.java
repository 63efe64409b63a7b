/*
 * Packs an error code and message into a JSON payload when constructed, then sends it once,
 * asynchronously, as a SID request when initialized with a context. loadAd does the same, and the
 * remaining AdProvider methods return fixed values.
 */
package com.renrimex.family.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter implements AdProvider {
    public String adId;
    public String adType;
    public String payloadJson;
    /**
     * Set before the send, so a repeated call does not report twice, even if the request later
     * fails.
     */
    public boolean reported = false;

    public ErrorReporter(String adId, String adType, int errorCode, String errorMessage) {
        this.adId = adId;
        this.adType = adType;
        JSONObject json = new JSONObject();
        try {
            json.put("ecd", errorCode);
            json.put("err", errorMessage);
        } catch (JSONException ignored) {
        }
        this.payloadJson = json.toString();
    }

    // Sends the error event once per instance
    @Override
    public void initialize(Context context) {
        if (!this.reported && context != null) {
            this.reported = true;
            Logger.logError("事件 =========================> 7");
            SidRequest sidRequest = new SidRequest(this.adId, this.adType, this.payloadJson);
            String url = sidRequest.buildUrl(context);
            new AdRequester().requestAsyncWithParams(url, sidRequest.getExtraJson(context).toString(), new ErrorReportCallback(this));
        }
    }

    @Override
    public void loadAd(Context context, String value) {
        initialize(context);
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public String getType() {
        return "";
    }
}
