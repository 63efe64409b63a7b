/*
 * Handles an ad click by running the base click report, then opening adData.trackUrl in an outside
 * viewer as a new task. If no activity starts, it falls back to AndroidUtils.openH5Page with this
 * holder.
 */
package com.renrimex.family.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class BrowserClickHandler extends AdViewHolder {

    public BrowserClickHandler(AdConfig canvas, AdConfig data) {
        super(canvas, data);
    }

    @Override
    public void reportClickEvent(View view, String touch) {
        super.reportClickEvent(view, touch);

        Uri uri = Uri.parse(adData.trackUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The view's Context need not be an Activity, and starting an activity from a non-Activity
        // context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // startActivity throws when no installed app handles the URI, which sends the click to the
        // in-app page instead.
        try {
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            AndroidUtils.openH5Page(view.getContext(), this);
        }

    }

}
