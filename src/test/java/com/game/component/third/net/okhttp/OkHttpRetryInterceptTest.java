/*
 * Runs a real OkHttpClient that carries only OkHttpRetryIntercept against two MockWebServers.
 * TestNetModule hands back a pointer list each test chooses for the one domain. Requests always
 * name the domain, and the interceptor sends them to the listed pointers in turn. Each test sets
 * the list, makes one call and counts which server was reached. setUp starts both servers, queues
 * a single success on the second and initialises the net module so the interceptor can look the
 * pointers up; tearDown shuts both servers down.
 */
package com.game.component.third.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.game.component.third.net.okhttp.dns.DNSPointer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The retry interceptor's host switch between the pointers the net module lists for a domain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpRetryInterceptTest {
    private static final String DOMAIN = "api.sample-host.example";

    /**
     * Queues its own replies per test; second always holds the one success queued in setUp.
     */
    private final MockWebServer first = new MockWebServer();
    private final MockWebServer second = new MockWebServer();
    private final TestNetModule module = new TestNetModule(DOMAIN);
    /**
     * Created with each test instance, so no connection pool is shared between tests.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new OkHttpRetryIntercept(true)).build();

    @Before
    public void setUp() throws IOException {
        first.start();
        second.start();
        // Queued before every test; it is used only when a request falls through to the second
        // pointer.
        second.enqueue(new MockResponse().setBody("{\"code\":\"A0000\"}"));
        // The extra-business binding is left null; only the module's pointer lookup matters to
        // these tests.
        new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), module)
                .bindBbNetExtraBusiness(null).build().executeInit();
    }

    @After
    public void tearDown() throws IOException {
        first.shutdown();
        second.shutdown();
    }

    /**
     * The URL always names the domain; which server answers depends only on module.pointers.
     */
    private Response call() throws IOException {
        return client.newCall(new Request.Builder().url("http://" + DOMAIN + "/game/v1/accountInfo").build()).execute();
    }

    private static String ip(MockWebServer server) {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Test
    public void switchesHostOnConnectFailure() throws IOException {
        // Port 0 picks a free port, and the socket is closed when the try block ends, so a connect
        // to that port is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        module.pointers = Arrays.asList(new DNSPointer("http://127.0.0.1:" + closedPort), new DNSPointer(ip(second)));
        // The refused connect moves the call on to the second pointer, which gives the queued
        // success.
        assertEquals("{\"code\":\"A0000\"}", call().body().string());
        assertEquals(1, second.getRequestCount());
        // the pointer that served the reply comes first next time
        assertEquals(1, module.pointers.get(1).getHot());
    }

    @Test
    public void switchesHostOn503() throws IOException {
        // A 503 counts as a server failure: the interceptor moves on to the second pointer, and
        // each server sees exactly one request.
        first.enqueue(new MockResponse().setResponseCode(503));
        module.pointers = Arrays.asList(new DNSPointer(ip(first)), new DNSPointer(ip(second)));
        assertEquals(200, call().code());
        assertEquals(1, first.getRequestCount());
        assertEquals(1, second.getRequestCount());
    }

    @Test
    public void doesNotRetryOn4xx() throws Exception {
        first.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        module.pointers = Arrays.asList(new DNSPointer(ip(first)), new DNSPointer(ip(second)));
        // A 404 ends the request with ServerErrorException and does not try the next pointer.
        try {
            call();
            fail("a 404 must end the request");
        } catch (ServerErrorException expected) {
            assertEquals(1, first.getRequestCount());
            assertEquals(0, second.getRequestCount());
        }
        // the 404 was closed, so its connection went back to the pool and serves the next request
        first.enqueue(new MockResponse().setBody("{}"));
        // Closing this response releases its connection too.
        call().close();
        // Discards the 404 request, which was number 0 on its connection.
        first.takeRequest();
        // Sequence number 1 means the second request travelled on the same connection as the 404.
        assertEquals(1, first.takeRequest().getSequenceNumber());
    }

    @Test
    public void switchesToIpPointerOnNonJsonBody() throws IOException {
        first.enqueue(new MockResponse().setBody("<html>portal login</html>"));
        // The first pointer uses a host name and the second an IP. An HTML body where JSON is
        // expected makes the interceptor switch to the IP pointer.
        module.pointers = Arrays.asList(new DNSPointer("http://localhost:" + first.getPort()), new DNSPointer(ip(second)));
        assertEquals("{\"code\":\"A0000\"}", call().body().string());
        assertEquals(1, first.getRequestCount());
    }
}
