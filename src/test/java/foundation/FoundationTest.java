/*
 * Checks the app's shared helpers on a plain Robolectric Application that is handed to
 * AppContextHolder before each test. It covers the channel checks against AppConfig, MD5 of text
 * and files, unzipping and directory clearing, and the PreferenceHelper store next to GlobalPrefs.
 * It also covers the AbTestHelper switches kept in preferences, the server-time offset in
 * TimeUtils, and the cached UDID in DeviceInfo, whose test restores that cache itself so that test
 * order does not matter.
 */
package foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.game.app.AppConfig;
import com.game.app.global.GlobalPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import base.AppContextHolder;
import common.DeviceInfo;
import common.PreferenceHelper;
import config.AbTestHelper;
import game.flavor.ChannelChecks;
import util.TimeUtils;
import video.game.commom.lab.file.FileUtils;
import video.game.commom.lab.file.Md5Utils;
import video.game.commom.lab.utils.StringUtils;

/**
 * The foundation rules the app's jobs rest on. The manifest's application class belongs to the
 * app start, so a plain Application hosts these.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application, so the holder is set again every time.
        AppContextHolder.init(app);
    }

    @Test
    public void channelChecksMatchAppConfigChannel() {
        // For wzpintutwo only its own check and the combined isWzOrCycq hold; every other channel
        // check must be false.
        assertEquals("wzpintutwo", AppConfig.getInstance().getChannel());
        assertTrue(ChannelChecks.isWzPintuTwo());
        assertTrue(ChannelChecks.isWzOrCycq());
        assertFalse(ChannelChecks.isWzPintu());
        assertFalse(ChannelChecks.isSpecialChannel());
        assertFalse(ChannelChecks.isWoaiPintu());
        assertFalse(ChannelChecks.isChengyu());
    }

    @Test
    public void md5IsLowerHexOfTextAndFile() throws Exception {
        // Lowercase hex MD5 of "abc"; a file holding the same UTF-8 bytes must give the same hash.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.calcMd5("abc"));
        File file = File.createTempFile("md5", ".bin");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getFileMD5(file.getPath()));
        // A missing file yields null rather than an exception.
        assertNull(Md5Utils.getFileMD5(file.getPath() + ".missing"));
    }

    @Test
    public void unZipUnpacksFoldersAndClearDirectoryDeletes() throws Exception {
        File dir = Files.createTempDirectory("unzip").toFile();
        File zip = new File(dir, "game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("web/index.html"));
            out.write("<html/>".getBytes(StandardCharsets.UTF_8));
            // An entry whose name climbs out of the target folder; unZip still returns true, and
            // nothing appears beside dir.
            out.putNextEntry(new ZipEntry("../escape.txt"));
            out.write(1);
        }
        assertTrue(FileUtils.unZip(zip.getPath(), dir.getPath()));
        assertEquals("<html/>", new String(Files.readAllBytes(new File(dir, "web/index.html").toPath()),
                StandardCharsets.UTF_8));
        assertFalse(new File(dir.getParentFile(), "escape.txt").exists());

        // With false the folder is emptied but kept; with true the folder itself is then deleted.
        assertTrue(FileUtils.clearDirectory(dir, false));
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
        assertTrue(FileUtils.clearDirectory(dir, true));
        assertFalse(dir.exists());
    }

    @Test
    public void preferencesRoundTripAndClearOnlyItsOwnStore() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putInt("kg_app_database_version", 1);
        prefs.putString("engineer_mode_back_up_uuid", "u1");
        GlobalPrefs.getInstance().putString("bobo_game_reward_video_ad", "x");
        assertEquals(1, prefs.getInt("kg_app_database_version", -1));
        assertEquals("u1", prefs.getString("engineer_mode_back_up_uuid", null));

        // After clear the default -1 comes back, while the value in GlobalPrefs survives.
        prefs.clear();
        assertEquals(-1, prefs.getInt("kg_app_database_version", -1));
        assertEquals("x", GlobalPrefs.getInstance().getString("bobo_game_reward_video_ad", ""));
    }

    @Test
    public void abTestSwitchesMeetTheirPreferences() {
        // setEnabled also writes engineer_mode_switch into the preferences.
        AbTestHelper.setEnabled(true);
        assertTrue(PreferenceHelper.getInstance().getBoolean("engineer_mode_switch", false));
        assertTrue(AbTestHelper.isEnabled());

        PreferenceHelper.getInstance().putBoolean("debug_mode", true);
        PreferenceHelper.getInstance().putBoolean("kg_not_use_https", true);
        // init reads debug_mode and kg_not_use_https from the preferences; isEncryptionDisabled
        // stays false because no preference for it was written.
        AbTestHelper.init();
        assertTrue(AbTestHelper.isDebugEnabled());
        assertTrue(AbTestHelper.isHttpForced());
        assertFalse(AbTestHelper.isEncryptionDisabled());

        // reset turns debug off again, and setJumpReward is persisted as test_jump_reward.
        AbTestHelper.reset();
        assertFalse(AbTestHelper.isDebugEnabled());
        AbTestHelper.setJumpReward(true);
        assertTrue(PreferenceHelper.getInstance().getBoolean("test_jump_reward", false));
    }

    @Test
    public void serverTimeSetsOffsetAndZeroIsIgnored() {
        // The server time is one hour ahead and passed in seconds, so getTimestamp then runs about
        // 3,600,000 ms ahead of the clock, within 2 s.
        long inAnHour = System.currentTimeMillis() + 3_600_000L;
        TimeUtils.setServerTime(inAnHour / 1000);
        long shifted = TimeUtils.getTimestamp() - System.currentTimeMillis();
        assertTrue(Math.abs(shifted - 3_600_000L) < 2_000);
        // Zero is ignored: the offset stays the one measured above, within 2 s.
        TimeUtils.setServerTime(0);
        assertTrue(Math.abs(TimeUtils.getTimestamp() - System.currentTimeMillis() - shifted) < 2_000);
    }

    @Test
    public void udidIsStableBeforeInitAndResetRestores() {
        // The UDID is cached in a static that outlives Robolectric's per-test preference wipe.
        DeviceInfo.restoreUdid();
        // Even a null context gets the cached 32-character UDID, and the application context gets
        // the same one.
        String original = DeviceInfo.getUdid(null);
        assertEquals(32, original.length());
        assertEquals(original, DeviceInfo.getUdid(app));

        // resetUdid produces a different UDID, and restoreUdid brings the first one back.
        DeviceInfo.resetUdid(app);
        assertNotEquals(original, DeviceInfo.getUdid(app));
        DeviceInfo.restoreUdid();
        assertEquals(original, DeviceInfo.getUdid(app));
    }
}
