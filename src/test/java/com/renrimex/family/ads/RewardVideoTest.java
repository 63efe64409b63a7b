/*
 * Runs a reward video from load to close. The ad list is fetched from the local AdServer, its
 * first entry is wrapped in RewardVideoAdapter, and the ad is shown in RewardVideoADActivity,
 * started from the host activity. setUp registers the activity tracker with the application, and
 * tearDown clears ActivityTracker.instance so each test gets a fresh tracker. Callbacks are logged
 * into heard to assert their order, including the loads refused past the daily request limit.
 */
package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoADActivity;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxRewardListener;
import com.renrimex.family.core.AdRenderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RewardVideoTest extends AdServerTestBase {
    Application app;
    Activity host;
    final List<String> heard = new ArrayList<>();

    final PxRewardListener listener = new PxRewardListener() {
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdFailed(PxError error) { heard.add("failed " + error.getErrorCode()); }
        public void onAdExposed() { heard.add("exposed"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onAdError(PxError error) { heard.add("error " + error.getErrorCode()); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onRewards() { heard.add("rewards"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdRenderFactory.registerActivityTracker(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ActivityTracker.instance = null;
    }

    /** The reward position's ad, from the ad list as the app's ad layer asks for it. */
    RewardVideoAdapter adapter() throws Exception {
        List<BaseAdLoader> done = new ArrayList<>();
        new SimpleAdLoader(host, "4", done::add).onLoad("reward-1");
        // Placement reward-1, type "4". The first list entry becomes the adapter's ad, and the
        // listener is reached through RewardListenerAdapter.
        RewardVideoAdapter ad = new RewardVideoAdapter(host, NativeAdTest.await(done).getAdList().get(0));
        ad.setActionListener(new RewardListenerAdapter(listener));
        return ad;
    }

    @Test
    public void loadsShowsReportsAndRewards() throws Exception {
        RewardVideoAdapter ad = adapter();

        // loaded is reported only after the main looper has run.
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded]", heard.toString());

        ad.showAd();
        // showAd starts the reward page from the host; Robolectric records the intent, and
        // building the activity from it runs the page.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoADActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<RewardVideoADActivity> controller = Robolectric.buildActivity(RewardVideoADActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardVideoADActivity.VIDEO_MILLIS));
        controller.pause().stop().destroy();

        assertEquals("[loaded, exposed, clicked, rewards, closed]", heard.toString());
        // the ad request and its four reports (0, 7, then 2 and 1, sent after the click)
        List<AdServer.Request> requests = server.await(5, 10000);
        assertNotNull(requests.toString(), find(requests, "sdk/report", "2"));
        assertNotNull(requests.toString(), find(requests, "sdk/report", "1"));
    }

    @Test
    public void destroyUnregistersTheAdapter() throws Exception {
        RewardVideoAdapter ad = adapter();
        ad.loadAd();
        ad.destroy();
        // After destroy, the adapter is no longer among the tracker's callbacks.
        assertFalse(ActivityTracker.getInstance().callbacks.contains(ad));
    }

    @Test
    public void theDailyRequestLimitRefusesTheLoadEveryTime() throws Exception {
        // MAX_DAILY_REQUESTS - 1 requests leave room for one more, so the first load succeeds and
        // uses the last allowed request. Each later load is refused with 1006.
        for (int i = 0; i < AdPrefs.MAX_DAILY_REQUESTS - 1; i++) {
            AdPrefs.countRequest(app, "reward-1", "unit-1");
        }
        RewardVideoAdapter ad = adapter();

        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        ad.loadAd();

        assertEquals("[loaded, failed 1006, failed 1006]", heard.toString());
    }
}
