/*
 * Handles clicks on ads of info type 1 by launching the target app or downloading it. After the
 * base click report, a click either continues at once or first asks in a dialog. startDownload
 * then either requests landingUrl and hands the reply to a ResponseCallback, or goes straight to
 * launchOrDownload. launchOrDownload launches the package if it is installed; otherwise it reads
 * adData.minHeight as a state that picks between starting a download from sourceId and showing a
 * toast. Public static wrappers let other classes reach the private steps.
 */
package com.renrimex.family.ads;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renrimex.family.clear.PxReceiver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadClickHandler extends AdViewHolder
{

    public PxReceiver receiver;

    public DownloadClickHandler(AdConfig tracker, AdConfig adData)
    {
        super(tracker, adData);
    }

    @Override public void reportClickEvent(View view, String touch)
    {
        super.reportClickEvent(view, touch);
        // Downloads at once when downAppConfirm is 0 or the device is on Wi-Fi. Otherwise
        // the user must confirm in a dialog first.
        if (tracker.downAppConfirm == 0 || NetworkUtils.isWifi(
            view.getContext()))
            startDownload(view);
        else
            showWifiDialog(view);
    }

    /**
     * The positive button's listener also receives the view, and the negative button's listener
     * gets only this handler.
     */
    private void showWifiDialog(View view)
    {
        try
        {
            AlertDialog.Builder b =
                new AlertDialog.Builder(view.getContext(), android.R.style.Theme_DeviceDefault_Dialog);
            b.setIcon(null);
            b.setTitle("当前非wifi,继续下载");
            b.setMessage("点击确定");
            b.setPositiveButton("确定", new DialogClickListener(this, view));
            b.setNegativeButton("取消", new DismissClickListener(this));
            b.show();
        }
        catch (Exception | Error e)
        {
            // do nothing
        }
    }

    @Override public int getInfoType()
    {
        return 1;
    }

    private void startDownload(final View view)
    {
        // When displayMode is 2 nothing is launched or downloaded here; the request runs
        // asynchronously and its reply goes to the ResponseCallback built with this handler and
        // the view.
        if (adData.displayMode == 2)
        {
            AdRequester client = new AdRequester();
            client.requestAsync(adData.landingUrl, new ResponseCallback(this, view));
        }
        else
        {
            launchOrDownload(view);
        }
    }

    private void launchOrDownload(View view)
    {
        // packageName serves both the installed check and the launch intent.
        boolean isInstalled =
            AndroidUtils.isPackageInstalled(view.getContext(), adData.packageName);

        if (isInstalled)
        {
            try
            {
                Intent targetIntent = view.getContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(adData.packageName);
                view.getContext().startActivity(targetIntent);
                // No case of the switch below handles 1, so a later click after the package has
                // gone does nothing.
                adData.minHeight = 1;

            }
            catch (Exception e)
            {
            }
        }
        else
        {
            // Only 0, 3, 8 and 16 start a download, and 4 only shows a toast; any other value is
            // ignored.
            switch (adData.minHeight)
            {
                case 0:
                case 8:
                case 16:
                case 3:
                    // The receiver is registered on the first download and kept in the field, so
                    // later downloads don't register another.
                    if (receiver == null)
                    {
                        receiver = DownloadHelper.registerCallbackReceiver(view.getContext(), this);
                    }
                    reportDownload(view);
                    DownloadHelper.downloadWithReport(view.getContext(), this, adData.sourceId);
                    break;
                case 4:
                    Toast.makeText(view.getContext(), "拼命下载中...", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    public static void launchOrDownloadStatic(DownloadClickHandler handler, View view)
    {
        handler.launchOrDownload(view);
    }

    public static void startDownloadStatic(DownloadClickHandler handler, View view)
    {
        handler.startDownload(view);
    }

    public static void handleResponse(DownloadClickHandler handler, Object object)
    {
        handler.extractClickUrl(object);
    }

    private void extractClickUrl(Object object)
    {
        if (object instanceof JSONObject)
        {
            JSONObject jsonObject = (JSONObject) object;
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                Object value = jsonObject.opt(key);
                if (value instanceof String)
                {
                    if (key.contains("clickid"))
                    {
                        tracker.macroReplacer.setClickId((String) value);
                    }
                    String url = (String) value;
                    if (url.startsWith("http"))
                    {
                        adData.sourceId = url;
                        return;
                    }
                }
                else
                {
                    extractClickUrl(value);
                }
            }
        }
        if (object instanceof JSONArray)
        {
            JSONArray array = (JSONArray) object;
            for (int i = 0; i < array.length(); i++)
            {
                extractClickUrl(array.opt(i));
            }
        }
    }
}
