/*
 * Creates a WebView in code as the whole content, enables JavaScript and loads the url from the
 * launching intent once in onCreate. The WebView lives exactly as long as the activity.
 */
package com.game.app.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page screen that {@link WebViewLauncher} opens: one WebView with the page's url. With
 * the title shown, the action bar follows the page's title; otherwise it is hidden.
 */
public class WebPageActivity extends AppCompatActivity {

    static final String KEY_URL = "url";
    static final String KEY_SHOW_TITLE = "show_title";
    /** The caller's page mode; this screen has one way of showing a page. */
    static final String KEY_MODE = "mode";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // A missing extra counts as true, so callers that pass only the url get an action bar that
        // follows the page title.
        if (getIntent().getBooleanExtra(KEY_SHOW_TITLE, true)) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Every page that reports a title, including later navigations inside the
                    // WebView, replaces the activity title.
                    setTitle(title);
                }
            });
        } else {
            getSupportActionBar().hide();
        }
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; the field is set in onCreate, which always runs before
        // this.
        webView.destroy();
        super.onDestroy();
    }
}
