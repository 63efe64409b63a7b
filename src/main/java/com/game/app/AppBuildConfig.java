/*
 * Compile-time build constants for the packaged app: package name, build type, channel, version
 * code and name, and a debug flag; MainActivity shows VERSION_NAME in its version text.
 */
package com.game.app;

/**
 * 打包的配置参数
 */
public final class AppBuildConfig {

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.kaixinpt.game";

    public static final String BUILD_TYPE = "release";

    /**
     * 渠道号
     */
    public static final String CHANNEL = "wzpintutwo";

    /**
     * 版本号
     */
    public static final int VERSION_CODE = 205600;

    /**
     * 版本名字
     */
    public static final String VERSION_NAME = "1.0.3";

    public static final String PLACEHOLDER = "null";

    /**
     * 是否为DEBUG版
     */
    public static final boolean IS_DEBUG = false;
}
