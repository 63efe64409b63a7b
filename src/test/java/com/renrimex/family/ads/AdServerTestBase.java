package com.renrimex.family.ads;

import org.junit.After;
import org.junit.Before;

import standin.AdServer;

/**
 * Tests against the ad server stand-in: each test starts it on a free port and points
 * ServerApi.baseUrl at it; both are put back after the test.
 */
public abstract class AdServerTestBase {
    private final String baseUrl = ServerApi.baseUrl;
    protected AdServer server;

    @Before
    public void startAdServer() throws Exception {
        server = AdServer.start(0);
        ServerApi.baseUrl = server.baseUrl();
    }

    @After
    public void stopAdServer() {
        server.stop();
        ServerApi.baseUrl = baseUrl;
    }
}
