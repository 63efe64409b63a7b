/*
 * Exercises the counters in AdPrefs, ShowTimeCache and HourlyCache through the Robolectric
 * application's preferences and files. Counters are keyed by placement and unit, so any other key
 * starts at zero. HourlyCache writes through its own handler, so tests idle that handler's looper
 * before they depend on the file.
 */
package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The count and time rules AdPresenter and the loaders rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdRulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clicksTodayGateIsAllowedPerAdUnit() {
        // Records two clicks today for p1 and u1.
        AdPrefs.countAdClick(context, "p1", "u1");
        AdPrefs.countAdClick(context, "p1", "u1");

        // Two clicks pass a limit of 3 but fail a limit of 2, so a count equal to the limit is
        // refused; u2 has no clicks, so a limit of 1 passes.
        assertTrue(AdPrefs.isAllowed(context, "p1", "u1", 3));
        assertFalse(AdPrefs.isAllowed(context, "p1", "u1", 2));
        assertTrue(AdPrefs.isAllowed(context, "p1", "u2", 1));
        // A count stored on an earlier day does not carry over.
        AdPrefs.getPrefs(context).edit().putString("click_p1_u1", "20000101:9").commit();
        assertTrue(AdPrefs.isAllowed(context, "p1", "u1", 1));
    }

    @Test
    public void requestsStopAtTheDailyLimit() {
        // MAX_DAILY_REQUESTS - 1 requests still pass the check; the next request reaches the limit
        // and the check fails, while p2 keeps its own count.
        for (int i = 0; i < AdPrefs.MAX_DAILY_REQUESTS - 1; i++) {
            AdPrefs.countRequest(context, "p1", "u1");
        }
        assertTrue(AdPrefs.isWithinRateLimit(context, "p1", "u1"));
        AdPrefs.countRequest(context, "p1", "u1");
        assertFalse(AdPrefs.isWithinRateLimit(context, "p1", "u1"));
        assertTrue(AdPrefs.isWithinRateLimit(context, "p2", "u1"));
    }

    @Test
    public void percentHitsAndShowTime() {
        // Only the two ends are asserted: 0 never hits and 100 always hits.
        assertFalse(AdPrefs.isHitPercent(0));
        assertTrue(AdPrefs.isHitPercent(100));

        // With no show recorded, p1 reads as 0. countShow then stores the current time, which must
        // fall between the times taken before and after the call.
        assertEquals(0, ShowTimeCache.getInstance().getShowTime(context, "p1"));
        long before = System.currentTimeMillis();
        AdPrefs.countShow(context, "p1", "u1");
        long shown = ShowTimeCache.getInstance().getShowTime(context, "p1");
        assertTrue(shown >= before && shown <= System.currentTimeMillis());
    }

    @Test
    public void hourlyCacheCountsRequestsOfTheCurrentHour() {
        HourlyCache cache = HourlyCache.getInstance();
        cache.recordRequest(context, "slot-1", "2");
        // recordRequest hands its work to the cache's handler; idling that looper runs the work
        // before the next call.
        shadowOf(cache.handler.getLooper()).idle();
        cache.recordRequest(context, "slot-1", "2");
        shadowOf(cache.handler.getLooper()).idle();

        assertEquals(2, cache.indexOfHour(context, "slot-1", "2"));
        assertEquals(0, cache.indexOfHour(context, "slot-1", "1"));
        // Without the memory copy the count comes from the file.
        cache.removeCached("slot-1", "2");
        assertEquals(2, cache.indexOfHour(context, "slot-1", "2"));
    }

    @Test
    public void hourlyCacheDropsAnEarlierHour() {
        HourlyCache cache = HourlyCache.getInstance();
        String key = AppUtils.md5WithSuffix("slot-2", "2");
        // Writes a file under the same key the cache uses, holding a record from an earlier hour.
        AppUtils.writeFile(context, key, "2000010100_5");

        // A record from an earlier hour reads as 0, and the deletion queued on the handler removes
        // its file once the looper is idled.
        assertEquals(0, cache.indexOfHour(context, "slot-2", "2"));
        shadowOf(cache.handler.getLooper()).idle();
        assertFalse(new File(context.getFilesDir(), key).exists());
    }
}
