package com.renrimex.family.ads;

import android.content.Context;
import android.text.TextUtils;

import com.renrimex.family.sd.dl.domain.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends one section ("download", "startinstall", "install") of a download's report info. Each
 * entry is "post>>url>>json" or "get>>url".
 */
public class StatUrlHandler {

    public static void handleExtraInfo(String key, Context context, DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.getReportInfo())) {
            return;
        }
        try {
            JSONObject section = new JSONObject(info.getReportInfo()).optJSONObject(key);
            if (section == null) {
                return;
            }
            JSONArray urls = section.optJSONArray("url");
            for (int i = 0; urls != null && i < urls.length(); i++) {
                String[] parts = urls.getString(i).split(">>", 3);
                if (parts.length < 2) {
                    continue;
                }
                if ("post".equals(parts[0])) {
                    new AdRequester().requestAsyncWithParams(parts[1], parts.length > 2 ? parts[2] : "", null);
                } else {
                    new AdRequester().requestAsync(parts[1], null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
