/*
 * Abstract activity for subclasses to extend; adManager is left for them to create, and getContext
 * returns the activity itself.
 */
package com.game.app;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.game.app.ad.BbAdViewManager;
import com.game.app.global.GlobalPrefs;
import com.game.app.views.ProtocolDialog;

/**
 * Base of the main screen: holds its ad view manager and shows the user agreement dialog.
 */
public abstract class BaseMainActivity extends AppCompatActivity {

    protected BbAdViewManager adManager;

    public Context getContext() {
        return this;
    }

    void showProtocolDialog() {
        // The builder is given a null url and a title from string resources, and the dialog is
        // built and shown at once.
        new ProtocolDialog.Builder(this)
                .setUrl(null)
                .setTitle(getString(R.string.protocol_dialog_title))
                .build().show();
    }

    /**
     * The main screen handles the back key itself in dispatchKeyEvent (a first press only shows
     * the exit toast), so the framework's finish on back is not run here.
     */
    @Override
    public void onBackPressed() {
    }
}
