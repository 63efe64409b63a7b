package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The in-app browser's bar: favicon, page title and load progress; a touch on the title turns it
 * into an address field whose Enter loads the typed address in webView.
 */
public class TitleBar extends LinearLayout {
    public final Context context;
    public final WebView webView;
    public final ImageView favicon;
    public final TextView titleText;
    public final EditText addressInput;
    public final ProgressBar progressBar;
    public boolean editing;

    public TitleBar(Context context, WebView webView) {
        super(context);
        this.context = context;
        this.webView = webView;
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        favicon = new ImageView(context);
        row.addView(favicon, new LayoutParams(iconSize, iconSize));
        titleText = new TextView(context);
        titleText.setSingleLine(true);
        titleText.setOnTouchListener(new TouchUpListener(this));
        row.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addressInput = new EditText(context);
        addressInput.setSingleLine(true);
        addressInput.setVisibility(GONE);
        addressInput.setOnKeyListener(new KeyEnterListener(this));
        row.addView(addressInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView.setOnTouchListener(new FocusTouchListener(this));
    }

    /** Adds http:// to an address typed without a scheme. */
    public static String formatUrl(TitleBar bar, String input) {
        String url = input.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    public static void showEditMode(TitleBar bar) {
        bar.titleText.setVisibility(GONE);
        bar.addressInput.setVisibility(VISIBLE);
        bar.addressInput.requestFocus();
        bar.addressInput.selectAll();
        AndroidUtils.showKeyboard(bar.context, bar.addressInput);
    }

    public static void hideEditMode(TitleBar bar) {
        bar.addressInput.clearFocus();
        bar.addressInput.setVisibility(GONE);
        bar.titleText.setVisibility(VISIBLE);
        AndroidUtils.hideKeyboardForView(bar.context, bar.addressInput);
    }

    /** A page started loading: its address shows in the field unless the user is typing one. */
    public void setLoadUrl(String url) {
        if (!editing) {
            addressInput.setText(url);
        }
        if (TextUtils.isEmpty(titleText.getText())) {
            titleText.setText(url);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
    }

    public void setFavicon(Bitmap icon) {
        favicon.setImageBitmap(icon);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }
}
