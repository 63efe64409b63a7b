/*
 * Every id comes from AppConfig's channel and AppBuildConfig.BUILD_TYPE, so the Context arguments
 * are never read. getChannel and getChannelId are aliases of getPcid and getPcid2. getSdcardPcid
 * is the only method that does I/O: it reads, or creates, a file holding a channel id.
 */
package com.game.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.game.app.AppBuildConfig;
import com.game.app.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import core.StoragePaths;
import video.game.commom.lab.io.IoUtil;

/**
 * Channel ids of this build. pcid is the channel the app was packed for (AppConfig); pcid2 is the
 * build variant, channel and build type joined as "channel_buildType" (e.g. "wzpintutwo_release").
 * The context may be null: the ids come from the build.
 */
public final class PcidUtils {

    private static final String SDCARD_FILE = "channel.data";

    private PcidUtils() {
    }

    public static String getChannel(Context context) {
        return getPcid(context);
    }

    public static String getChannelId(Context context) {
        return getPcid2(context);
    }

    public static String getPcid(Context context) {
        return AppConfig.getInstance().getChannel();
    }

    public static String getPcid2(Context context) {
        // Example: channel "abc" with build type "debug" gives "abc_debug".
        return getPcid(context) + "_" + AppBuildConfig.BUILD_TYPE;
    }

    /**
     * The pcid kept in channel.data in the storage folder: the channel of the first run that
     * wrote it, so it shows whether the app was later installed from another channel. The first
     * call that finds no file writes the current pcid there.
     */
    public static String getSdcardPcid(Context context) {
        // The file name is appended directly, so the storage dir string must end with a path
        // separator.
        File file = new File(StoragePaths.getStorageDir() + SDCARD_FILE);
        if (file.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // Reads at most 256 bytes in a single read. A zero-length file gives len 0, which
                // becomes an empty string and leads to the rewrite below.
                byte[] data = new byte[(int) Math.min(file.length(), 256)];
                int len = in.read(data);
                // Trimming drops surrounding whitespace, so a stored "abc\n" is returned as "abc";
                // a blank file falls through and is overwritten.
                String stored = len > 0 ? new String(data, 0, len, StandardCharsets.UTF_8).trim() : "";
                if (!TextUtils.isEmpty(stored)) {
                    return stored;
                }
            } catch (Exception ignored) {
                // unreadable: written again below
            } finally {
                IoUtil.closeQuietly(in);
            }
        }
        String pcid = getPcid(context);
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates any old content, so a blank or unreadable file is
            // replaced by the current pcid.
            out = new FileOutputStream(file);
            out.write(pcid.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            // storage not writable: the pcid of this build is still the answer
        } finally {
            IoUtil.closeQuietly(out);
        }
        return pcid;
    }
}
