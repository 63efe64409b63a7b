/*
 * Dismisses the dialog, then starts the stored handler's download for the stored view through
 * DownloadClickHandler.startDownloadStatic.
 */
package com.renrimex.family.ads;

import android.content.DialogInterface;
import android.view.View;

/**
 * Positive button of the non-Wi-Fi dialog: the download goes ahead.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    public final DownloadClickHandler handler;
    public final View view;

    public DialogClickListener(DownloadClickHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismiss comes first, so the dialog is gone before the download begins.
        dialog.dismiss();
        DownloadClickHandler.startDownloadStatic(handler, view);
    }
}
