/*
 * Holds permission name constants; Broadcasts holds one custom broadcast permission named under
 * the app's package.
 */
package com.game.app;

/**
 * sdk中使用到的相关权限
 */
public final class PermissionConstants {

    public static final class Broadcasts {
        public static final String SDK_BROADCAST_PERMISSION = "com.kaixinpt.game.permission.KW_SDK_BROADCAST";

    }
}
