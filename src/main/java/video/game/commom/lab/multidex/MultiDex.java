/*
 * Checks at start-up that the VM loads multi-dex APKs natively and logs an error if not; it
 * neither extracts nor loads any dex file.
 */
package video.game.commom.lab.multidex;

import android.content.Context;

import android.util.Log;

/**
 * Makes the classes of secondary dex files loadable. The app runs from API 21 on (minSdkVersion
 * in the manifest), where ART compiles every classesN.dex of the APK at install time and the
 * class loader already sees them all; only a Dalvik VM (java.vm.version below 2) would need the
 * secondary dex files extracted and added to the class loader, and such a VM cannot install this
 * app.
 */
public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
        if (!isVmMultidexCapable(System.getProperty("java.vm.version"))) {
            // not reachable on the supported API levels; say so instead of failing later with a
            // missing class (DebugLog is still off this early, so Log is used)
            Log.e("MultiDex", "VM without multidex support: "
                    + System.getProperty("java.vm.version"));
        }
    }

    /**
     * ART reports java.vm.version 2.0.0 or higher.
     */
    static boolean isVmMultidexCapable(String vmVersion) {
        if (vmVersion == null) {
            return false;
        }
        // Only the major number counts: "2.1.0" gives 2 and passes, "1.6.0" fails, and "" or "abc"
        // fail through NumberFormatException.
        String[] parts = vmVersion.split("\\.");
        try {
            return Integer.parseInt(parts[0]) >= 2;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
