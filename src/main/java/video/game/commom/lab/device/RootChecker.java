/*
 * Reports a device as rooted when the build tags contain test-keys or a file named su exists in
 * any listed folder, returning at the first hit.
 */
package video.game.commom.lab.device;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Root detection from the signs a rooted device leaves: a build signed with test keys or an su
 * binary in one of the usual folders.
 */
public final class RootChecker {

    private static final String[] SU_DIRS = {
            "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/", "/vendor/bin/"
    };

    private RootChecker() {
    }

    public static boolean isDeviceRooted(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String dir : SU_DIRS) {
            // Each folder ends in a slash, so paths like /system/xbin/su are checked; only
            // existence is tested.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
