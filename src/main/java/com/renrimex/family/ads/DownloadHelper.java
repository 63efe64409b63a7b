package com.renrimex.family.ads;

import android.content.Context;
import android.content.IntentFilter;

import com.renrimex.family.clear.PxReceiver;
import com.renrimex.family.sd.dl.DownloadService;
import com.renrimex.family.sd.dl.domain.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {

    /**
     * Each entry is "method>>url". The first entry is always a "post" with its extra JSON
     * appended; the tracker's own URLs use post when reportMethod is 1 and get otherwise.
     */
    public static JSONObject buildDownloadReport(Context context, AdTracker adView) {
        JSONObject downloadData = null;
        try {
            final String method = adView.tracker.reportMethod == 1 ? "post" : "get";
            // Event code "10" marks the download report; the start-install and install reports use
            // "5" and "11".
            CommonReportRequest request = new CommonReportRequest("10", adView.tracker, "");
            downloadData = new JSONObject();
            JSONArray urlArray = new JSONArray();
            urlArray.put("post" + ">>" + request.buildUrl(context) + ">>" + request.getExtraJson(context).toString());
            for (String url : adView.tracker.macroReplacer.replaceMacros(adView.tracker.downloadUrls)) {
                urlArray.put(method + ">>" + url);
            }
            downloadData.put("url", urlArray);
        } catch (Exception e) {
            // Any failure drops the whole section, so the caller gets null instead of a partial
            // list.
            downloadData = null;
            e.printStackTrace();
        }

        return downloadData;
    }


    public static JSONObject buildStartInstallReport(Context context, AdTracker adView) {
        JSONObject startinstallData = null;
        try {
            final String method = adView.tracker.reportMethod == 1 ? "post" : "get";
            CommonReportRequest request = new CommonReportRequest("5", adView.tracker, "");
            startinstallData = new JSONObject();
            JSONArray urlArray = new JSONArray();
            urlArray.put("post" + ">>" + request.buildUrl(context) + ">>" + request.getExtraJson(context).toString());
            for (String url : adView.tracker.macroReplacer.replaceMacros(adView.tracker.startUrls)) {
                urlArray.put(method + ">>" + url);
            }
            startinstallData.put("url", urlArray);
        } catch (Exception e) {
            startinstallData = null;
            e.printStackTrace();
        }
        return startinstallData;
    }


    public static JSONObject buildInstallReport(Context context, AdTracker adView) {
        JSONObject installData = null;
        try {
            final String method = adView.tracker.reportMethod == 1 ? "post" : "get";
            CommonReportRequest request = new CommonReportRequest("11", adView.tracker, "");
            installData = new JSONObject();
            JSONArray urlArray = new JSONArray();
            urlArray.put("post" + ">>" + request.buildUrl(context) + ">>" + request.getExtraJson(context).toString());
            for (String url : adView.tracker.macroReplacer.replaceMacros(adView.tracker.installUrls)) {
                urlArray.put(method + ">>" + url);
            }
            installData.put("url", urlArray);
        } catch (Exception e) {
            installData = null;
            e.printStackTrace();
        }
        return installData;
    }

    /**
     * Sections that failed to build are left out; if all three fail the result is "{}", and null
     * comes back only when JSON assembly itself throws.
     */
    public static String buildReportInfo(Context context, AdTracker adView) {
        String reportInfo = null;
        try {
            JSONObject json = new JSONObject();
            JSONObject download = buildDownloadReport(context, adView);
            if (download != null) {
                json.put("download", download);
            }

            JSONObject startinstall = buildStartInstallReport(context, adView);
            if (startinstall != null) {
                json.put("startinstall", startinstall);
            }

            JSONObject install = buildInstallReport(context, adView);
            if (install != null) {
                json.put("install", install);
            }
            reportInfo = json.toString();
        } catch (JSONException e) {
            reportInfo = null;
            e.printStackTrace();
        }
        return reportInfo;
    }


    /**
     * The report JSON travels with the download info. Errors are only printed, so the caller
     * learns nothing when a download fails to start.
     */
    public static void downloadWithReport(Context context, AdViewHolder view, String url) {
        try {
            DownloadService.download(context,
                    new DownloadInfo.Builder()
                            .setPid(view.tracker.pid)
                            .setUrl(url)
                            .setIconurl(view.adData.iconUrl)
                            .setTitle(view.adData.title)
                            .setPackageName(view.adData.packageName)
                            .setReportInfo(buildReportInfo(context, view))
                            .build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void downloadUrl(Context context, String url) {
        try {
            DownloadService.download(context,
                    new DownloadInfo.Builder()
                            .setUrl(url)
                            .build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when context or holder is null. The caller owns the returned receiver and must
     * unregister it.
     */
    public static PxReceiver registerCallbackReceiver(Context context, AdViewHolder holder) {
        PxReceiver receiver = null;
        if (context != null && holder != null) {
            receiver = new PxReceiver(holder);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renrimex.family.sd.dl.CALLBACK");
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        return receiver;
    }


}
