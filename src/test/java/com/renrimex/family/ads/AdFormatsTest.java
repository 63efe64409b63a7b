/*
 * Drives the ad SDK's splash, banner and rendered-ad code in a Robolectric activity against the
 * AdServer from AdServerTestBase. Listeners record each callback as a string in events, waitFor
 * runs the main looper until a condition holds, and the server's recorded requests show which
 * positions and tracking URLs were fetched. Some tests point ServerApi.baseUrl at a socket that
 * accepts a connection and never replies, so their timeouts depend only on the looper clock. The
 * tests also read and fill package-private SDK fields such as adList, adMap, adContainer and idle.
 */
package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrimex.family.client.PxBannerListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxSplashListener;
import com.renrimex.family.core.PxContainer;
import com.renrimex.family.essent.module.banner.ImgBanner;
import com.renrimex.family.essent.module.banner.ImgTextBanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AdServer;

/**
 * Splash, banner, list load and rendered-ad touches, started from the SDK's public classes against
 * the ad server stand-in (stubs/adserver/ads.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdFormatsTest extends AdServerTestBase {
    Activity activity;
    FrameLayout root;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so views added to root are
        // attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * The deadline is 10 s of wall-clock time. Each round runs the main-looper tasks that are due,
     * then sleeps so network threads can make progress. On timeout the message includes the events
     * seen so far.
     */
    void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; events " + events);
    }

    /**
     * Counts exact matches only, so "presented" does not match longer strings that contain it.
     */
    int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    PxSplashListener splashListener() {
        return new PxSplashListener() {
            public void onAdLoaded() { events.add("loaded"); }
            // Failures are recorded as failed:code:message, so tests can compare them with one
            // expected string.
            public void onFailed(PxError error) { events.add("failed:" + error.getErrorCode() + ":" + error.getErrorMessage()); }
            public void onTick(long millis) { events.add("tick:" + millis); }
            public void onClicked() { events.add("clicked"); }
            public void onDismiss() { events.add("dismiss"); }
            public void onExposed() { events.add("exposed"); }
            public void onPresented() { events.add("presented"); }
        };
    }

    PxBannerListener bannerListener() {
        return new PxBannerListener() {
            public void onAdPresented() { events.add("presented"); }
            public void onClicked() { events.add("clicked"); }
            public void onAdReceived() { events.add("received"); }
            public void onAdFailed(PxError error) { events.add("failed:" + error.getErrorCode() + ":" + error.getErrorMessage()); }
        };
    }

    /**
     * A material fetch is a request on path sdk/ad whose p parameter names the position.
     */
    static boolean requested(List<AdServer.Request> requests, String positionId) {
        for (AdServer.Request request : requests) {
            if (request.path.equals("sdk/ad") && positionId.equals(request.param("p"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashFallsThroughFailingCandidatesToOwnMaterial() throws Exception {
        SplashAd splash = new SplashAd(activity, "splash-2", root, new SplashListenerAdapter(splashListener()));
        splash.startRequest();

        // The network candidate has no position id and the first own one no image: both fail quietly.
        waitFor(() -> events.contains("presented"));
        List<AdServer.Request> requests = server.await(0, 0);
        assertTrue(requested(requests, "splash-2"));
        assertTrue(requested(requests, "splash-missing-image"));
        assertTrue(requested(requests, "splash-own"));
        assertTrue(events.toString(), events.contains("exposed"));
        assertFalse(events.toString(), events.toString().contains("failed"));

        // The poster and skip views are found by the SDK's own ids inside root.
        View poster = root.findViewById(com.renrimex.family.R.id.poster);
        assertNotNull(poster);
        assertEquals(View.VISIBLE, root.findViewById(com.renrimex.family.R.id.skip).getVisibility());
        poster.performClick();
        assertTrue(events.contains("clicked"));

        // Three seconds of looper clock run the countdown, which reports the remaining
        // milliseconds, including 4000 and 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.toString(), events.contains("tick:4000") && events.contains("tick:3000"));
        root.findViewById(com.renrimex.family.R.id.skip).performClick();
        // The skip button ends the splash, and dismiss is the last event.
        assertEquals("dismiss", events.get(events.size() - 1));
        splash.destroy();
    }

    @Test
    public void splashTimesOutAfterFiveSeconds() throws Exception {
        // A server that takes the list request and never answers it.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            ServerApi.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            SplashAd splash = new SplashAd(activity, "splash-1", root, new SplashListenerAdapter(splashListener()));
            splash.startRequest();
            // Stopping one millisecond short and then adding one pins the failure to exactly
            // TIMEOUT_MS after startRequest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAd.TIMEOUT_MS - 1));
            assertTrue(events.toString(), events.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals("[failed:1002:加载超时!]", events.toString());
            // After the timeout the splash is idle again.
            assertTrue(splash.idle);
        }
    }

    @Test
    public void splashSkipsAnEntryOfUnknownPlatform() throws Exception {
        SplashAd splash = new SplashAd(activity, "splash-3", root, new SplashListenerAdapter(splashListener()));
        splash.startRequest();

        // The own entry fails, the next one has no controller: the failed one is not loaded again.
        waitFor(() -> events.toString().contains("failed"));
        int materialRequests = 0;
        for (AdServer.Request request : server.await(0, 0)) {
            if (request.path.equals("sdk/ad") && "splash-missing-image".equals(request.param("p"))) {
                materialRequests++;
            }
        }
        // The entry that failed was fetched once only; moving past the entry with no controller
        // did not load it a second time.
        assertEquals(1, materialRequests);
        splash.destroy();
    }

    @Test
    public void destroyedSplashSendsNoMoreEvents() throws Exception {
        // Destroyed before its list arrives: no timeout report.
        SplashAd splash = new SplashAd(activity, "splash-1", root, new SplashListenerAdapter(splashListener()));
        splash.startRequest();
        // Destroyed straight after the request starts; even a full TIMEOUT_MS of clock must
        // produce no event.
        splash.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAd.TIMEOUT_MS));
        assertTrue(events.toString(), events.isEmpty());

        // Destroyed while its countdown runs: no more ticks and no dismiss.
        splash = new SplashAd(activity, "splash-1", root, new SplashListenerAdapter(splashListener()));
        splash.startRequest();
        waitFor(() -> events.contains("exposed"));
        splash.destroy();
        int shown = events.size();
        // Six seconds of clock after destroy; the number of events must stay the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(events.toString(), shown, events.size());
    }

    @Test
    public void bannerSkipsFailingNetworkEntryShowsOwnBannerAndRotates() throws Exception {
        // The 30 is the refresh interval in seconds that the idleFor of 30 s below relies on.
        AdLoader banner = new AdLoader(activity, "banner-1", 30, root, new BannerListenerAdapter(bannerListener()));
        banner.load();

        waitFor(() -> events.contains("presented"));
        // received comes before presented.
        assertEquals(events.toString(), "received", events.get(0));
        // The banner on show is the first child of adContainer.
        ImgTextBanner shown = (ImgTextBanner) banner.adContainer.getChildAt(0);
        assertEquals("Sample banner", shown.title.getText().toString());
        shown.performClick();
        assertTrue(events.contains("clicked"));

        // The exposure's tracking URL carries the shown banner's size.
        waitFor(() -> find(server.await(0, 0), "track/show", null) != null);
        AdServer.Request show = find(server.await(0, 0), "track/show", null);
        // The w parameter equals the container's measured width, not the -999 placeholder.
        assertEquals(String.valueOf(banner.adContainer.getMeasuredWidth()), show.param("w"));
        assertFalse(show.param("w").equals("-999"));

        // The refresh after the interval walks the list again from the first entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> count("presented") == 2);
        assertFalse(events.toString(), events.toString().contains("failed"));
        banner.destroy();
    }

    @Test
    public void ownBannerWhoseImageFailsIsTriedOnceThenTheLoadFails() throws Exception {
        AdLoader banner = new AdLoader(activity, "banner-3", 30, root, new BannerListenerAdapter(bannerListener()));
        banner.load();

        waitFor(() -> events.toString().contains("failed"));
        // Three seconds of clock, a real half-second pause and another idle give any retry time to
        // send its request before the count is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        int materialRequests = 0;
        for (AdServer.Request request : server.await(0, 0)) {
            if (request.path.equals("sdk/ad") && "banner-missing-image".equals(request.param("p"))) {
                materialRequests++;
            }
        }
        assertEquals(1, materialRequests);
        // The load failure is reported once, with code 1005.
        assertEquals(events.toString(), 1, count("failed:1005:加载错误: 素材请求失败"));
        banner.destroy();
    }

    @Test
    public void networkBannerIsShownClickedAndRefreshed() throws Exception {
        AdLoader banner = new AdLoader(activity, "banner-2", 30, root, new BannerListenerAdapter(bannerListener()));
        banner.load();

        waitFor(() -> events.contains("presented"));
        ((ViewGroup) banner.adContainer.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> count("presented") == 2);
        // Exact order: one click between the first banner and the one shown after the refresh.
        assertEquals("[received, presented, clicked, presented]", events.toString());
        banner.destroy();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerImageTakesTheBannersWidth() {
        ImgBanner banner = new ImgBanner(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = 20;
        root.addView(banner, params);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, banner.imageView.getLayoutParams().width);
    }

    /** A banner entry that reports only what the test makes it report. */
    static class PendingAd implements AdContainer {
        /**
         * Kept so that report can send events to whatever the loader registered.
         */
        AdActionListener listener;
        /**
         * Counts bindAd calls, which shows whether the walk has started loading this entry.
         */
        int binds;
        public void bindAd(AdTracker ad) { binds++; }
        public void destroy() { }
        public int getType() { return 0; }
        public View getView() { return null; }
        public void setActionListener(AdActionListener l) { listener = l; }
        public void setInterval(int secs) { }
        public void setSubActionListener(AdActionListener l) { }
        /**
         * Sends an event built from adType; before a listener is set it does nothing.
         */
        void report(int adType) {
            if (listener != null) {
                listener.onEvent(EventUtils.createEvent(adType));
            }
        }
    }

    @Test
    public void bannerWalkEndsAtTheNoAdTimeoutAndSkipsNoLoadingAd() throws Exception {
        // A server that takes the list request and never answers it; the list is set here.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            ServerApi.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // Interval 0, and the list request hangs, so only the entries added below are walked.
            AdLoader banner = new AdLoader(activity, "banner-1", 0, root, new BannerListenerAdapter(bannerListener()));
            banner.load();
            // Five entries go straight into adList and adMap, each AdTracker key mapping to its
            // PendingAd.
            PendingAd[] ads = new PendingAd[5];
            for (int i = 0; i < ads.length; i++) {
                ads[i] = new PendingAd();
                AdTracker entry = new AdTracker(new AdConfig());
                banner.adList.add(entry);
                banner.adMap.put(entry, ads[i]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Starts the walk by hand, since no list reply will ever do it.
            AdLoader.showNext(banner);

            // The first ad fails after its 5 s wait moved on: the second keeps loading, the third waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The first entry reports only after its 5 s wait has already moved the walk on to the
            // second.
            ads[0].report(21);
            // The second entry is loading and the first one's late failure does not start the
            // third.
            assertEquals(1, ads[1].binds);
            assertEquals(0, ads[2].binds);

            // The 20 s timeout reports no ad and ends the walk while the fourth ad loads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            // 1 + 5 + 16 = 22 s of clock after load, past the 20 s timeout, so a later report from
            // the fourth entry changes nothing.
            ads[3].report(24);
            assertEquals("[failed:1002:没有广告]", events.toString());
            // The walk has ended, so the fifth entry was never bound.
            assertEquals(0, ads[4].binds);
            banner.destroy();
        }
    }

    @Test
    public void errorCodeInListReplyIsReportedAndEndsTheLoad() throws Exception {
        // The list reply for this position carries an error code and message instead of entries.
        AdLoader banner = new AdLoader(activity, "closed-1", 0, root, new BannerListenerAdapter(bannerListener()));
        banner.load();

        waitFor(() -> !events.isEmpty());
        assertEquals("failed:1005:code:3 message:slot closed", events.get(0));
        // The loader is idle again after the failure.
        assertTrue(banner.idle);
        JSONObject report = null;
        for (AdServer.Request request : server.await(2, 10000)) {
            if (request.path.equals("sdk/report")) {
                report = new JSONObject(request.body);
            }
        }
        assertNotNull(report);
        // The report sent to sdk/report carries the same 1005 code that the listener got.
        assertEquals(1005, report.getJSONObject("m").getInt("ecd"));
    }

    /**
     * A rendered ad in a 200x100 container at (20, 30) of the page.
     */
    AdPresenter rendered(int slotType, AdConfig config) {
        // A 200x100 container at (20, 30) within root.
        PxContainer container = new PxContainer(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = 20;
        params.topMargin = 30;
        root.addView(container, params);
        AdPresenter presenter = new AdPresenter(activity, slotType, config);
        presenter.bindView(container);
        // reset runs after bindView; the idle lets layout happen, so the container has its place
        // before any tap.
        presenter.reset();
        shadowOf(Looper.getMainLooper()).idle();
        return presenter;
    }

    /**
     * x and y are relative to root; adding root's window position gives window coordinates. The
     * events are sent to the decor view, so they pass through the whole hierarchy, and the up
     * comes 50 ms after the down.
     */
    void tap(float x, float y) {
        View decor = activity.getWindow().getDecorView();
        int[] origin = new int[2];
        root.getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, origin[0] + x, origin[1] + y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, origin[0] + x, origin[1] + y, 0);
        decor.dispatchTouchEvent(down);
        decor.dispatchTouchEvent(up);
    }

    @Test
    public void clickInsideRenderedAdIsReportedWithItsPosition() throws Exception {
        AdConfig config = new AdConfig();
        config.placementId = "native-1";
        AdPresenter presenter = rendered(1, config);

        // (70, 70) in root lies inside the container, which starts at (20, 30), so the click is at
        // (50, 40) in it; 50 of 200 px is the px value 0.25.
        tap(70, 70);
        JSONObject click = new JSONObject(presenter.onClicked());
        // Position inside the container, in dp (the test screen has density 1).
        assertEquals(50.0, click.getDouble("x"), 0.01);
        assertEquals(40.0, click.getDouble("y"), 0.01);
        assertEquals(0.25, click.getDouble("px"), 0.0001);
        // The click is counted for the day under the placement id.
        assertEquals(1, AdPrefs.getCount(activity, "click", "native-1", ""));
    }

    @Test
    public void regionFilterAndClickLimitDecideWhichTouchesCount() throws Exception {
        AdConfig config = new AdConfig();
        config.placementId = "reward-1";
        config.secondaryThreshold = 2;
        AdPresenter presenter = rendered(2, config);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int[] origin = new int[2];
        root.getLocationInWindow(origin);

        // Reward ads count no touch in the bottom 150dp strip of the screen.
        presenter.container.getLayoutParams().height = screenHeight;
        // The container is stretched to the screen's height, so a tap near the screen's bottom
        // still lands inside it.
        presenter.container.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // In window coordinates this tap lands 40 px above the screen's bottom, inside the 150dp
        // strip, so onClicked has no position.
        tap(30, screenHeight - origin[1] - 40);
        assertFalse(new JSONObject(presenter.onClicked()).has("x"));

        // x 30 in root is 10 in the container, which starts at 20; this touch counts.
        tap(30, 60);
        assertEquals(10.0, new JSONObject(presenter.onClicked()).getDouble("x"), 0.01);

        // Each click counts for the day; at secondaryThreshold (2) touches no longer count.
        tap(40, 60);
        // Inside the container and outside the strip, yet this touch has no position: the click
        // limit stopped it.
        assertFalse(new JSONObject(presenter.onClicked()).has("x"));
    }
}
