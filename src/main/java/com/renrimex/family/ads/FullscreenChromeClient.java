/*
 * WebChromeClient that enters and leaves HTML5 fullscreen video. onShowCustomView records the
 * FrameLayout, the callback and the fullscreen flag, swaps visibility between contentView and
 * contentContainer, and sets window flags. onHideCustomView undoes each of those steps and clears
 * the state; exitFullscreen lets a back-press handler call it. The three MediaPlayer listener
 * methods are attached to a focused VideoView but do nothing.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Shows WebView fullscreen video by hiding contentView and placing the custom view in
 * contentContainer. It forwards title, icon and progress to titleBar.
 */
public class FullscreenChromeClient extends WebChromeClient implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	/**
	 * True between a handled onShowCustomView and the matching onHideCustomView; it guards hiding,
	 * so repeated hide calls do nothing.
	 */
	public boolean fullscreen;
	public WebView webView;
	public Context context;
	public TitleBar titleBar;
	public View contentView;
	public ViewGroup contentContainer;
	public FrameLayout customView;
	public CustomViewCallback customViewCallback;

	public FullscreenChromeClient(Context context, TitleBar titleBar, View contentView,
			ViewGroup contentContainer, WebView webView) {
		this.context = context;
		this.titleBar = titleBar;
		this.contentView = contentView;
		this.contentContainer = contentContainer;
		this.webView = webView;
	}

	// Leaves fullscreen if it is active; returns whether it was active
	public boolean exitFullscreen() {
		if (fullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Returns an empty full-size layout, so no loading indicator is drawn over the video.
		FrameLayout videoLoadingLayout = new FrameLayout(context);
		videoLoadingLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		return videoLoadingLayout;
	}

	@Override
	public void onHideCustomView() {
		if (fullscreen) {
			// Reverses onShowCustomView: the container is hidden and emptied, and contentView is
			// shown again.
			contentContainer.setVisibility(View.INVISIBLE);
			contentContainer.removeView(customView);
			contentView.setVisibility(View.VISIBLE);
			if (customViewCallback != null) {
				// Callbacks whose class name contains ".chromium." are not told the view was
				// hidden; every other callback is.
				if (!customViewCallback.getClass().getName()
						.contains(".chromium.")) {
					customViewCallback.onCustomViewHidden();
				}
			}
			// State is cleared after the callback, so the next show starts fresh; window flags are
			// restored last.
			fullscreen = false;
			customView = null;
			customViewCallback = null;
			setFullscreenFlags(false);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (titleBar != null) {
			titleBar.setProgress(newProgress);
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
		if (titleBar != null) {
			titleBar.setFavicon(icon);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (titleBar != null) {
			titleBar.setTitleText(title);
		}
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only FrameLayout custom views are taken; any other view is ignored and fullscreen stays
		// off.
		if (view instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) view;
			// The focused child decides how the end of playback is watched: MediaPlayer listeners
			// for a VideoView, an injected script for a SurfaceView.
			View focusedChild = frameLayout.getFocusedChild();
			fullscreen = true;
			customView = frameLayout;
			customViewCallback = callback;
			contentView.setVisibility(View.INVISIBLE);
			contentContainer.addView(customView, new ViewGroup.LayoutParams(-1,
					-1));
			contentContainer.setVisibility(View.VISIBLE);
			if (focusedChild instanceof VideoView) {
				VideoView videoView = (VideoView) focusedChild;
				videoView.setOnPreparedListener(this);
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
			} else if (webView != null
					&& webView.getSettings().getJavaScriptEnabled()
					&& (focusedChild instanceof SurfaceView)) {
				StringBuilder builder = new StringBuilder();
				builder.append("javascript:");
				builder.append("var _ytrp_html5_video_last;");
				String script = builder.toString()
						+ "var _ytrp_html5_video = document.getElementsByTagName('video')[0];"
						+ "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {"
						+ "_ytrp_html5_video_last = _ytrp_html5_video;"
						+ "function _ytrp_html5_video_ended() {"
						+ "_VideoEnabledWebView.notifyVideoEnd();" + "}"
						+ "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);"
						+ "}";
				webView.loadUrl(script);
			}
			setFullscreenFlags(true);
		}
	}

	/**
	 * Needs context to be an Activity; any other context throws a ClassCastException, which the
	 * catch swallows, so the flags stay unchanged.
	 */
	private void setFullscreenFlags(boolean fullscreen) {
		try {
			if (fullscreen) {
				WindowManager.LayoutParams attrs = ((Activity) context).getWindow()
						.getAttributes();
				// Fullscreen and keep-screen-on are set together and cleared together. On API 14
				// and above, low-profile mode is also turned on here and turned off on exit.
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				((Activity) context).getWindow().setAttributes(attrs);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					((Activity) context).getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			} else {
				WindowManager.LayoutParams attrs = ((Activity) context).getWindow()
						.getAttributes();
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				((Activity) context).getWindow().setAttributes(attrs);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					((Activity) context).getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}
		} catch (Exception swallowed) {
			/* empty */
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		/* empty */
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error unhandled, so MediaPlayer goes on to call its
		// completion listener, which is empty here.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		/* empty */
	}
}
