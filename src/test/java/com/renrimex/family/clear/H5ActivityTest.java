/*
 * Drives H5Activity, the in-app browser, through Robolectric shadows. openLandingPage makes an ad
 * click whose track link no app resolves, takes the intent that click starts and builds the
 * activity from it. The tests then call the WebViewClient and WebChromeClient callbacks by hand,
 * as a real WebView would during a load. They check how the TitleBar follows those callbacks, how
 * a typed address is loaded, and which URLs the activity keeps out of the WebView and hands to
 * other apps.
 */
package com.renrimex.family.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.renrimex.family.ads.AdConfig;
import com.renrimex.family.ads.BrowserClickHandler;
import com.renrimex.family.ads.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5ActivityTest {
    /**
     * Loopback URL that the shadow WebView only records; the assertions compare it, and nothing
     * here fetches it.
     */
    static final String LANDING = "http://127.0.0.1:8765/landing.html";
    final Application app = RuntimeEnvironment.getApplication();

    H5Activity openLandingPage() {
        // A click whose track link no app opens falls back to the in-app browser.
        shadowOf(app).checkActivities(true);
        AdConfig data = new AdConfig();
        data.trackUrl = "nosuchapp://open";
        data.landingUrl = LANDING;
        new BrowserClickHandler(new AdConfig(), data).reportClickEvent(new View(app), "{}");
        // The fallback must have started exactly H5Activity; setup() then runs that intent through
        // create, start and resume, so webView and titleBar exist when the tests read them.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(H5Activity.class, started).setup().get();
    }

    @Test
    public void landingPageLoadsAndTheTitleBarFollowsIt() {
        H5Activity activity = openLandingPage();
        WebView webView = activity.webView;
        ShadowWebView shadow = shadowOf(webView);
        TitleBar bar = activity.titleBar;
        // The landing URL is already loaded during setup, before any callback below is fired.
        assertEquals(LANDING, shadow.getLastLoadedUrl());

        // What the WebView reports while the page loads.
        shadow.getWebViewClient().onPageStarted(webView, LANDING, null);
        // At 40 the load is partial, so the progress bar must be shown; the address field already
        // holds the URL that onPageStarted passed.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(LANDING, bar.addressInput.getText().toString());
        assertEquals(40, bar.progressBar.getProgress());
        assertEquals(View.VISIBLE, bar.progressBar.getVisibility());
        // A 16×16 bitmap; the favicon check is by identity, so the drawable must wrap this very
        // object.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        shadow.getWebChromeClient().onReceivedIcon(webView, icon);
        shadow.getWebChromeClient().onReceivedTitle(webView, "Landing");
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        shadow.getWebViewClient().onPageFinished(webView, LANDING);
        assertEquals("Landing", bar.titleText.getText().toString());
        assertEquals(View.GONE, bar.progressBar.getVisibility());
        assertSame(icon, ((BitmapDrawable) bar.favicon.getDrawable()).getBitmap());
        // Once the page has finished, image loading from the network is not blocked.
        assertFalse(webView.getSettings().getBlockNetworkImage());

        // Touch the title, type an address without a scheme, press Enter.
        bar.titleText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // An ACTION_UP on the title alone is enough to switch the bar to edit mode and show the
        // address field.
        assertTrue(bar.editing);
        assertEquals(View.VISIBLE, bar.addressInput.getVisibility());
        bar.addressInput.setText("127.0.0.1:8765/other.html");
        bar.addressInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://127.0.0.1:8765/other.html", shadow.getLastLoadedUrl());
        assertFalse(bar.editing);

        // Editing again, then touching the page leaves edit mode; the address follows the next page.
        bar.titleText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Entering edit mode puts focus into the address field.
        assertTrue(bar.addressInput.hasFocus());
        // The WebView consumes the touch (returns true), and the bar leaves edit mode and hides
        // the address field.
        assertTrue(webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertEquals(View.GONE, bar.addressInput.getVisibility());
        // Outside edit mode, a new page start overwrites the address text with the new URL.
        shadow.getWebViewClient().onPageStarted(webView, "http://127.0.0.1:8765/third.html", null);
        assertEquals("http://127.0.0.1:8765/third.html", bar.addressInput.getText().toString());
    }

    @Test
    public void otherSchemesGoToTheAppThatHandlesThem() {
        H5Activity activity = openLandingPage();
        WebView webView = activity.webView;
        ShadowWebView shadow = shadowOf(webView);
        // Robolectric resolves this exact tel intent to a made-up dialer; no other scheme is
        // registered with the package manager.
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dial";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(tel, dialer);

        // false means the WebView loads the https URL itself.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://127.0.0.1/x"));
        // true keeps tel: out of the WebView, and the activity starts the resolved app with the
        // URL as the intent's data.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(app).getNextStartedActivity().getData());
        // No app for this one: kept out of the WebView, nothing started.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "nosuchapp://x"));
        // null: no intent was started for the unresolved scheme, yet the URL was still kept out of
        // the WebView.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
