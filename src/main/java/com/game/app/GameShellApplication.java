/*
 * Application entry point that prepares shared state and third-party modules for every process of
 * the app. attachBaseContext installs MultiDex first. onCreate then fills AppContextHolder's
 * static fields and checks whether this is the main process. Only the main process sets the debug
 * toggles, the default EventBus, the network module, ad logging, the network receiver, lifecycle
 * callbacks, the local message service and the components, and it starts device-info setup on a
 * pool thread. Stats, ProcessHelper (skipped for the norelease channel), ExtraInitializer and push
 * start in every process, and the memory callbacks forward to ImageMemoryManager.
 */
package com.game.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import game.flavor.ChannelChecks;

import com.game.app.ad.BbAdSdkController;
import com.game.app.deliver.ActivityLifecycle;
import com.game.app.deliver.LogFormatter;
import com.game.app.extra.ExtraInitializer;
import com.game.app.extra.NetworkConnectChangedReceiver;
import com.game.app.global.GlobalContext;
import com.game.app.global.GlobalPrefs;
import com.game.app.push.CWPushView;
import com.game.app.push.local.LocalMessageService;
import com.game.app.update.DatabaseMigrator;
import com.game.app.util.PcidUtils;
import com.game.app.util.ProcessHelper;
import com.game.component.third.net.okhttp.NetModuleConfig;
import com.game.download.DownLoadAppLike;
import com.game.log.AdLog;
import com.game.log.LogConfig;
import com.kg.v1.eventbus.PolyEventBusIndex;
import com.marsdaemon.f_2;

import base.AppContextHolder;
import common.DeviceInfo;
import common.PreferenceHelper;
import common.PrefsStore;

import component.AppComponent;
import component.ComponentManager;

import credentials.SdkCredentials;

import background.BackgroundTaskManager;

import config.AbTestHelper;

import flags.FlagToggler;

import gdt.GdtActionFactory;

import mine.MineModuleProvider;

import mineevent.MineEventListener;

import net.garrobex.NetModuleImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

import stats.StatsSdk;

import plugin.download.GameVersionStore;

import task.TaskManager;

import toggles.DebugToggler;

import trace.TraceSwitch;

import tv.yixia.component.third.image.ImageMemoryManager;

import video.game.commom.lab.extra.AssistantTools;
import video.game.commom.lab.logger.DebugLog;
import video.game.commom.lab.multidex.MultiDex;
import video.game.commom.lab.thread.ThreadPools;

import zlyq.ZlyqModule;

/**
 * 应用入口
 */
public class GameShellApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any class from a secondary dex is loaded,
        // which includes classes used in onCreate.
        MultiDex.install(this);
        f_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        GlobalContext.init(this);
        GlobalContext.init(getApplicationContext());
        AppContextHolder.init(this);
        // The ad SDK starts in every process; it limits its own main-process work.
        BbAdSdkController.getInstance();

        // These statics are filled before the process check, so every process sees the package,
        // both channel ids, the version value and the saved open id.
        AppContextHolder.packageName = DeviceInfo.getAppPackageName(this);
        // The chained assignments give channel and pcId the same value, and channel2 and pcId2 the
        // same value.
        AppContextHolder.channel = AppContextHolder.pcId = PcidUtils.getChannel(this);
        AppContextHolder.channel2 = AppContextHolder.pcId2 = PcidUtils.getChannelId(getApplicationContext());

        AppContextHolder.gameVApp = String.valueOf(GameVersionStore.getInstance().getValue("cha"));
        AppContextHolder.wxOpenId = PrefsStore.getInstance().getString("game_wx_open_id", "");

        // The process name is resolved once and reused by the process check, ProcessHelper and
        // migrateDatabase.
        String currentProcessName = AssistantTools.getCurrentProcessName(this);
        boolean isMainProcess = AssistantTools.isMainProcess(this, currentProcessName);

        if (isMainProcess) {
            // AbTestHelper must be initialised before its debug flag is read; the trace, flag and
            // debug toggles copy DebugLog's value here; the engineer page's debug switch sets them again.
            AbTestHelper.init();
            //初始化debug切换数据的
            DebugLog.setIsDebug(AbTestHelper.isDebugEnabled());
            TraceSwitch.setEnabled(DebugLog.isDebug());
            FlagToggler.setEnabled(DebugLog.isDebug());
            DebugToggler.setEnabled(DebugLog.isDebug());

            // [内部版广告测试]
            if (TextUtils.equals(AppContextHolder.channel2, "bb_ad_test_release")) {
                // The test flag is set only in the main process, and only when channel2 equals
                // this internal test channel.
                AbTestHelper.testFlag = true;
            }

            // In debug mode the default bus logs events that have no subscriber and subscriber
            // exceptions, and it rethrows those exceptions. The generated index lets it find
            // subscribers without reflection.
            EventBusBuilder eventBusBuilder = EventBus.builder().logNoSubscriberMessages(DebugLog.isDebug())
                    .logSubscriberExceptions(DebugLog.isDebug()).throwSubscriberException(DebugLog.isDebug())
                    .addIndex(new PolyEventBusIndex());

            // installDefaultEventBus throws if EventBus.getDefault() has already created the
            // default instance, so this must run before any getDefault call, such as
            // MainActivity's register. On failure the trace is printed and the existing bus stays
            // in use.
            try {
                eventBusBuilder.installDefaultEventBus();
            } catch (EventBusException e) {
                e.printStackTrace();
            }
        }

        // The norelease channel skips ProcessHelper. The same channel value turns the version-text
        // taps in MainActivity into the engineer-mode toggle.
        boolean isNoRelease = TextUtils.equals(PcidUtils.getChannel(this), "norelease");
        if (!isNoRelease) {
            ProcessHelper.getInstance().init(this, currentProcessName);
        }

        // Stats start in every process. DebugLog was set above only in the main process, so other
        // processes pass whatever flag DebugLog already holds.
        StatsSdk.init(this, "YOUR_APP_KEY", PcidUtils.getChannel(this),
                DeviceInfo.getUdid(this), DebugLog.isDebug());

        if (isMainProcess) {
            NetModuleConfig.Builder netConfBuilder = new NetModuleConfig.Builder(this, new NetModuleImpl());
            netConfBuilder.bindBbNetExtraBusiness(null);
            netConfBuilder.build().executeInit();
            GlobalPrefs.getInstance().fetch();
        }

        // This runs in every process; migrateDatabase itself limits the preference migration to
        // the main process but runs ExtraInitializer everywhere.
        migrateDatabase(this, currentProcessName);

        if (isMainProcess) {
            // Logs go to the console only, with file output off. The file limits are 10 files of
            // 100 * 8 * 1024 = 819,200 bytes each, kept for 30 days.
            AdLog.init(new LogConfig.Builder(this)
                    .setConsoleEnabled(true)
                    .setFileEnabled(false)
                    .setLevel(3)
                    .setMaxFileCount(10)
                    .setMaxFileSize(100 * 8 * 1024L)
                    .setMaxDays(30)
                    .setFormatter(new LogFormatter()).build());

            registerNetworkReceiver(this);

            // registerActivityLifecycleCallbacks exists from API 14. The same object receives both
            // the activity callbacks and the component (configuration and memory) callbacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ActivityLifecycle l = new ActivityLifecycle();
                registerActivityLifecycleCallbacks(l);
                registerComponentCallbacks(l);
            }

            BackgroundTaskManager.getInstance().start();

            // startService can throw, for example when the app is treated as background on newer
            // Android versions. The exception is ignored so that the rest of startup still runs.
            try {
                startService(new Intent(getApplicationContext(), LocalMessageService.class));
            } catch (Exception localException) {
                // ignore
            }

            // Components are registered and initialised before the background SDK setup is queued.
            initComponents();
            initSdkInBackground(this);
        }

        // Push starts in every process, after all main-process setup.
        CWPushView.initPush(GlobalContext.get());
    }

    /**
     * Device-info setup is posted to a pool thread so onCreate does not wait for it. configure
     * runs before init inside the same runnable, so the keys are always in place when init reads
     * them.
     */
    void initSdkInBackground(final Application app) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo.configure(SdkCredentials.getAccessKey(), SdkCredentials.getSecretKey());
                DeviceInfo.init(app);
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is forwarded unchanged so the image cache can decide how much to free.
        ImageMemoryManager.getInstance().trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageMemoryManager.getInstance().clearMemory(this);
    }

    private void registerNetworkReceiver(Context context) {
        // Only on API 24 (N) and above is a receiver registered at runtime, because apps targeting
        // N no longer get CONNECTIVITY_ACTION through manifest-declared receivers. Below 24
        // nothing is registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkConnectChangedReceiver networkChangeReceiver = new NetworkConnectChangedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                context.registerReceiver(networkChangeReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对数据进行迁移
     */
    private void migrateDatabase(Context context, String currentProcessName) {
        // The migration reads the stored version, with -1 meaning absent. Any version above 1 is
        // backed up, all preferences are cleared, and the backup is restored, in that order. The
        // version is then set to 1. The new-install flag is written only when it is absent: 0 if
        // no version was stored, otherwise 1. Example: on a first launch the stored version is -1,
        // so there is no migration, the version becomes 1 and the flag becomes 0.
        if (AssistantTools.isMainProcess(context, currentProcessName)) {
            try {
                final int oldVersion = PreferenceHelper.getInstance().getInt("kg_app_database_version", -1);
                if (oldVersion > 1) {
                    DatabaseMigrator.backup(context);
                    PreferenceHelper.getInstance().clear();
                    DatabaseMigrator.restore(context);
                }
                PreferenceHelper.getInstance().putInt("kg_app_database_version", 1);
                final int isNewInstall = PreferenceHelper.getInstance().getInt("kg_app_is_new_install", -1);
                if (isNewInstall == -1) {
                    if (oldVersion == -1) {
                        PreferenceHelper.getInstance().putInt("kg_app_is_new_install", 0);
                    } else {
                        PreferenceHelper.getInstance().putInt("kg_app_is_new_install", 1);
                    }
                }
            } catch (Exception e) {
                // Errors are only printed, so ExtraInitializer below still runs after a failed
                // migration.
                e.printStackTrace();
            }
        }

        ExtraInitializer.init(context);
    }


    private void initComponents() {
        // Each component is registered under its key before its init is called. The mine listener
        // is added after the mine component is initialised. The gdt and zlyq components are
        // created only for their matching channels, and the download component is always created.
        AppComponent mineComponent = MineModuleProvider.createComponent();
        if (mineComponent != null) {
            ComponentManager.getInstance().register("component.bobo.mine", mineComponent);
            mineComponent.init(this, null);
            MineModuleProvider.getInstance().addListener(new MineEventListener());
        }

        if (ChannelChecks.isWoaiPintu()) {
            AppComponent gdtActionComponent = GdtActionFactory.create();
            if (gdtActionComponent != null) {
                ComponentManager.getInstance().register("component.bobo.gdtAction", gdtActionComponent);
                gdtActionComponent.init(this, null);
            }
        }

        if (ChannelChecks.isChengyu()) {
            AppComponent zlyqActionComponent = ZlyqModule.create();
            if (zlyqActionComponent != null) {
                ComponentManager.getInstance().register("component.bobo.zlyqAction", zlyqActionComponent);
                zlyqActionComponent.init(this, null);
            }
        }

        // 下载管理
        AppComponent downloadComponent = new DownLoadAppLike();
        ComponentManager.getInstance().register("component.bobo.download", downloadComponent);
        downloadComponent.init(this, null);

        // TaskManager starts last, after every component is registered and initialised.
        TaskManager.getInstance().start();
    }
}
