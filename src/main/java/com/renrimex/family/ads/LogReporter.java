/*
 * Delivers its log text to the log endpoint at most once: loadAd only forwards to initialize,
 * which builds a LogReportRequest, takes the URL from buildUrl, then the JSON body, and posts both
 * asynchronously with a TextCallback bound to this reporter. An empty text or a null context sends
 * nothing and does not use up the single report. getTimestamp and getType return fixed 0 and "".
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.text.TextUtils;

/**
 * Sends at most one log report per instance. Later loadAd or initialize calls do nothing.
 */
public class LogReporter implements AdProvider {
    public String logText;
    public boolean reported = false;

    public LogReporter(String logText) {
        this.logText = logText;
    }

    @Override
    public void loadAd(Context ct, String idStr) {
        initialize(ct);
    }

    @Override
    public void initialize(Context ct) {
        if (!reported && !TextUtils.isEmpty(logText) && ct != null) {
            // Set before the async request starts, so a repeat call made meanwhile cannot report
            // twice.
            reported = true;
            Logger.logError("事件 =========================> log");
            LogReportRequest request = new LogReportRequest(logText);
            // Must run before getExtraJson, since buildUrl is what puts cc and ts into the params.
            String api = request.buildUrl(ct);
            AdRequester mAdRequester = new AdRequester();
            mAdRequester.requestAsyncWithParams(api, request.getExtraJson(ct).toString(), new TextCallback(this));
        }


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
