package com.renrimex.family.clear;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renrimex.family.ads.AdWebViewClient;
import com.renrimex.family.ads.FullscreenChromeClient;
import com.renrimex.family.ads.TitleBar;

/**
 * The in-app browser for ad landing pages: opens the "url" extra under a TitleBar; HTML5 video
 * goes fullscreen in a container over the page.
 */
public class H5Activity extends Activity {
    public WebView webView;
    public TitleBar titleBar;
    public FullscreenChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // AdWebViewClient lets images load once the page has finished.
        webView.getSettings().setBlockNetworkImage(true);
        titleBar = new TitleBar(this, webView);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(titleBar);
        page.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
        FrameLayout videoContainer = new FrameLayout(this);
        videoContainer.setVisibility(View.INVISIBLE);
        FrameLayout root = new FrameLayout(this);
        root.addView(page, new ViewGroup.LayoutParams(-1, -1));
        root.addView(videoContainer, new ViewGroup.LayoutParams(-1, -1));
        setContentView(root);
        webView.setWebViewClient(new AdWebViewClient(this, titleBar, url));
        chromeClient = new FullscreenChromeClient(this, titleBar, page, videoContainer, webView);
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (chromeClient.exitFullscreen()) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
