/*
 * Drives the shared JavascriptRequest and reads what reaches the game from
 * GameFunction.getReceived(), a list that only grows. Each check therefore slices the list from a
 * size recorded beforehand. Ad reports are captured by a MockWebServer on loopback port 80, and
 * the API call by GameApiServer. Replies arrive on the main looper, so awaitMessage idles it until
 * a message comes. setUp turns encryption off so the servers can read plain bodies, and tearDown
 * restores the earlier setting for the tests that follow.
 */
package com.game.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.commonbusiness.v1.db.model.BbCommonAdBean;
import com.game.app.AppTestBase;
import com.game.app.ad.outer.BbAdParamsObj;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.bb.GameFunction;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AbTestHelper;
import standin.GameApiServer;

/**
 * What the game's JavaScript receives from JavascriptRequest, and the API requests it sends: the
 * api host resolves to 127.0.0.1 (stubs/hosts) and the retry interceptor's switch to http reaches
 * port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class JavascriptRequestTest extends AppTestBase {
    private final JavascriptRequest request = JavascriptRequest.Companion.getInstance();
    private boolean encryptionWasDisabled;

    @Before
    public void setUp() {
        // the servers here read the bodies with encryption switched off
        encryptionWasDisabled = AbTestHelper.isEncryptionDisabled();
        AbTestHelper.setEncryptionDisabled(true);
    }

    @After
    public void tearDown() {
        AbTestHelper.setEncryptionDisabled(encryptionWasDisabled);
    }

    @Test
    public void eachMessageReachesTheGame() throws Exception {
        // Messages from earlier tests stay in the list, so only those after this index belong to
        // this test.
        int before = GameFunction.getReceived().size();
        request.onCallbackJavascript(1, "login", new JSONObject().put("uid", "u1"));
        request.enterAppGamePage(2);
        request.enterAppForeground();
        request.enterAppBackground();
        request.onNetWorkChangeStatus(1);
        request.onSdkAdShow(true, bean(false), new BbAdParamsObj(301));
        // A failed show with a null bean gives code and status 101, amount 5 and ad_type 1000,
        // with no ad_master_name; a successful show gives 100.
        request.onSdkAdShow(false, null, new BbAdParamsObj(5, 1000));
        request.onSdkAdStatus(102, bean(false), null);

        List<String> got = GameFunction.getReceived();
        got = got.subList(before, got.size());
        // Eight calls give seven messages, and the first seven match the calls in order, so the
        // onSdkAdStatus call adds none.
        assertEquals(7, got.size());
        assertEquals("{\"code\":1,\"msg\":\"ok\",\"communicate\":{\"uid\":\"u1\",\"ad_show_name\":\"login\"}}", got.get(0));
        assertEquals("{\"communicate\":{\"ad_show_name\":\"jump\",\"jumpType\":2}}", got.get(1));
        assertEquals("{\"communicate\":{\"ad_show_name\":\"enterAppForeground\"}}", got.get(2));
        assertEquals("{\"communicate\":{\"ad_show_name\":\"enterAppBackground\"}}", got.get(3));
        assertEquals("{\"communicate\":{\"ad_show_name\":\"getAppNetStatus\",\"net_status\":1}}", got.get(4));
        assertEquals("{\"code\":100,\"msg\":\"ok\",\"communicate\":"
                + "{\"ad_type\":301,\"amount\":0,\"status\":100,\"ad_master_name\":\"gdt\"}}", got.get(5));
        assertEquals("{\"code\":101,\"msg\":\"ok\",\"communicate\":{\"ad_type\":1000,\"amount\":5,\"status\":101}}",
                got.get(6));
    }

    @Test
    public void showAndFailReportsPostTheBeansFields() throws Exception {
        MockWebServer server = new MockWebServer();
        // Port 80 on loopback is where the requests land once the retry interceptor switches to
        // http.
        server.start(InetAddress.getLoopbackAddress(), 80);
        try {
            // not reported: a show without isNeedReport, a failed show, a fail report missing a field
            request.onSdkAdShow(true, bean(false), new BbAdParamsObj(301));
            request.onSdkAdShow(false, bean(true), new BbAdParamsObj(301));
            BbCommonAdBean noPid = bean(true);
            noPid.ads_pid = null;
            // A fail report whose ads_pid is null is not posted.
            request.onSdkAdFailReport(noPid, "no fill");

            request.onSdkAdShow(true, bean(true), new BbAdParamsObj(301));
            // next waits up to 20 seconds and passes over one /config/global fetch that the app's
            // start may also send here.
            JSONObject show = params(next(server, 20), "/ads/v1/play/report");
            assertEquals("ad-7", show.getString("id"));
            assertEquals("pos-3", show.getString("ads_pos_id"));
            assertEquals("2", show.getString("ads_pid_type"));
            assertEquals("pid-9", show.getString("ads_pid"));
            assertEquals("view-1", show.getString("view_id"));
            assertEquals("gdt", show.getString("ads_master"));

            request.onSdkAdFailReport(bean(false), "no fill");
            JSONObject fail = params(next(server, 20), "/ads/v1/play/err/report");
            assertEquals("ad-7", fail.getString("id"));
            assertEquals("no fill", fail.getString("errorMsg"));
            // A one-second wait that returns null shows that none of the three unreported calls
            // posted anything later.
            assertNull(next(server, 1));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void sendRequestEchoesTheReplyOrTheFailure() throws Exception {
        // GameApiServer listens on its default port, where the resolved api host sends the
        // request.
        GameApiServer server = new GameApiServer(GameApiServer.DEFAULT_PORT);
        server.start();
        JSONObject call = new JSONObject().put("callbackId", 4)
                .put("game_api_params", new JSONObject().put("level", 3));
        try {
            request.sendRequest("game/v1/accountInfo", call);
            JSONObject reply = new JSONObject(awaitMessage());
            assertEquals("A0000", reply.getString("code"));
            assertEquals("/game/v1/accountInfo", reply.getJSONObject("data").getString("path"));
            assertEquals(3, reply.getJSONObject("data").getJSONObject("params").getInt("level"));
            // callbackId is taken out of the request params and comes back only in the communicate
            // object.
            assertFalse(reply.getJSONObject("data").getJSONObject("params").has("callbackId"));
            assertFalse(reply.getJSONObject("data").getJSONObject("common").getString("_reqId").isEmpty());
            assertEquals(4, reply.getJSONObject("communicate").getInt("callbackId"));
        } finally {
            server.stop();
        }

        // The server is stopped by now, so the same call fails and the game receives code "0" with
        // a message ending in a newline and the path.
        request.sendRequest("game/v1/accountInfo", call);
        JSONObject failure = new JSONObject(awaitMessage());
        assertEquals("0", failure.getString("code"));
        assertTrue(failure.getString("msg"), failure.getString("msg").endsWith("\ngame/v1/accountInfo"));
        assertEquals(4, failure.getJSONObject("communicate").getInt("callbackId"));
    }

    private static BbCommonAdBean bean(boolean needReport) {
        BbCommonAdBean bean = new BbCommonAdBean();
        bean.id = "ad-7";
        bean.ads_pos_id = "pos-3";
        bean.ads_pid_type = "2";
        bean.ads_pid = "pid-9";
        bean.view_id = "view-1";
        bean.ads_master = "gdt";
        bean.isNeedReport = needReport;
        return bean;
    }

    /** The next request, past the global config fetch that the app's start may send to port 80 too. */
    private static RecordedRequest next(MockWebServer server, long seconds) throws InterruptedException {
        RecordedRequest recorded = server.takeRequest(seconds, TimeUnit.SECONDS);
        // Only one config fetch is skipped; if it arrives second instead, it is returned as the
        // result.
        return recorded != null && "/config/global".equals(recorded.getPath())
                ? server.takeRequest(seconds, TimeUnit.SECONDS) : recorded;
    }

    private static JSONObject params(RecordedRequest recorded, String path) throws Exception {
        assertEquals(path, recorded.getPath());
        // The body is plain JSON with a params object, and it is readable only because setUp
        // turned encryption off.
        return new JSONObject(recorded.getBody().readUtf8()).getJSONObject("params");
    }

    /**
     * Replies are delivered on the main looper: run it until the game gets the next message.
     */
    private static String awaitMessage() throws InterruptedException {
        int before = GameFunction.getReceived().size();
        // The wait lasts about 30 seconds at most. The assertion that follows fails when no
        // message came or when more than one did.
        for (int i = 0; i < 1500 && GameFunction.getReceived().size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> got = GameFunction.getReceived();
        assertEquals(before + 1, got.size());
        return got.get(before);
    }
}
