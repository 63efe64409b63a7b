package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void postBodyWrapsParamsWithCommonParams() throws Exception {
        JSONObject params = new JSONObject().put("level", 3);

        JSONObject body = new JSONObject(SignedRequests.buildBody(params, true, "req-1"));

        assertEquals(2, body.length());
        assertEquals(3, body.getJSONObject("params").getInt("level"));
        JSONObject common = body.getJSONObject("common");
        assertEquals("req-1", common.getString("_reqId"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), common.getString("_pName"));
        // the String-typed public params: flags go out as text
        assertTrue(common.get("_rpsper") instanceof String);
        assertFalse(common.getString("_udid").isEmpty());
    }

    @Test
    public void plainBodyGetsRequestIdInItsOwnCommon() throws Exception {
        JSONObject input = new JSONObject().put("level", 3).put("common", new JSONObject().put("_udid", "u1"));

        JSONObject body = new JSONObject(SignedRequests.buildBody(input, false, "req-2"));

        assertEquals(3, body.getInt("level"));
        assertEquals("u1", body.getJSONObject("common").getString("_udid"));
        assertEquals("req-2", body.getJSONObject("common").getString("_reqId"));
        assertFalse(body.has("params"));
    }
}
