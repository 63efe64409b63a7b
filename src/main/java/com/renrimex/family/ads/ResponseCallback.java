package com.renrimex.family.ads;

import android.view.View;

import org.json.JSONTokener;

/**
 * Answer to the landing URL request of a display-mode-2 ad: the download URL is taken from the
 * JSON, then the app is launched or downloaded.
 */
public class ResponseCallback extends RequestCallback<String> {
    public final DownloadClickHandler handler;
    public final View view;

    public ResponseCallback(DownloadClickHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onSuccess(String body) {
        try {
            DownloadClickHandler.handleResponse(handler, new JSONTokener(body).nextValue());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        DownloadClickHandler.launchOrDownloadStatic(handler, view);
    }
}
