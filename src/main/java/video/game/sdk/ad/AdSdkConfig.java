/*
 * Two public, mutable static app id fields; each stays null until something assigns it.
 */
package video.game.sdk.ad;

/**
 * The ad SDK's app ids, set by AppConfig when it is created.
 */
public final class AdSdkConfig {

    public static String primaryAppId;
    public static String secondaryAppId;

    private AdSdkConfig() {
    }
}
