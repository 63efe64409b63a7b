/*
 * Pins the JSON layout of signed request bodies, with Robolectric supplying the application
 * context that the common parameters are read from. Two tests call buildBody directly with the
 * wrap flag on and off. With it on, the caller's object is nested under "params" beside a
 * generated "common" object. With it off, the caller's own "common" is kept and only gains
 * "_reqId". A third test runs SignInterceptor inside a real OkHttp client against a MockWebServer
 * to check what actually goes on the wire.
 */
package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import base.AppContextHolder;

/**
 * The signed body layout: the default client wraps the params with the common parameters, the
 * long-timeout client sends its own "common" object with the request id added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignedRequestsTest {

    @Before
    public void setUp() {
        // Runs before each test so that buildBody has a context; the _pName assertion below
        // expects it to be this application.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void postBodyWrapsParamsWithCommonParams() throws Exception {
        JSONObject params = new JSONObject().put("level", 3);

        JSONObject body = new JSONObject(SignedRequests.buildBody(params, true, "req-1"));

        // Exactly two keys: when the flag is true, nothing besides params and common reaches the
        // top level.
        assertEquals(2, body.length());
        assertEquals(3, body.getJSONObject("params").getInt("level"));
        JSONObject common = body.getJSONObject("common");
        assertEquals("req-1", common.getString("_reqId"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), common.getString("_pName"));
        // the String-typed public params: flags go out as text
        assertTrue(common.get("_rpsper") instanceof String);
        // A device id is filled in even under Robolectric.
        assertFalse(common.getString("_udid").isEmpty());
    }

    /** A request with no body goes out signed with the common params; a body that is not JSON goes out as it was. */
    @Test
    public void signInterceptorSignsABodilessRequestAndKeepsAFormBody() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor(true, "0123456789abcdef")).build();
        try (MockWebServer server = new MockWebServer()) {
            // One queued response per call, because MockWebServer's default dispatcher waits on an
            // empty queue and a call with no response left would hang.
            server.enqueue(new MockResponse());
            server.enqueue(new MockResponse());
            // Closing the response frees the connection before the next call.
            client.newCall(new Request.Builder().url(server.url("/get")).build()).execute().close();
            RecordedRequest get = server.takeRequest();
            // A request built with no body leaves as a POST carrying the signed JSON.
            assertEquals("POST", get.getMethod());
            assertTrue(new JSONObject(get.getBody().readUtf8()).has("common"));

            client.newCall(new Request.Builder().url(server.url("/form"))
                    .post(new FormBody.Builder().add("k", "v").build()).build()).execute().close();
            assertEquals("k=v", server.takeRequest().getBody().readUtf8());
        }
    }

    @Test
    public void plainBodyGetsRequestIdInItsOwnCommon() throws Exception {
        JSONObject input = new JSONObject().put("level", 3).put("common", new JSONObject().put("_udid", "u1"));

        JSONObject body = new JSONObject(SignedRequests.buildBody(input, false, "req-2"));

        assertEquals(3, body.getInt("level"));
        assertEquals("u1", body.getJSONObject("common").getString("_udid"));
        assertEquals("req-2", body.getJSONObject("common").getString("_reqId"));
        // With the flag false there is no params wrapper, and the input's top-level keys stay
        // where they were.
        assertFalse(body.has("params"));
    }
}
