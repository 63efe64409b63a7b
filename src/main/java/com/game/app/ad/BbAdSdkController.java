/*
 * Lazily creates one controller under the class lock. On the first creation in a process, it
 * configures and initializes the ad SDK, with debug and log switches taken from the build flag and
 * the phone-state permission as granted at that moment. release only clears the cached instance,
 * so a later getInstance builds a new controller that skips SDK init because the SDK config is
 * already set.
 */
package com.game.app.ad;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.game.app.AppBuildConfig;
import com.game.app.global.GlobalContext;
import com.renrimex.family.ads.AdInitConfig;
import com.renrimex.family.ads.AdSdkManager;
import com.renrimex.family.core.AdRenderFactory;

/**
 * App层的广告SDK入口：第一次取实例时初始化广告SDK（每个进程一次）
 */
public class BbAdSdkController {

    private static BbAdSdkController instance;

    private final Context context;

    /**
     * GlobalContext must hold the application context before the first call.
     */
    public static synchronized BbAdSdkController getInstance() {
        if (instance == null) {
            instance = new BbAdSdkController(GlobalContext.get());
        }
        return instance;
    }

    private BbAdSdkController(Context context) {
        // Keeps the application context; the cast to Application further down relies on this.
        this.context = context.getApplicationContext();
        // A controller made again after release finds the SDK already configured.
        if (AdSdkManager.getInstance().config == null) {
            AdInitConfig config = new AdInitConfig();
            config.debugEnabled = AppBuildConfig.IS_DEBUG;
            config.logEnabled = AppBuildConfig.IS_DEBUG;
            // Checked once, at SDK init; a permission granted later is not passed to the SDK
            // config here.
            config.phoneStatePermitted = this.context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
            AdSdkManager.getInstance().init((Application) this.context, config);
        }
    }

    /**
     * 退出主界面时释放；SDK本身保持初始化，下次取实例得到新的控制器
     */
    public void release() {
        synchronized (BbAdSdkController.class) {
            // Clears the field only if it still points at this controller, so releasing a stale
            // controller cannot drop a newer one.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * 广告SDK版本与appid，工程模式页展示
     */
    public String getSdkInfo() {
        // Builds a two-line text from the SDK's version name and code and from the app id read
        // through the stored context.
        return "adSdk : " + AdRenderFactory.sdkVersionName + " (" + AdRenderFactory.sdkVersionCode + ")"
                + " \n  adAppId : " + AdSdkManager.getAppId(context);
    }
}
