/*
 * Checks what AdTracker and ErrorReporter send to the local AdServer: macro replacement in
 * tracking links, GET versus POST by reportMethod, and the fields of sdk/report. Each test builds
 * a config, triggers one report, then waits on server.await for the expected number of requests
 * and picks them out by path with find, so arrival order does not matter.
 */
package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdReportTest extends AdServerTestBase {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void exposureReachesServerWithMacrosReplaced() throws Exception {
        AdConfig config = new AdConfig();
        config.placementId = "banner-1";
        // __WIDTH__ and __HEIGHT__ are filled from the macro replacer set below. No click id is
        // set, so __CLICK_ID__ becomes empty, as the expected query "w=320&h=50&cid=" shows.
        config.exposeUrls.add(server.baseUrl() + "track/show?w=__WIDTH__&h=__HEIGHT__&cid=__CLICK_ID__");
        config.macroReplacer.setWidth(320);
        config.macroReplacer.setHeight(50);
        AdTracker tracker = new AdTracker(config);

        tracker.reportExposure(new View(context));

        // Two requests are expected: the tracking link and the SDK's own report.
        List<AdServer.Request> requests = server.await(2, 10000);
        AdServer.Request track = find(requests, "track/show", null);
        assertNotNull(requests.toString(), track);
        assertEquals("GET", track.method);
        assertEquals("w=320&h=50&cid=", track.query);
        AdServer.Request report = find(requests, "sdk/report", null);
        assertNotNull(requests.toString(), report);
        // Type 2 marks the exposure report, and p carries the placement id.
        assertEquals("2", report.param("t"));
        assertEquals("banner-1", report.param("p"));
    }

    @Test
    public void clickWithDataPostsTrackingUrlsWhenReportMethodIsOne() throws Exception {
        AdConfig config = new AdConfig();
        // With reportMethod 1, the click links go out as POST, as asserted below.
        config.reportMethod = 1;
        config.clickUrls.add(server.baseUrl() + "track/click?cid=__CLICK_ID__");
        config.macroReplacer.setClickId("c-1");

        // The JSON string is the click data; it shows up in the report body under m, with x equal
        // to 12.
        new AdTracker(config).reportClickEvent(new View(context), "{\"x\":12}");

        List<AdServer.Request> requests = server.await(2, 10000);
        AdServer.Request track = find(requests, "track/click", null);
        assertNotNull(requests.toString(), track);
        assertEquals("POST", track.method);
        assertEquals("cid=c-1", track.query);
        JSONObject body = new JSONObject(find(requests, "sdk/report", null).body);
        // Type 1 marks the click report, sent as a JSON body rather than query parameters.
        assertEquals("1", body.getString("t"));
        assertEquals(12, body.getJSONObject("m").getInt("x"));
    }

    @Test
    public void errorReportCarriesDeviceBlock() throws Exception {
        // initialize sends one POST at once; the code 1005 appears as ecd in the m block, and the
        // placement as p.
        new ErrorReporter("splash-1", "", 1005, "code:1 message:none").initialize(context);

        AdServer.Request report = server.await(1, 10000).get(0);
        assertEquals("POST", report.method);
        assertEquals("sdk/report", report.path);
        assertEquals("7", report.param("t"));
        assertEquals("splash-1", report.param("p"));
        // sid travels only in the body.
        assertNull(report.param("sid"));
        JSONObject body = new JSONObject(report.body);
        assertNotNull(body.getString("sid"));
        assertEquals(1005, body.getJSONObject("m").getInt("ecd"));
        // i is the device block, checked against the running build: package name, SDK level as a
        // string, and model.
        JSONObject device = body.getJSONObject("i");
        assertEquals(context.getPackageName(), device.getString("pn"));
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), device.getString("ov"));
        assertEquals(android.os.Build.MODEL, device.getString("mod"));
    }
}
