/*
 * Sends one game API POST through NetGo to a local GameApiServer and checks the parameters that
 * reached it. setUp switches request encryption off before the server starts, so the server can
 * parse the bodies, and tearDown stops the server so the next test can bind the same port. The
 * Result callback stores whichever outcome arrives, and await runs the main looper until one is
 * there.
 */
package com.game.component.third.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.app.AppTestBase;
import com.game.component.third.net.callback.StringCallback;
import com.game.component.third.net.model.NetException;
import com.game.component.third.net.model.NetResponse;

import net.garrobex.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AbTestHelper;
import standin.GameApiServer;

/**
 * A game API request as JavascriptRequest sends it, through the net module the app starts with, to
 * the stand-in server on 127.0.0.1:80: the api host resolves here (stubs/hosts), https finds
 * nothing on 443 and the retry interceptor's switch to http reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetGoTest extends AppTestBase {
    private GameApiServer server;

    @Before
    public void setUp() throws Exception {
        // GameShellApplication has set up the net module; the stand-in reads the bodies with
        // encryption switched off
        AbTestHelper.setEncryptionDisabled(true);
        // Each test gets its own server on DEFAULT_PORT; tearDown's stop releases the port.
        server = new GameApiServer(GameApiServer.DEFAULT_PORT);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportParamsGoOutWithoutNullValues() throws Exception {
        Result result = new Result();
        // JavascriptRequest.onSdkAdShowReport
        NetGo.post(ApiUrls.ApiEndpoints.ADS_PLAY_REPORT_URL)
                .addParams("id", "ad-7")
                .addParams("ads_pid", null)
                .tag("ad-7")
                .enqueue(result);

        // The reply carries the received parameters under data.params. If no reply ever arrives,
        // await still returns after its rounds and response is null here, so the test fails with
        // an exception on this line.
        JSONObject params = new JSONObject(result.await().response.getBody()).getJSONObject("data").getJSONObject("params");
        assertEquals("ad-7", params.getString("id"));
        // A parameter added with a null value is left out of the body rather than sent as null.
        assertFalse(params.has("ads_pid"));
    }

    private static class Result extends StringCallback {
        /**
         * Volatile so the polling loop in await sees a value written by whichever thread delivers
         * the callback.
         */
        volatile NetResponse<String> response;
        volatile NetException exception;

        @Override
        public void onSuccess(NetResponse<String> response) {
            this.response = response;
        }

        @Override
        public void onFailure(NetException exception) {
            this.exception = exception;
        }

        /**
         * Replies are delivered on the main looper: run it until one arrives.
         */
        Result await() throws InterruptedException {
            // Up to 1000 rounds of 20 ms, about 20 seconds, stopping at the first success or
            // failure.
            for (int i = 0; i < 1000 && response == null && exception == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }
}
