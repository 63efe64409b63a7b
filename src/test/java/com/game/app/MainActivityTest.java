/*
 * Drives the main screen the launcher opens, inside the application the manifest starts. One API
 * server runs for the whole class, because each activity start fetches the global config from it.
 * Time on the main looper advances only through runFor and await, which fire the screen's delayed
 * steps (loading fade, consent dialog, update check). The ad tests point ServerApi.baseUrl at
 * their own server and then wait for SDK callbacks, view changes and the messages the game
 * receives. After each test, every started activity is torn down and the ad base URL is restored.
 */
package com.game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.app.ad.outer.AdManager;
import com.game.app.ad.outer.BbAdParamsObj;
import com.qq.e.ads.rewardvideo.RewardVideoADActivity;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxRewardListener;
import com.game.app.event.OpenWebViewEvent;
import com.game.app.global.GlobalPrefs;
import com.game.app.views.ProtocolDialog;
import com.renrimex.family.ads.ServerApi;

import org.cocos2dx.bb.GameFunction;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.AppContextHolder;
import common.DeviceInfo;
import common.PreferenceHelper;
import config.AbTestHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import standin.AdServer;
import standin.GameApiServer;

/**
 * The main screen as the launcher opens it in the app the manifest starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * Names of listener callbacks in the order they arrived; awaitHeard polls its size.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Records each callback as a word. A load failure also records its error code, so tests can
     * check which callback came first.
     */
    private final PxRewardListener listener = new PxRewardListener() {
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdFailed(PxError error) { heard.add("failed " + error.getErrorCode()); }
        public void onAdExposed() { heard.add("exposed"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onAdError(PxError error) { heard.add("error"); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onRewards() { heard.add("rewards"); }
    };

    /**
     * Every controller the test created, including second starts, so destroyActivities can tear
     * all of them down.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private MainActivity activity;
    private final String adServer = ServerApi.baseUrl;

    /** Each test's start fetches the global config from it. */
    private static GameApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        // Started once per class, before any activity, so every start's config fetch finds it.
        api = new GameApiServer(GameApiServer.DEFAULT_PORT);
        api.start();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void setUp() {
        activity = start();
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<MainActivity> controller : started) {
            // Goes back down the lifecycle in order so the app's lifecycle tracking sees each
            // screen leave.
            controller.pause().stop().destroy();
        }
        ServerApi.baseUrl = adServer;
    }

    static void runFor(long millis) {
        // Advances the looper's clock by millis, running every message that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void awaitHeard(int count) throws InterruptedException {
        await(() -> heard.size() >= count);
    }

    private void tapVersion(int times) {
        for (int i = 0; i < times; i++) {
            // Each click counts toward the activity's eight-tap switch on the version text.
            activity.findViewById(R.id.tv_version).performClick();
        }
    }

    @Test
    public void mainScreenFadesTheLoadingViewThenAsksForConsentUntilAgreed() {
        assertNotNull(activity.findViewById(R.id.main_loading_view));
        // Advancing 2400 ms of looper time lets the loading view's fade finish and the view be
        // removed.
        runFor(2400);

        assertNull(activity.findViewById(R.id.main_loading_view));
        TextView version = activity.findViewById(R.id.tv_version);
        assertEquals("1.0.3", version.getText().toString());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.margin_8), version.getPaddingRight());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.protocol_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Agreeing stores 0 under bb_protocol_dialog, and that value is what suppresses the dialog
        // on later starts.
        assertEquals(0, GlobalPrefs.getInstance().getInt("bb_protocol_dialog", 1));
        // The next start shows no dialog.
        start();
        runFor(2400);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eightTapsOnNoreleaseSwitchEngineerModeAndTheSettingDoor() {
        // The channel is set to norelease and both debug prefs are preset as true, so the check
        // further down can show that switching off clears them.
        AppContextHolder.channel = "norelease";
        PreferenceHelper.getInstance().putBoolean("debug_mode", true);
        PreferenceHelper.getInstance().putBoolean("kg_not_use_https", true);
        View door = activity.findViewById(R.id.id_setting_door);

        // Seven taps change nothing; the eighth switches engineer mode on and shows the setting
        // door.
        tapVersion(7);
        assertFalse(AbTestHelper.isEnabled());
        tapVersion(1);
        assertTrue(AbTestHelper.isEnabled());
        assertEquals("工程模式 已打开", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, door.getVisibility());

        door.performClick();
        // The door opens SimpleFragmentActivity with the extra "who" set to the setting page.
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(SimpleFragmentActivity.WHO_SETTING, setting.getExtras().getInt("who"));

        // Another eight taps switch the mode off again.
        tapVersion(8);
        assertFalse(AbTestHelper.isEnabled());
        assertEquals("工程模式 已关闭", ShadowToast.getTextOfLatestToast());
        // Both reads default to true, so false proves the keys were stored as false, not just
        // removed.
        assertFalse(PreferenceHelper.getInstance().getBoolean("debug_mode", true));
        assertFalse(PreferenceHelper.getInstance().getBoolean("kg_not_use_https", true));
        assertEquals(View.GONE, door.getVisibility());
    }

    @Test
    public void eightTapsOnOtherChannelsCopyTheDeviceIds() {
        // The default channel is not norelease, so eight taps copy the ids instead of toggling
        // engineer mode.
        tapVersion(8);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("UDID : " + DeviceInfo.getUdid(activity) + "\nCHANNELID : " + AppContextHolder.channel
                + "\nCHANNELID2 : " + AppContextHolder.channel2, copied);
        assertEquals(copied + "\n复制成功,可以去粘贴了", ShadowToast.getTextOfLatestToast());
        // Engineer mode stays off on this path.
        assertFalse(AbTestHelper.isEnabled());
    }

    @Test
    public void firstBackPressOnlyWarnsAndASecondWithinASecondExits() {
        // The first press sends a full down/up pair. The second press sends only a down event,
        // with no clock advance in between, so it falls within the second.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckAsksTheApiOneSecondAfterCreation() throws Exception {
        // The class's API server is stopped for this test and restarted in finally, so later tests
        // still find it.
        stopApi();
        MockWebServer updates = new MockWebServer();
        // The update check's request must reach this server on the loopback address.
        updates.start(InetAddress.getLoopbackAddress(), 80);
        try {
            updates.enqueue(new MockResponse().setBody("{\"code\":\"A0000\"}"));
            // The check is posted one second after creation, so advancing 1000 ms sends it.
            runFor(1000);
            // Waits in real time, up to 20 s, because the request leaves on a worker thread.
            assertEquals("/game/v1/updateApp", updates.takeRequest(20, TimeUnit.SECONDS).getPath());
        } finally {
            updates.shutdown();
            startApi();
        }
    }

    @Test
    public void consentLinkOpensThePageOfTheFetchedConfigOrNothing() throws Exception {
        // The start stored the config the API stand-in serves (stubs/apiserver/global.json).
        JSONObject served = new JSONObject(new String(Files.readAllBytes(Paths.get(GameApiServer.GLOBAL_CONFIG)), "UTF-8"));
        // Waits until the start's fetch has stored a non-empty service link.
        await(() -> !GlobalPrefs.getInstance().getString("bb_protocol_service", "").isEmpty());
        runFor(2400);
        // The link in the consent dialog opens a second dialog holding a WebView.
        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_link_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议", ((TextView) dialog.findViewById(R.id.protocol_title)).getText().toString());
        assertEquals(served.getString("bb_protocol_service"),
                shadowOf((WebView) dialog.findViewById(R.id.protocol_web)).getLastLoadedUrl());

        // With an empty about-us link, the ABOUT event must open nothing: the latest dialog stays
        // the same.
        GlobalPrefs.getInstance().putString("bb_protocol_aboutus", "");
        EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.ABOUT));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void debugButtonsShowAndHideTheNativeAdAndTheBannerThroughTheSdk() throws Exception {
        // Port 0 lets the ad server pick a free port; the SDK is pointed at it, and
        // destroyActivities restores the URL.
        AdServer server = AdServer.start(0);
        ServerApi.baseUrl = server.baseUrl();
        try {
            FrameLayout express = activity.findViewById(R.id.express_ad_container);
            FrameLayout banner = activity.findViewById(R.id.banner_ad_container);
            // Index of the first message the game receives during this test.
            int told = GameFunction.getReceived().size();

            activity.findViewById(R.id.id_show_native_ad).performClick();
            // The native ad is built asynchronously: first the container fills, then the image
            // loads, then the game is told.
            await(() -> express.getChildCount() > 0);
            ImageView image = express.findViewById(R.id.native_ad_image);
            await(() -> image.getDrawable() != null);
            await(() -> GameFunction.getReceived().size() > told);
            // The first message sent to the game during this test must contain status 100.
            assertTrue(GameFunction.getReceived().get(told), GameFunction.getReceived().get(told).contains("\"status\":100"));
            List<AdServer.Request> requests = server.await(2, 10000);
            // The first request the ad server recorded asks for position native-1.
            assertEquals("native-1", requests.get(0).param("p"));
            assertEquals(View.VISIBLE, express.getVisibility());
            // The same button toggles: a second click hides the container and empties it.
            activity.findViewById(R.id.id_show_native_ad).performClick();
            assertEquals(View.GONE, express.getVisibility());
            assertEquals(0, express.getChildCount());

            activity.findViewById(R.id.id_show_banner_ad).performClick();
            assertEquals(View.VISIBLE, banner.getVisibility());
            // The banner view is added at once, but its content arrives later.
            await(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
            activity.findViewById(R.id.id_show_banner_ad).performClick();
            assertEquals(View.GONE, banner.getVisibility());
            boolean bannerAsked = false;
            // Any recorded request asking for banner-1 counts, wherever it falls in the order.
            for (AdServer.Request request : server.await(0, 0)) {
                bannerAsked |= "banner-1".equals(request.param("p"));
            }
            assertTrue(bannerAsked);
        } finally {
            server.stop();
        }
    }

    /** The engineer page's reward video (AdManager), shown over the main screen. */
    @Test
    public void rewardVideoLoadsShowsRewardsAndTellsTheGame() throws Exception {
        AdServer server = AdServer.start(0);
        ServerApi.baseUrl = server.baseUrl();
        Activity host = activity;
        int told = GameFunction.getReceived().size();

        // The 50 passed here comes back as "amount":50 in the game's message.
        AdManager.getInstance().showAd(host, new BbAdParamsObj(50, 1000), listener);
        awaitHeard(1);
        assertEquals("[loaded]", heard.toString());
        // Robolectric only records the reward page the SDK starts, so the test builds that page
        // from the recorded intent.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoADActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<RewardVideoADActivity> rewardPage = Robolectric.buildActivity(RewardVideoADActivity.class, page).setup();
        // Looper time runs for the whole video length so it plays to its end before the page is
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardVideoADActivity.VIDEO_MILLIS));
        rewardPage.pause().stop().destroy();

        assertTrue(heard.toString(), heard.contains("exposed") && heard.contains("rewards"));
        String game = GameFunction.getReceived().get(told);
        assertTrue(game, game.contains("\"status\":100") && game.contains("\"amount\":50"));
        // The ad server saw the reward position id as its first request.
        assertEquals(AdManager.REWARD_POSITION_ID, server.await(1, 1000).get(0).param("p"));
        server.stop();
    }

    @Test
    public void anUnreachableAdServerFailsTheRewardShow() throws Exception {
        Activity host = activity;
        int told = GameFunction.getReceived().size();
        // Nothing answers at this address, so loading the ad fails.
        ServerApi.baseUrl = "http://127.0.0.1:9/";

        AdManager.getInstance().showAd(host, new BbAdParamsObj(50, 1000), listener);
        awaitHeard(1);

        // The first callback is the load failure, carrying its error code.
        assertTrue(heard.toString(), heard.get(0).startsWith("failed"));
        // The game is told status 101 here instead of 100.
        assertTrue(GameFunction.getReceived().get(told).contains("\"status\":101"));
    }
}
