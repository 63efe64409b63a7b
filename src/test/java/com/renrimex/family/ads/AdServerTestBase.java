/*
 * Gives subclasses a running AdServer in server, plus the find helper for picking one report out
 * of the requests the server received.
 */
package com.renrimex.family.ads;

import java.util.List;

import org.junit.After;
import org.junit.Before;

import standin.AdServer;

/**
 * Tests against the ad server stand-in: each test starts it on a free port and points
 * ServerApi.baseUrl at it; both are put back after the test.
 */
public abstract class AdServerTestBase {
    /**
     * Captured when the test instance is built, before startAdServer replaces the value, so
     * stopAdServer can put it back for the next test.
     */
    private final String baseUrl = ServerApi.baseUrl;
    protected AdServer server;

    @Before
    public void startAdServer() throws Exception {
        // Port 0 lets the server pick a free port.
        server = AdServer.start(0);
        ServerApi.baseUrl = server.baseUrl();
    }

    @After
    public void stopAdServer() {
        server.stop();
        ServerApi.baseUrl = baseUrl;
    }

    /** The first of the requests to path whose type (query parameter t) is type, any type for null. */
    protected static AdServer.Request find(List<AdServer.Request> requests, String path, String type) {
        for (AdServer.Request request : requests) {
            // Matches on the exact path. A null type accepts any t, and a request without t never
            // matches a non-null type.
            if (request.path.equals(path) && (type == null || type.equals(request.param("t")))) {
                return request;
            }
        }
        return null;
    }
}
