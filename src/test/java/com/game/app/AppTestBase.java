/*
 * Base for tests that run the app started from the manifest. It records the default
 * uncaught-exception handler once per test class, and after every test puts that handler back and
 * drops the default EventBus. await lets tests wait for asynchronous work.
 */
package com.game.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
        // Captured once per test class, so every test's restore returns to this same handler.
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreGlobals() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // Clearing the static instance makes the next EventBus.getDefault() build a fresh bus, so
        // subscribers registered during one test are not reached in the next.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper, where replies of the app's worker threads arrive, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s. The final assertion then fails the test instead
        // of letting it hang.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Work posted to Robolectric's main looper runs only when the test idles it, so each
            // round drains what the worker threads posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
