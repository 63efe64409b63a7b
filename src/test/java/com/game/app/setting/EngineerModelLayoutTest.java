/*
 * Opens the setting page's engineer section through SimpleFragmentActivityTest.launch and taps its
 * views. Each tap is checked against the toast text, the stored preferences, the switches held in
 * memory, the clipboard and the activities it starts. tap returns the latest toast of the test so
 * far, which may come from an earlier tap, so checks that need the tap's own toast reset
 * ShadowToast first. After each test, resetSwitches turns DebugLog off and resets AbTestHelper;
 * stored preferences are not cleared there.
 */
package com.game.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.game.app.R;
import com.game.app.AppTestBase;
import com.game.app.SimpleFragmentActivity;
import com.game.app.SimpleFragmentActivityTest;
import com.game.app.global.GlobalPrefs;
import com.game.app.model.GameExtraData;
import com.game.app.webview.WebPageActivity;
import com.qq.e.ads.rewardvideo.RewardVideoADActivity;
import com.renrimex.family.ads.ServerApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import plugin.download.DownloadManager;
import plugin.download.DownloadTaskFactory;
import standin.AdServer;

import java.net.InetAddress;

import common.DeviceInfo;
import common.PreferenceHelper;
import config.AbTestHelper;
import toggles.DebugToggler;
import trace.TraceSwitch;
import video.game.commom.lab.logger.DebugLog;

/**
 * The engineer page as the setting page shows it (SimpleFragmentActivity.launch with WHO_SETTING),
 * in the app as the manifest starts it; each job is a tap on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineerModelLayoutTest extends AppTestBase {

    @After
    public void resetSwitches() {
        DebugLog.setIsDebug(false);
        AbTestHelper.reset();
    }

    /**
     * Each call builds a new activity, so a second page shows only what was stored, not what the
     * first page holds.
     */
    private static Activity openPage() {
        return SimpleFragmentActivityTest.launch(SimpleFragmentActivity.WHO_SETTING);
    }

    private static String tap(Activity page, int id) {
        page.findViewById(id).performClick();
        // Null when no toast has been shown since the test began or since the last
        // ShadowToast.reset().
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean pref(String key) {
        // The false default makes a missing key read as off.
        return PreferenceHelper.getInstance().getBoolean(key, false);
    }

    @Test
    public void switchesWriteTheirPreferencesAndAbTestHelper() {
        Activity page = openPage();
        // A first tap turns a switch on. The https and encryption switches also set AbTestHelper
        // in memory, while the test-env and jump-reward switches only write their preference.
        assertEquals("重启app生效", tap(page, R.id.switch_https));
        assertTrue(pref("kg_not_use_https") && AbTestHelper.isHttpForced());
        assertEquals("重启app生效", tap(page, R.id.switch_encryption));
        assertTrue(pref("Net_encryption_toggle") && AbTestHelper.isEncryptionDisabled());
        assertEquals("重启app生效", tap(page, R.id.switch_test_env));
        assertTrue(pref("test_env_switch"));
        assertEquals("重启app生效", tap(page, R.id.switch_jump_reward));
        assertTrue(pref("test_jump_reward"));

        // A second tap turns the switch off with a different toast and clears both the preference
        // and the in-memory flag.
        assertEquals("已关闭", tap(page, R.id.switch_https));
        assertFalse(pref("kg_not_use_https") || AbTestHelper.isHttpForced());
        assertEquals("已关闭", tap(page, R.id.switch_encryption));
        assertFalse(pref("Net_encryption_toggle") || AbTestHelper.isEncryptionDisabled());

        // A page opened again shows each switch as stored: the next tap turns the open ones off.
        Activity again = openPage();
        assertEquals("已关闭", tap(again, R.id.switch_test_env));
        assertFalse(pref("test_env_switch"));
        assertEquals("已关闭", tap(again, R.id.switch_jump_reward));
        assertFalse(pref("test_jump_reward"));
        // https was turned off on the first page, so this tap turns it on again and shows the
        // first toast.
        assertEquals("重启app生效", tap(again, R.id.switch_https));
    }

    @Test
    public void debugSwitchSetsEachOfItsPlaces() {
        Activity page = openPage();
        // After the reset, null means the debug tap itself showed no toast, rather than a toast
        // left over from opening the page.
        ShadowToast.reset();
        assertNull(tap(page, R.id.switch_debug));
        // The one switch sets five places: the preference, AbTestHelper, DebugLog, TraceSwitch and
        // DebugToggler.
        assertTrue(pref("debug_mode") && AbTestHelper.isDebugEnabled() && DebugLog.isDebug()
                && TraceSwitch.isEnabled() && DebugToggler.isEnabled());

        assertEquals("已关闭", tap(page, R.id.switch_debug));
        assertFalse(pref("debug_mode") || AbTestHelper.isDebugEnabled() || DebugLog.isDebug()
                || TraceSwitch.isEnabled() || DebugToggler.isEnabled());
    }

    /** The global switch is open while the reward-video config string is empty. */
    @Test
    public void globalSwitchClearsTheRewardVideoString() {
        // A non-empty value is stored first so that the clearing can be seen.
        GlobalPrefs.getInstance().putString("bobo_game_reward_video_ad", "{\"id\":1}");
        Activity page = openPage();
        assertEquals("注意：仅对本次启动生效", tap(page, R.id.switch_global));
        assertEquals("", GlobalPrefs.getInstance().getString("bobo_game_reward_video_ad", null));
        assertEquals("重启app生效", tap(page, R.id.switch_global));
        // Tapping the switch again leaves the string empty; turning the switch off does not bring
        // the old value back.
        assertEquals("", GlobalPrefs.getInstance().getString("bobo_game_reward_video_ad", null));
    }

    @Test
    public void udidResetAndRestore() {
        // This starts from the original UDID, since an earlier test may have left a random one in
        // place.
        DeviceInfo.restoreUdid();
        Context app = RuntimeEnvironment.getApplication();
        String original = DeviceInfo.getUdid(app);
        Activity page = openPage();
        TextView label = page.findViewById(R.id.deviceid_txt);
        assertEquals("设备UDID : " + original, label.getText().toString());

        // The reset puts a random UDID in place and relabels it as random.
        tap(page, R.id.reset_uuid_tx);
        String random = DeviceInfo.getUdid(app);
        assertNotEquals(original, random);
        assertEquals("设备UDID（随机）: " + random, label.getText().toString());

        tap(page, R.id.revert_uuid_tx);
        assertEquals("设备UDID（原始）: " + original, label.getText().toString());
        // The revert keeps the original in a backup preference, and a new page reads the label
        // from there.
        assertEquals(original, PreferenceHelper.getInstance().getString("engineer_mode_back_up_uuid", null));
        assertEquals("设备UDID（原始）: " + original, text(openPage(), R.id.deviceid_txt));

        // With the backup stored, a page opened on a reset UDID says it is random.
        tap(page, R.id.reset_uuid_tx);
        assertEquals("设备UDID（随机）: " + DeviceInfo.getUdid(app), text(openPage(), R.id.deviceid_txt));
        // The original is restored so that later tests see it.
        DeviceInfo.restoreUdid();
    }

    @Test
    public void copiesDeviceIdSignatureAndUmengTestDevice() throws Exception {
        Activity page = openPage();
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);

        // Tapping the label copies the label's own text, prefix included.
        assertEquals("复制成功,可以去粘贴了", tap(page, R.id.deviceid_txt));
        assertEquals(text(page, R.id.deviceid_txt), cm.getPrimaryClip().getItemAt(0).getText().toString());

        String signature = text(page, R.id.md5_txt);
        // The label begins with the package name, a space, a newline and "MD5 : ".
        assertTrue(signature, signature.startsWith("com.game.app \nMD5 : "));
        tap(page, R.id.md5_txt);
        assertEquals(signature, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Setting ANDROID_ID lets the copied JSON's device_id be compared exactly.
        Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The earlier copies showed the same toast, so the reset makes the next assertion depend
        // on this tap alone.
        ShadowToast.reset();
        assertEquals("复制成功,可以去粘贴了", tap(page, R.id.id_setting_umeng_test));
        JSONObject device = new JSONObject(cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("a1b2c3d4e5f60718", device.getString("device_id"));
        assertTrue(device.has("mac"));
    }

    @Test
    public void webPagesOpenThroughWebViewLauncher() {
        Activity page = openPage();
        // Items and URLs are paired by index.
        int[] items = {R.id.id_setting_lottery, R.id.id_setting_wallet, R.id.id_setting_wx_wallet};
        String[] urls = {"http://203.0.113.10:8888/game/pintu/turntablev2.html",
                "http://203.0.113.10:8888/game/pintu/wallet.html",
                "http://203.0.113.10:8888/game/zlzq/withdraw/index.html"};
        for (int i = 0; i < items.length; i++) {
            page.findViewById(items[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only its
            // own click.
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
            WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, started).setup().get();
            assertFalse(web.getSupportActionBar().isShowing());
            android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup)
                    web.findViewById(android.R.id.content)).getChildAt(0);
            // The shadow WebView records the URL it was asked to load and fetches nothing.
            assertEquals(urls[i], shadowOf(view).getLastLoadedUrl());
        }
    }

    /** A game code package the server refuses: the page shows the manager's error. */
    @Test
    public void downloadStateFollowsTheDownloadManager() throws Exception {
        Activity page = openPage();
        TextView info = page.findViewById(R.id.id_setting_downloadInfo);
        try (MockWebServer server = new MockWebServer()) {
            // The reply is queued before start, so the first request gets a 404.
            server.enqueue(new MockResponse().setResponseCode(404));
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            GameExtraData data = new GameExtraData();
            data.setName("cha");
            data.setVersion(2);
            data.setUrl(server.url("/cha.zip").toString());
            // The task goes straight to DownloadManager; the page's label follows the manager, not
            // the upgrade logic.
            DownloadManager.getInstance().addTask(DownloadTaskFactory.create(0, data, null));
            await(() -> info.getText().toString().startsWith("下载出错"));
        }
        // The label shows the error prefix followed by the manager's ERROR_DOWNLOAD code.
        assertEquals("下载出错 " + DownloadManager.ERROR_DOWNLOAD, info.getText().toString());
    }

    /** The reward video through AdManager, with the amount typed in; an empty amount shows none. */
    @Test
    public void rewardAdTestShowsTheRewardVideo() throws Exception {
        // ServerApi.baseUrl is a static field, so it is saved here and restored in finally to keep
        // the local server's URL out of other tests.
        AdServer server = AdServer.start(0);
        String baseUrl = ServerApi.baseUrl;
        ServerApi.baseUrl = server.baseUrl();
        try {
            Activity page = openPage();
            EditText amount = page.findViewById(R.id.enginnner_reward_show_edittxt);
            // an empty amount is not a number: the tap shows no ad
            tap(page, R.id.id_setting_reward);
            // peek leaves the intent in place, so the started activity is still there to be found
            // after the second tap.
            assertNull(shadowOf(page).peekNextStartedActivity());
            amount.setText("50");
            tap(page, R.id.id_setting_reward);
            // The ad starts asynchronously after the server replies, so the check waits until an
            // activity has been started.
            await(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(RewardVideoADActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            server.stop();
            ServerApi.baseUrl = baseUrl;
        }
    }
}
