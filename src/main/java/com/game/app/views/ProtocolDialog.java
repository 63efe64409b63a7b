/*
 * Built through Builder and then shown by the caller; onCreate sets the title and picks one of two
 * bodies depending on whether a url was given. The link buttons only post events, so something
 * must be subscribed to OpenWebViewEvent on the default EventBus for them to open anything.
 */
package com.game.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.app.R;
import com.game.app.event.OpenWebViewEvent;
import com.game.app.global.GlobalPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * The user agreement dialog. With a url it shows that page; without one it shows the consent text
 * with links that open the agreement and the privacy policy (OpenWebViewEvent). Agreeing stores
 * "bb_protocol_dialog" = 0, so the main screen stops showing it at start.
 */
public class ProtocolDialog extends Dialog {

    private final String url;
    private final String title;

    private ProtocolDialog(Context context, String url, String title) {
        super(context);
        this.url = url;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_protocol);
        ((TextView) findViewById(R.id.protocol_title)).setText(title);
        // With a url, the consent text and its links are hidden and the WebView is shown instead;
        // this code never hides the agree button.
        if (!TextUtils.isEmpty(url)) {
            findViewById(R.id.protocol_message).setVisibility(View.GONE);
            findViewById(R.id.protocol_links).setVisibility(View.GONE);
            WebView webView = findViewById(R.id.protocol_web);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
        findViewById(R.id.protocol_link_service).setOnClickListener(v ->
                EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.SERVICE)));
        findViewById(R.id.protocol_link_privacy).setOnClickListener(v ->
                EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.PRIVACY)));
        findViewById(R.id.protocol_agree).setOnClickListener(v -> {
            // The flag is written only here; closing the dialog any other way, such as with the
            // back key, leaves it unset.
            GlobalPrefs.getInstance().putInt("bb_protocol_dialog", 0);
            dismiss();
        });
    }

    public static class Builder {
        private final Context context;
        private String url;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Any value that was not set stays null: no url gives the consent-text mode, and no title
         * leaves the title view empty.
         */
        public ProtocolDialog build() {
            return new ProtocolDialog(context, url, title);
        }
    }
}
