/*
 * WebViewClient for an ad landing page. It shows each starting URL in the title bar, lets http and
 * https links load in the WebView, and hands other schemes to an external activity. It also
 * records the last requested URL and whether about:blank was started. Pages with an SSL error are
 * cancelled.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {
	public Context context;
	public TitleBar titleBar;
	public String currentUrl = "";
	public boolean blankPageLoaded = false;

	public AdWebViewClient(Context context, TitleBar titleBar, String url) {
		this.context = context;
		this.titleBar = titleBar;
		this.currentUrl = url;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (view != null) {
			// Turns network images back on after each page finishes, lifting any block that was
			// set while loading.
			view.getSettings().setBlockNetworkImage(false);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (titleBar != null) {
			titleBar.setLoadUrl(url);
		}
		if ("about:blank".equals(url)) {
			blankPageLoaded = true;
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (handler != null) {
			handler.cancel();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		currentUrl = url;
		// Returning false lets the WebView load http and https itself; a null URL is also left to
		// the WebView.
		if (url == null || url.startsWith("http")) {
			return false;
		}
		try {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (AndroidUtils.canResolve(context, intent)) {
				context.startActivity(intent);
				// After opening a taobao or tmall link, the WebView also steps back one page in
				// its own history.
				if (view != null && (url.startsWith("taobao") || url.startsWith("tmall"))) {
					view.goBack();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True is returned even when no activity can handle the intent, so non-http URLs are never
		// loaded in the WebView.
		return true;
	}
}
