/*
 * WebViewBuilder collects the url, the title flag and the mode, and copies them into an immutable
 * launcher. open() writes them into intent extras under WebPageActivity's keys and starts that
 * activity from the given activity.
 */
package com.game.app.webview;

import android.app.Activity;
import android.content.Intent;

import video.game.commom.lab.utils.IntentUtils;

/**
 * Opens a web page in the app's own page screen ({@link WebPageActivity}):
 * {@code new WebViewBuilder(activity).setUrl(url).setShowTitle(false).setMode(0).build().open()}.
 */
public class WebViewLauncher {

    private final Activity activity;
    private final String url;
    private final boolean showTitle;
    private final int mode;

    /**
     * Values are copied at build time, so changing the builder afterwards does not affect this
     * launcher.
     */
    private WebViewLauncher(WebViewBuilder builder) {
        this.activity = builder.activity;
        this.url = builder.url;
        this.showTitle = builder.showTitle;
        this.mode = builder.mode;
    }

    /**
     * Each call builds a fresh intent, so one launcher can open the page more than once.
     */
    public void open() {
        Intent it = new Intent(activity, WebPageActivity.class);
        it.putExtra(WebPageActivity.KEY_URL, url);
        it.putExtra(WebPageActivity.KEY_SHOW_TITLE, showTitle);
        it.putExtra(WebPageActivity.KEY_MODE, mode);
        IntentUtils.safeStartActivity(activity, it);
    }

    public static class WebViewBuilder {
        private final Activity activity;
        private String url;
        /**
         * The title is shown by default, matching WebPageActivity's default when the extra is
         * missing; mode defaults to 0 and url to null.
         */
        private boolean showTitle = true;
        private int mode;

        public WebViewBuilder(Activity activity) {
            this.activity = activity;
        }

        public WebViewBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public WebViewBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public WebViewLauncher build() {
            return new WebViewLauncher(this);
        }
    }
}
