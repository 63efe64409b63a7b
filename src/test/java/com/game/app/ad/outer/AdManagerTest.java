package com.game.app.ad.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoADActivity;
import com.renrimex.family.ads.ServerApi;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxRewardListener;

import org.cocos2dx.bb.GameFunction;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

/**
 * The reward video as the engineer page asks for it, in the app the manifest starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static Thread.UncaughtExceptionHandler previous;
    private AdServer server;
    private final List<String> heard = new ArrayList<>();

    private final PxRewardListener listener = new PxRewardListener() {
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdFailed(PxError error) { heard.add("failed " + error.getErrorCode()); }
        public void onAdExposed() { heard.add("exposed"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onAdError(PxError error) { heard.add("error"); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onRewards() { heard.add("rewards"); }
    };

    @BeforeClass
    public static void keepHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        ServerApi.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && heard.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndTellsTheGame() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int told = GameFunction.getReceived().size();

        AdManager.getInstance().showAd(host, new BbAdParamsObj(50, 1000), listener);
        await(1);
        assertEquals("[loaded]", heard.toString());
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoADActivity.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(RewardVideoADActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardVideoADActivity.VIDEO_MILLIS));

        assertTrue(heard.toString(), heard.contains("exposed") && heard.contains("rewards"));
        String game = GameFunction.getReceived().get(told);
        assertTrue(game, game.contains("\"status\":100") && game.contains("\"amount\":50"));
        assertEquals("reward-1", server.await(1, 1000).get(0).param("p"));
    }

    @Test
    public void aPositionWithoutAnAdFailsTheShow() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int told = GameFunction.getReceived().size();
        server.stop();

        AdManager.getInstance().showAd(host, new BbAdParamsObj(50, 1000), listener);
        await(1);

        assertTrue(heard.toString(), heard.get(0).startsWith("failed"));
        assertTrue(GameFunction.getReceived().get(told).contains("\"status\":101"));
    }
}
