/*
 * Checks that the first BbAdSdkController.getInstance call starts the ad SDK once. That start
 * wires the application into the SDK's classes, sets crash capture on both the default handler and
 * the main thread's handler, and tracks activities. release must drop the singleton but keep the
 * SDK's config. The app is a plain Application, so only the controller's own start runs. tearDown
 * releases the controller and puts the earlier default handler back, because both are process-wide
 * and would otherwise carry into later tests.
 */
package com.game.app.ad;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.game.app.global.GlobalContext;
import com.renrimex.family.ads.ActivityTracker;
import com.renrimex.family.ads.AdInitConfig;
import com.renrimex.family.ads.AdSdkManager;
import com.renrimex.family.ads.CrashHandler;
import com.renrimex.family.ads.OaidProvider;
import com.renrimex.family.ads.SafeHandlerCallback;
import com.renrimex.family.core.AdRenderFactory;
import com.renrimex.family.sd.dl.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BbAdSdkControllerTest {
    /**
     * This is set when the test instance is built, before the test calls getInstance, so it holds
     * the handler that was in place before CrashHandler.
     */
    final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        BbAdSdkController.getInstance().release();
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void getInstanceStartsTheSdkOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GlobalContext has to be initialised before the first getInstance; the identity checks
        // below compare against this same application object.
        GlobalContext.init(app);

        BbAdSdkController controller = BbAdSdkController.getInstance();

        assertSame(controller, BbAdSdkController.getInstance());
        assertSame(app, AdRenderFactory.application);
        // The info string doubles as the failure message, so a mismatch shows the actual value.
        assertTrue(controller.getSdkInfo(), controller.getSdkInfo().startsWith("adSdk : 1.7.0 (170)"));
        // Crash capture: the default handler and the main thread's activity messages.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The main thread's Handler is reached by reflection. currentActivityThread() gives the
        // instance, its private mH field gives the Handler, and Handler.mCallback is the callback
        // that sees each message before handleMessage does.
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Field mH = activityThread.getDeclaredField("mH");
        mH.setAccessible(true);
        Field callback = Handler.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        Object handler = mH.get(activityThread.getMethod("currentActivityThread").invoke(null));
        assertTrue(callback.get(handler) instanceof SafeHandlerCallback);
        // AdStore and the download service ran in the main process.
        assertSame(app, OaidProvider.getInstance().context);
        assertSame(app, DownloadService.context);
        // ActivityTracker follows the Application's activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityTracker.getInstance().getCurrentActivity());

        // After release a new controller comes, without configuring the SDK again.
        AdInitConfig config = AdSdkManager.getInstance().config;
        controller.release();
        assertNotSame(controller, BbAdSdkController.getInstance());
        assertSame(config, AdSdkManager.getInstance().config);
    }
}
