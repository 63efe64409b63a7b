/*
 * Follows a crash through AdSdkManager. init installs CrashHandler as the default handler, and the
 * handler writes an SDK crash to a file. The next init posts that file to sdk/log and removes it.
 * setUp saves the previous default handler and tearDown restores it, because init replaces a
 * setting that is global to the JVM.
 */
package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashUploadTest extends AdServerTestBase {
    Application app;
    Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    String storedLog() {
        // The crash log lives in the app's files under the md5 of this name; the assertions read
        // an empty string when no log is stored.
        return AppUtils.readFile(app, AppUtils.md5("crash_log12345678"));
    }

    @Test
    public void sdkCrashIsWrittenAndPostedOnTheNextStart() throws Exception {
        new AdSdkManager().init(app, new AdInitConfig());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);

        // A crash outside the SDK is not kept.
        RuntimeException other = new RuntimeException("host");
        // The stack holds only a frame from another package, so the handler does not keep it as an
        // SDK crash.
        other.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.game.app.X", "run", "X.java", 1)});
        handler.uncaughtException(new Thread(), other);
        assertEquals("", storedLog());

        // An SDK class throws on a worker thread: a ReportTask without a context.
        Thread worker = new Thread(new ReportTask(null));
        worker.start();
        worker.join();
        String log = storedLog();
        // The log opens with device fields, joins its sections with @@, then adds the exception
        // and its stack.
        assertTrue(log, log.startsWith("MANUFACTURER="));
        assertTrue(log, log.contains("sdkVerName=1.7.0@@systemVersion="));
        assertTrue(log, log.contains("@@java.lang.NullPointerException"));
        assertTrue(log, log.contains("at com.renrimex.family.ads.CrashReporter.readCrashLog"));

        // The next start in the main process posts the stored log and deletes it.
        new AdSdkManager().init(app, new AdInitConfig());
        // Exactly one request is expected, the upload, and its cc field carries the stored log
        // text unchanged.
        List<AdServer.Request> requests = server.await(1, 10000);
        assertEquals(requests.toString(), 1, requests.size());
        AdServer.Request upload = requests.get(0);
        assertEquals("POST", upload.method);
        assertEquals("sdk/log", upload.path);
        JSONObject body = new JSONObject(upload.body);
        assertEquals(log, body.getString("cc"));
        assertEquals(app.getPackageName(), body.getJSONObject("i").getString("pn"));
        assertEquals("", storedLog());
    }
}
