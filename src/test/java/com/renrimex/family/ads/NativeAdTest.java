/*
 * Drives native ads end to end in an activity. One test fetches an own ad from the local AdServer
 * through SimpleAdLoader and ApiAdLoader; the others build a network ad from NativeUnifiedADData.
 * Each ad is wrapped in AdCacheEntry and NativeAdInfoImpl. Listener callbacks are logged into
 * heard as short strings, so a whole event order can be asserted at once, and the server's
 * requests show which reports went out. await idles the main looper and sleeps until a loader has
 * called back.
 */
package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxMediaListener;
import com.renrimex.family.client.PxNativeInfo;
import com.renrimex.family.core.PxContainer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeAdTest extends AdServerTestBase {
    Activity activity;
    /**
     * Logs callbacks in arrival order; errors carry their code, e.g. "error 4015".
     */
    final List<String> heard = new ArrayList<>();

    final PxActionListener actions = new PxActionListener() {
        public void onClick() { heard.add("click"); }
        public void onExposure() { heard.add("exposure"); }
        public void onError(PxError error) { heard.add("error " + error.getErrorCode()); }
    };
    final PxMediaListener media = new PxMediaListener() {
        public void onVideoPause() { heard.add("pause"); }
        public void onVideoResume() { heard.add("resume"); }
        public void onVideoStart() { heard.add("start"); }
        public void onVideoComplete() { heard.add("complete"); }
        public void onVideoError(PxError error) { heard.add("video error " + error.getErrorCode()); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls up to 500 times at 20 ms. If no loader has finished by then, get(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    static BaseAdLoader await(List<BaseAdLoader> done) throws InterruptedException {
        for (int i = 0; i < 500 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.get(0);
    }

    @Test
    public void ownAdFromTheListBindsAndReportsExposureAndClick() throws Exception {
        List<BaseAdLoader> done = new ArrayList<>();
        // Type "4" and placement native-1. This loader returns the ad list, and its first entry is
        // passed on to ApiAdLoader.
        new SimpleAdLoader(activity, "4", done::add).onLoad("native-1");
        AdTracker listed = await(done).getAdList().get(0);
        done.clear();
        new ApiAdLoader(activity, "4", done::add).loadAd(listed);
        // The entry ApiAdLoader produced must be an AdViewHolder, or this cast fails.
        PxNativeInfo info = new NativeAdInfoImpl(new AdCacheEntry((AdViewHolder) await(done).getAdList().get(0)));
        info.setNativeActionListener(actions);
        // Clears the load requests under the list's lock, so the later await counts only the
        // requests from binding and clicking.
        synchronized (server.requests) {
            server.requests.clear();
        }
        // These values come from the server's sample material.
        assertEquals("Sample native", info.getTitle());
        assertEquals(server.baseUrl() + "img/native.png", info.getMainCover());
        assertEquals(1280, info.getPosterWidth());
        assertEquals(720, info.getPosterHeight());
        assertEquals("Sample", info.getMark());

        FrameLayout layout = new FrameLayout(activity);
        TextView title = new TextView(activity);
        layout.addView(title);
        // bindAdView returns the view to show; setting it as content and idling lets the exposure
        // fire before the click.
        activity.setContentView(info.bindAdView(layout, Collections.<View>singletonList(title)));
        shadowOf(Looper.getMainLooper()).idle();
        title.performClick();

        assertEquals("[exposure, click]", heard.toString());
        // The two reports and the material's exposure and click links.
        List<AdServer.Request> requests = server.await(4, 10000);
        assertEquals("native-1", find(requests, "sdk/report", "2").param("p"));
        JSONObject click = new JSONObject(find(requests, "sdk/report", "1").body).getJSONObject("m");
        assertEquals(server.baseUrl() + "img/native.png", click.getString("mi"));
        info.destroy();
    }

    static AdConfig config(String placementId) {
        AdConfig config = new AdConfig();
        config.placementId = placementId;
        config.unitId = "unit-1";
        return config;
    }

    @Test
    public void networkAdBindsPlaysAndReportsExposureAndClick() throws Exception {
        // The material has a 5000 ms duration; NativeAdInfoImpl reports it as poster type 7 and
        // info type 1.
        NativeUnifiedADData data = new NativeUnifiedADData(new JSONObject(
                "{\"title\":\"Game\",\"desc\":\"Play now\",\"img\":\"http://127.0.0.1/c.png\",\"width\":1280,"
                        + "\"height\":720,\"pattern\":2,\"duration\":5000,\"pkg\":\"com.example.game\"}"));
        PxNativeInfo info = new NativeAdInfoImpl(new AdCacheEntry(new NativeUnifiedAdWrapper(config("native-2"), data)));
        info.setNativeActionListener(actions);
        info.setMediaListener(media);
        assertEquals("Game", info.getTitle());
        assertEquals("Play now", info.getDesc());
        assertEquals(1280, info.getPosterWidth());
        assertEquals(7, info.getPosterType());
        assertEquals(1, info.getInfoType());

        FrameLayout layout = new FrameLayout(activity);
        TextView title = new TextView(activity);
        layout.addView(title);
        // The media view sits inside the bound layout; idling for 5000 ms after the click lets it
        // play to the end and report complete.
        layout.addView(info.getMediaView(activity));
        View bound = info.bindAdView(layout, Collections.<View>singletonList(title));
        activity.setContentView(bound);
        shadowOf(Looper.getMainLooper()).idle();
        title.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        // The returned view is a PxContainer whose first child is the network's NativeAdContainer.
        assertTrue(bound instanceof PxContainer);
        assertTrue(((PxContainer) bound).getChildAt(0) instanceof NativeAdContainer);
        // start follows exposure and precedes the click; complete comes only after the 5000 ms
        // idle.
        assertEquals("[exposure, start, click, complete]", heard.toString());
        List<AdServer.Request> requests = server.await(2, 10000);
        assertEquals("native-2", find(requests, "sdk/report", "2").param("p"));
        JSONObject click = new JSONObject(find(requests, "sdk/report", "1").body);
        // The click report for this network ad carries isd = 1 in m.
        assertEquals(1, click.getJSONObject("m").getInt("isd"));
        info.destroy();
    }

    @Test
    public void anEmptyPxContainerGivesTheNetworkNoContainer() throws Exception {
        NativeUnifiedADData data = new NativeUnifiedADData(new JSONObject("{\"title\":\"Game\"}"));
        PxNativeInfo info = new NativeAdInfoImpl(new AdCacheEntry(new NativeUnifiedAdWrapper(config("native-3"), data)));
        info.setNativeActionListener(actions);

        // An empty PxContainer gives the network no container, so binding reports error 4015
        // through the action listener and no exposure.
        info.bindAdView(new PxContainer(activity), Collections.<View>emptyList());

        assertEquals("[error 4015]", heard.toString());
    }
}
