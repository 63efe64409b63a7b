/*
 * Supplies the device-id SDK's access and secret keys straight from AppConfig constants, read on
 * each call.
 */
package credentials;

import com.game.app.AppConfig;

/**
 * Keys for the device-id SDK, from AppConfig.
 */
public final class SdkCredentials {

    private SdkCredentials() {
    }

    public static String getAccessKey() {
        return AppConfig.SDK_ACCESS_KEY;
    }

    public static String getSecretKey() {
        return AppConfig.SDK_SECRET_KEY;
    }
}
