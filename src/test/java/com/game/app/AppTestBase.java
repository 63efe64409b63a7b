package com.game.app;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tests of the app as the manifest starts it: the start installs the ad SDK's crash handler and
 * the default event bus; both are put back after each test.
 */
public abstract class AppTestBase {

    private static Thread.UncaughtExceptionHandler previous;

    @BeforeClass
    public static void keepHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreGlobals() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
