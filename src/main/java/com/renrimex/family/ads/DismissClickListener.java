/*
 * Closes the dialog it is attached to when clicked; onClick takes no other action, whatever button
 * index it receives.
 */
package com.renrimex.family.ads;

import android.content.DialogInterface;

/**
 * Negative button of the non-Wi-Fi dialog: nothing is downloaded.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {
    public final DownloadClickHandler handler;

    public DismissClickListener(DownloadClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog is closed, so the stored handler plays no part in this path.
        dialog.dismiss();
    }
}
