/*
 * Checks what the app's start left behind by reading static holders, preferences and Robolectric's
 * records of started services and registered receivers. For a non-main process it builds a second
 * application by hand; for the migration it calls a private method through reflection. The
 * process-name reset after each test makes the next boot look up its process name again.
 */
package com.game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebViewFactory;

import com.game.app.deliver.ActivityLifecycle;
import com.game.app.extra.NetworkConnectChangedReceiver;
import com.game.app.global.GlobalPrefs;
import com.game.app.push.CWPushView;
import com.game.app.push.local.LocalMessageService;
import com.game.component.third.net.okhttp.BbNetModuleProxy;
import com.game.download.DownLoadAppLike;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.ArrayList;

import base.AppContextHolder;
import common.PreferenceHelper;
import component.ComponentManager;
import mine.MineModuleProvider;
import task.TaskManager;
import video.game.commom.lab.extra.AssistantTools;

/**
 * The start as Robolectric boots it from the manifest (main process), the same start in another
 * process, the data migration's rules and the components registered for AppConfig's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShellApplicationTest extends AppTestBase {

    private GameShellApplication app;

    @Before
    public void setUp() {
        // Robolectric has already created the application and run its onCreate before each test,
        // so this instance carries that start's effects.
        app = (GameShellApplication) RuntimeEnvironment.getApplication();
    }

    /** Each test's boot is a new process: it finds no process name (AppTestBase: no default bus) yet. */
    @After
    public void tearDown() {
        setProcessName(null);
    }

    @Test
    public void startInMainProcess() throws Exception {
        assertEquals(AppConfig.getInstance().getChannel(), AppContextHolder.pcId);
        assertEquals(AppContextHolder.channel2, AppContextHolder.pcId2);
        assertEquals(String.valueOf(AppConfig.BUILD_CODE), AppContextHolder.gameVApp);
        // After the first start the stored database version is 1 and the new-install flag is
        // written as 0.
        assertEquals(1, PreferenceHelper.getInstance().getInt("kg_app_database_version", -1));
        assertEquals(0, PreferenceHelper.getInstance().getInt("kg_app_is_new_install", -1));
        // The start must have started exactly this service as its first one.
        assertEquals(LocalMessageService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(CWPushView.CHANNEL_ID));

        // nothing answers the global config here: the failed fetch leaves GlobalPrefs as it was
        GlobalPrefs.getInstance().putString("bb_protocol_service", "kept");
        // The config fetch goes through client 0. Once its dispatcher has nothing running or
        // queued, the request has ended.
        okhttp3.Dispatcher requests = BbNetModuleProxy.getInstance().findSuitableOkHttpClient(0).dispatcher();
        await(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        // Runs any main-thread callback the failure posted before the prefs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kept", GlobalPrefs.getInstance().getString("bb_protocol_service", ""));

        // the lifecycle callbacks follow the activities
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ActivityLifecycle.isForeground());
        assertTrue(ActivityLifecycle.getActivities().contains(controller.get()));
        controller.stop().destroy();
        assertFalse(ActivityLifecycle.isForeground());
        assertTrue(ActivityLifecycle.getActivities().isEmpty());
    }

    @Test
    public void startInOtherProcess() throws Exception {
        // Clears what the main-process start left, so the assertions below see only what the
        // second start does.
        ComponentManager.getInstance().unregisterAll();
        PreferenceHelper.getInstance().clear();
        shadowOf(app).clearStartedServices();
        AppContextHolder.channel = null;
        // A name with the ":push" suffix makes AssistantTools report a process other than the main
        // one.
        setProcessName(app.getPackageName() + ":push");

        // Built by hand in the framework's order: the base context is attached first, then
        // onCreate runs.
        GameShellApplication other = new GameShellApplication();
        other.attachBaseContext(app.getBaseContext());
        other.onCreate();

        // Even outside the main process the channel is set, but no components, services or
        // migration follow.
        assertEquals(AppConfig.getInstance().getChannel(), AppContextHolder.channel);
        assertTrue(ComponentManager.getInstance().getComponents().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(-1, PreferenceHelper.getInstance().getInt("kg_app_database_version", -1));
        // The WebView data directory gets the process name as its suffix, so this process does not
        // share the main process's directory.
        assertEquals(app.getPackageName() + ":push", ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
    }

    @Test
    public void migrationKeepsDataAndWritesNewInstallOnce() throws Exception {
        PreferenceHelper prefs = PreferenceHelper.getInstance();

        // version 1: nothing is cleared; the new-install flag stays as first written
        prefs.putString("kgUserToken", "t1");
        migrate();
        assertEquals("t1", prefs.getString("kgUserToken", null));
        assertEquals(0, prefs.getInt("kg_app_is_new_install", -1));

        // a version above 1: backup, clear, restore; the flag is written again, as 1
        prefs.putInt("kg_app_database_version", 3);
        migrate();
        assertEquals("t1", prefs.getString("kgUserToken", null));
        assertEquals(1, prefs.getInt("kg_app_database_version", -1));
        assertEquals(1, prefs.getInt("kg_app_is_new_install", -1));

        // a stored version 1 and no flag yet: not a new install
        prefs.clear();
        prefs.putInt("kg_app_database_version", 1);
        migrate();
        assertEquals(1, prefs.getInt("kg_app_is_new_install", -1));
    }

    @Test
    public void componentsForAppConfigChannel() {
        // wzpintutwo is neither the gdt (reserved2) nor the zlyq (chengyu) channel
        assertEquals(Arrays.asList("component.bobo.mine", "component.bobo.download"),
                new ArrayList<String>(ComponentManager.getInstance().getComponents().keySet()));
        // Registration handed each component a context and started the task manager.
        assertNotNull(MineModuleProvider.getInstance().getContext());
        assertNotNull(DownLoadAppLike.getContext());
        assertTrue(TaskManager.getInstance().isStarted());

        ComponentManager.getInstance().unregisterAll();
        assertTrue(ComponentManager.getInstance().getComponents().isEmpty());
    }

    @Test
    public void networkReceiverFollowsConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Simulates an active, connected Wi-Fi network before the broadcast is sent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts reach receivers on the main looper, so it is idled before the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkConnectChangedReceiver.NET_STATUS_WIFI, NetworkConnectChangedReceiver.getLastStatus());

        // No active network at all must map to NET_STATUS_NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkConnectChangedReceiver.NET_STATUS_NONE, NetworkConnectChangedReceiver.getLastStatus());
    }

    private void migrate() throws Exception {
        // migrateDatabase is private; it is opened up and called with the app as both receiver and
        // context argument.
        Method m = GameShellApplication.class.getDeclaredMethod("migrateDatabase", Context.class, String.class);
        m.setAccessible(true);
        m.invoke(app, app, app.getPackageName());
    }

    /** AssistantTools keeps the process name it found; null makes it look again. */
    private static void setProcessName(String name) {
        // Writes the static field directly; the next lookup finds the process name again.
        ReflectionHelpers.setStaticField(AssistantTools.class, "currentProcessName", name);
    }
}
