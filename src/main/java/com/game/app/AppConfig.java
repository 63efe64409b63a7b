/*
 * A lazily created singleton that carries app, SDK and signature constants and answers the channel
 * for ChannelKeys. Its private constructor writes the ad app ids into AdSdkConfig's static fields,
 * so those fields hold them only after the first getInstance call.
 */
package com.game.app;

import game.flavor.ChannelKeys;

import video.game.sdk.ad.AdSdkConfig;

/**
 * App相关的配置信息
 */
public class AppConfig implements ChannelKeys {

    /**
     * The holder idiom makes the JVM create INSTANCE, and run the constructor, once and
     * thread-safely on the first getInstance call.
     */
    private static class InstanceHolder {
        static AppConfig INSTANCE = new AppConfig();
    }

    public static final AppConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final String PRIMARY_APP_ID = "YOUR_APP_KEY";
    public static final String SECONDARY_APP_ID = "YOUR_APP_KEY";

    public static final String PACKAGE_SIGNATURE_HASH = "YOUR_SIGNATURE_HASH";

    public static final String SDK_ACCESS_KEY = "YOUR_ACCESS_KEY";
    public static final String SDK_SECRET_KEY = "YOUR_SECRET_KEY";

    public static final int BUILD_CODE = 111;

    public static final String CERT_FINGERPRINT = "YOUR_CERT_FINGERPRINT";

    @Override
    public String getChannel() {
        // This is the same literal as AppBuildConfig.CHANNEL, so the two must be changed together.
        return "wzpintutwo";
    }

    private AppConfig() {
        AdSdkConfig.primaryAppId = "YOUR_AD_APP_ID";
        AdSdkConfig.secondaryAppId = "YOUR_AD_MEDIA_ID";
    }
}
