/*
 * Checks redirect handling in HttpConnector.openConnection and AppFileUtils.openHttpConnection
 * against a small raw HTTP server on a loopback socket, and checks that AndroidUtils.launchUrl
 * starts a view activity. setUp starts the server thread, which answers each request path with the
 * canned text stored in answers. Tests fill answers before they connect, and tearDown closes the
 * socket, which also ends the thread.
 */
package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdHttpTest {
    /**
     * Canned raw HTTP responses keyed by request path, e.g. "/a". It is a concurrent map because
     * the test thread writes it and the server thread reads it.
     */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    ServerSocket server;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, with a backlog of 50, bound to loopback only; url() reads the
        // chosen port back.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Takes the path from the request line, so "GET /a HTTP/1.1" gives "/a"; a
                    // query string would stay part of the key.
                    String path = in.readLine().split(" ")[1];
                    // Reads and discards header lines up to the blank line before answering; a
                    // request body is never read.
                    while (!in.readLine().isEmpty()) {
                    }
                    // A path missing from answers throws here, so the socket closes with no reply
                    // and the catch keeps the loop serving.
                    socket.getOutputStream().write(answers.get(path).getBytes());
                } catch (Exception e) {
                    // Closing the server in tearDown makes accept throw, and only then does the
                    // loop exit; any other failure drops just that one connection.
                    if (server.isClosed()) {
                        return;
                    }
                }
            }
        });
        // A daemon thread, so one still blocked in accept cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    @Test
    public void redirectsFollowARelativeLocationAndEnd() throws Exception {
        // Location "b" is relative and resolves against /a to /b; /b answers 302 with no Location,
        // so the chain stops there with that 302.
        answers.put("/a", "HTTP/1.1 302 Found\r\nLocation: b\r\nContent-Length: 4\r\n\r\nmove");
        answers.put("/b", "HTTP/1.1 302 Found\r\nConnection: close\r\nContent-Length: 0\r\n\r\n");
        // /c redirects to itself, so the chain never reaches a final page; the assertion checks
        // only that the last answer is a 301.
        answers.put("/c", "HTTP/1.1 301 Moved\r\nLocation: /c\r\nConnection: close\r\nContent-Length: 0\r\n\r\n");
        HttpURLConnection connection = HttpConnector.openConnection(new UrlRequest(url("/a")));
        // A relative Location is followed; one without Location ends the chain.
        assertEquals(url("/b"), connection.getURL().toString());
        assertEquals(302, connection.getResponseCode());
        // A redirect cycle ends with its last answer.
        assertEquals(301, HttpConnector.openConnection(new UrlRequest(url("/c"))).getResponseCode());
        // The download connection follows redirects the same way.
        assertEquals(url("/b"), AppFileUtils.openHttpConnection("GET", url("/a"), 2000, 2000, "").getURL().toString());
        // The same two cases go through the download path, with 2000 ms timeouts.
        assertEquals(301, AppFileUtils.openHttpConnection("GET", url("/c"), 2000, 2000, "").getResponseCode());
    }

    @Test
    public void launchUrlOpensTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers a fake activity for exactly this view intent in the shadow package manager, so
        // launchUrl finds a handler; the package and class names are arbitrary.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

        assertTrue(AndroidUtils.launchUrl(app, "http://127.0.0.1/page"));
        // The started intent is compared by its data Uri only, not by its component.
        assertEquals(view.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
