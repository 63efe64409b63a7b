/*
 * Main screen that inflates activity_main into the content frame and hosts the core UI and ad
 * containers. A splash view is faded out after 1.7 s, and when the remote protocol flag is 1 or
 * absent the protocol dialog is shown afterwards. onCreate wires debug-only ad buttons, builds the
 * ad view manager over four containers, checks for updates after 1 s, and turns eight taps on the
 * version text into an engineer or info action. OpenWebViewEvent on the default EventBus opens
 * protocol pages: the activity registers in onCreate and unregisters in onDestroy. A second back
 * press within one second exits.
 */
package com.game.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.commonview.prompt.ToastPrompt;
import com.game.app.ad.BbAdSdkController;
import com.game.app.ad.BbAdViewManager;
import com.game.app.ad.outer.BbAdParamsObj;
import com.game.app.deliver.AppExitHelper;
import com.game.app.event.OpenWebViewEvent;
import com.game.app.global.GlobalContext;
import com.game.app.global.GlobalPrefs;
import com.game.app.update.UpdateManager;
import com.game.app.util.NotchUtils;
import com.game.app.views.ProtocolDialog;

import base.AppContextHolder;
import common.DeviceInfo;
import common.PreferenceHelper;

import component.ComponentManager;

import config.AbTestHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.game.commom.lab.logger.DebugLog;
import video.game.commom.lab.system.CommonUtils;
import video.game.commom.lab.utils.IntentUtils;

import zlyq.ZlyqModule;

/**
 * 主activity
 * 1、展示并交互核心ui;
 * 2、触发app业务入口
 */
public class MainActivity extends BaseMainActivity {
    private static final String TAG = "MainActivity";

    /**
     * When an intent that reaches this existing activity carries this extra as true, onNewIntent
     * finishes the activity.
     */
    public static String FROM_UPGRADE_DIALOG_KEY = "is_from_upgrade_dialog";

    //loading页view
    private View loadingView;

    /**
     * This is the time of the last back press that showed the exit toast. Starting at 0 means the
     * first press always shows the toast.
     */
    private long lastBackPressTime = 0;

    private TextView versionText;

    //工程模式入口
    private int settingClickCount = 0;

    //广告view
    private FrameLayout expressAdContainer;
    private FrameLayout bannerAdContainer;
    private FrameLayout floatIconAdContainer;
    private ImageView floatIconAdCloseIcon;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents are passed to ZlyqModule both here and at the end of onCreate, so the first
        // intent and later intents are handled alike.
        ZlyqModule.getInstance().handleIntent(this, intent);
        boolean isFromUpgradeDialog = IntentUtils.getBooleanExtra(intent, FROM_UPGRADE_DIALOG_KEY, false);
        if (isFromUpgradeDialog) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy. The class declares a @Subscribe
        // method, which EventBus requires for registration.
        EventBus.getDefault().register(this);

        FrameLayout contentLayout = findViewById(android.R.id.content);
        // The layout is added into the existing content frame, so views are looked up from
        // contentLayout.
        View.inflate(this, R.layout.activity_main, contentLayout);

        loadingView = contentLayout.findViewById(R.id.main_loading_view);
        versionText = contentLayout.findViewById(R.id.tv_version);

        //适配全面屏
        getWindow().getDecorView().post(() -> {
            // The decor view runs this only after it is attached. Notch screens get margin_15 end
            // padding and other screens margin_8, with margin_5 start padding in both cases.
            if (NotchUtils.isNotchScreen(MainActivity.this)) {
                DebugLog.e(TAG, "isNotchScreen : true");
                versionText.setPadding((int) (getResources().getDimension(R.dimen.margin_5)), 0,
                        (int) (getResources().getDimension(R.dimen.margin_15)), 0);
            } else {
                versionText.setPadding((int) (getResources().getDimension(R.dimen.margin_5)), 0,
                        (int) (getResources().getDimension(R.dimen.margin_8)), 0);
                DebugLog.e(TAG, "isNotchScreen : false");
            }
        });

        versionText.setText(AppBuildConfig.VERSION_NAME);

        //主页等待1.7s后，取消显示首页的launch图
        loadingView.postDelayed(() -> hideLoadingView(), 1700);

        // 工程模式入口
        findViewById(R.id.id_setting_door).setVisibility(PreferenceHelper.getInstance().getBoolean("engineer_mode_switch", false) ? View.VISIBLE : View.GONE);
        // The settings entry is visible only while the engineer_mode_switch preference is true,
        // and it opens SimpleFragmentActivity on the settings page.
        findViewById(R.id.id_setting_door).setOnClickListener(v -> {
            SimpleFragmentActivity.launch(MainActivity.this, SimpleFragmentActivity.WHO_SETTING, null);
        });

        // The ad test buttons appear only in debug mode.
        findViewById(R.id.id_show_native_ad).setVisibility(DebugLog.isDebug() ? View.VISIBLE : View.GONE);
        findViewById(R.id.id_show_native_ad).setOnClickListener(v -> {
            // This toggles the native ad: it hides the ad if one is showing, otherwise it shows
            // one.
            if (adManager.isNativeAdShowing()) {
                adManager.hideNativeAd();
            } else {
                adManager.showNativeAd(new BbAdParamsObj(301));
            }
        });

        findViewById(R.id.id_show_banner_ad).setVisibility(DebugLog.isDebug() ? View.VISIBLE : View.GONE);
        findViewById(R.id.id_show_banner_ad).setOnClickListener(v -> {
            // The banner is shown only when its container exists and is not visible. Otherwise,
            // including when the container is null, the banner is hidden.
            if (null != bannerAdContainer && View.VISIBLE != bannerAdContainer.getVisibility()) {
                adManager.showBanner(null);
            } else {
                adManager.hideBanner();
            }
        });

        // 广告 container
        expressAdContainer = findViewById(R.id.express_ad_container);
        bannerAdContainer = findViewById(R.id.banner_ad_container);
        floatIconAdContainer = findViewById(R.id.float_icon_ad_container);
        floatIconAdCloseIcon = findViewById(R.id.float_icon_ad_close_icon_img);
        // The click handlers above read adManager only when clicked, which is after this
        // assignment has run.
        adManager = new BbAdViewManager(this, expressAdContainer, bannerAdContainer,
                floatIconAdContainer, floatIconAdCloseIcon);

        // The update check starts 1000 ms after onCreate.
        getWindow().getDecorView().postDelayed(() -> checkForUpdate(), 1000);

        setupPlaceholder();

        //工程入口
        versionText.setOnClickListener(v -> {
            // Taps 1 to 7 only count up. The 8th tap resets the count to 0, runs the toggle and
            // re-reads the preference for the settings entry's visibility.
            settingClickCount++;
            if (settingClickCount >= 8) {
                settingClickCount = 0;
                toggleEngineerModeOrCopyInfo();
                findViewById(R.id.id_setting_door).setVisibility(
                        PreferenceHelper.getInstance().getBoolean("engineer_mode_switch", false) ? View.VISIBLE : View.GONE);
            }
        });

        ZlyqModule.getInstance().handleIntent(this, getIntent());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the norelease channel this toggles AbTestHelper. Turning it off also resets it and writes
     * false to the debug, test-environment, encryption and HTTPS preferences. On any other channel
     * the UDID and both channel ids are copied to the clipboard and shown in a toast.
     */
    private void toggleEngineerModeOrCopyInfo() {
        if (TextUtils.equals(AppContextHolder.channel, "norelease")) {
            if (!AbTestHelper.isEnabled()) {
                AbTestHelper.setEnabled(true);
                ToastPrompt.getInstance().show(this, "工程模式 已打开");
            } else {
                AbTestHelper.reset();

                AbTestHelper.setEnabled(false);
                PreferenceHelper.getInstance().putBoolean("debug_mode", false);

                PreferenceHelper.getInstance().putBoolean("test_env_switch", false);
                PreferenceHelper.getInstance().putBoolean("Net_encryption_toggle", false);

                PreferenceHelper.getInstance().putBoolean("kg_not_use_https", false);

                ToastPrompt.getInstance().show(this, "工程模式 已关闭");
            }

        } else {
            String deviceInfo = "UDID : " + DeviceInfo.getUdid(GlobalContext.get())
                    + "\nCHANNELID : " + AppContextHolder.channel
                    + "\nCHANNELID2 : " + AppContextHolder.channel2;
            CommonUtils.copyWordsToClipboard(getContext(), deviceInfo);
            ToastPrompt.getInstance().show(getContext(), deviceInfo + "\n复制成功,可以去粘贴了");
        }
    }

    private void hideLoadingView() {
        // The view fades from opaque to transparent over 500 ms. When the fade ends the view is
        // removed from its parent, which is why the listener is attached before the next frame
        // draws.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        loadingView.setAnimation(alphaAnimation);
        loadingView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                // The protocol dialog appears when the remote value is 1 or missing, because the
                // default is 1.
                if (GlobalPrefs.getInstance().getInt("bb_protocol_dialog", 1) == 1) {
                    showProtocolDialog();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setupPlaceholder() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 and 0 turns off the transition animation whenever this activity pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The ad SDK is released and every component is unregistered before super.onDestroy, while
        // the activity is still valid.
        BbAdSdkController.getInstance().release();
        ComponentManager.getInstance().unregisterAll();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWebViewEvent(OpenWebViewEvent event) {
        // Each event type reads its own URL from GlobalPrefs and its title from a string resource.
        // An empty URL returns early, with a toast in debug mode. Any other type leaves url null,
        // so no dialog opens.
        String title = null;
        String url = null;
        if (event.type == OpenWebViewEvent.EventType.SERVICE) {
            url = GlobalPrefs.getInstance().getString("bb_protocol_service", "");
            if (TextUtils.isEmpty(url)) {
                if (DebugLog.isDebug()) {
                    ToastPrompt.getInstance().show(this, "云配url is null");
                }
                return;
            }
            title = getResources().getString(R.string.kg_user_register_protocol_title);
        }
        if (event.type == OpenWebViewEvent.EventType.PRIVACY) {
            url = GlobalPrefs.getInstance().getString("bb_protocol_policy", "");
            if (TextUtils.isEmpty(url)) {
                if (DebugLog.isDebug()) {
                    ToastPrompt.getInstance().show(this, "云配url is null");
                }
                return;
            }
            title = getResources().getString(R.string.kg_user_register_privacy_title);
        }
        if (event.type == OpenWebViewEvent.EventType.ABOUT) {
            url = GlobalPrefs.getInstance().getString("bb_protocol_aboutus", "");
            if (TextUtils.isEmpty(url)) {
                if (DebugLog.isDebug()) {
                    ToastPrompt.getInstance().show(this, "云配url is null");
                }
                return;
            }
            title = getResources().getString(R.string.kg_user_register_privacy_about);
        }
        if (!TextUtils.isEmpty(url)) {
            new ProtocolDialog.Builder(this).setUrl(url).setTitle(title).build().show();
        }
    }

    private void checkForUpdate() {
        // Neither the success nor the failure result is acted on here.
        UpdateManager.getInstance().check(this, new UpdateManager.UpdateCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back key, with no repeats, counts as a press. The event
        // is still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            handleBackPress();
        }
        return super.dispatchKeyEvent(event);
    }

    public void handleBackPress() {
        // Example: a press at t=5000 with last 0 shows the toast and stores 5000. A press at 5600
        // is 600 ms later, which is not more than 1000, so the app exits. A press at 6200 instead
        // would be 1200 ms later and show the toast again.
        long t = System.currentTimeMillis();
        if (t - lastBackPressTime > 1000) {
            Toast.makeText(this, getResources().getText(R.string.sys_toast_exit_waring), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppExitHelper.getInstance().exit();
            finish();
        }
    }


}
