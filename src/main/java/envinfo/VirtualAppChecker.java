/*
 * Checks the app's dataDir against the normal path forms for its own package name, and reports any
 * other path as a container.
 */
package envinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.regex.Pattern;

import base.AppContextHolder;

/**
 * Tells whether the app runs inside an app-cloning container. Installed normally, its data
 * folder is /data/data/PKG or /data/user/N/PKG (user_de for device-protected storage); a
 * container keeps it inside the host app's own folder instead.
 */
public final class VirtualAppChecker {

    private VirtualAppChecker() {
    }

    public static boolean isVirtualApp() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // Having no context or no dataDir both count as not virtual.
        return info.dataDir != null && !isOwnDataDir(info.dataDir, context.getPackageName());
    }

    static boolean isOwnDataDir(String dataDir, String packageName) {
        // The package name is quoted so its dots match literally, and matches() needs the whole
        // path to fit, with an optional trailing slash. For example,
        // "/data/user/10/com.example.app" matches, while
        // "/data/data/host.pkg/virtual/data/user/0/com.example.app" does not.
        return Pattern.matches("/data/(data|user(_de)?/\\d+)/" + Pattern.quote(packageName) + "/?", dataDir);
    }
}
