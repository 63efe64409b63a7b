/*
 * Builds an engineer-mode settings panel that shows device identifiers, signing fingerprints and
 * SDK and plugin versions, and lets switches store debug, network and ad flags. The init block
 * inflates the layout, wires the buttons to onClick and the switches to the two toggle handlers,
 * and sets each switch from stored preferences. The switch handlers write a preference and push
 * the same value into AbTestHelper, and for debug mode into several logging toggles, so init can
 * read it back later. A download listener is registered on DownloadManager in init and removed in
 * onDetachedFromWindow, and it writes download state into one text view.
 */
package com.game.app.setting

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.commonview.prompt.ToastPrompt
import com.commonview.view.SwitchView
import com.game.app.R
import com.game.app.ad.BbAdSdkController
import com.game.app.ad.outer.AdManager
import com.game.app.ad.outer.BbAdParamsObj
import com.game.app.global.Global
import com.game.app.global.GlobalPrefs
import com.game.app.util.PcidUtils
import com.game.app.webview.WebViewLauncher
import com.umeng.commonsdk.UMConfigure
import flags.FlagToggler
import base.AppContextHolder
import common.DeviceInfo
import common.PreferenceHelper
import core.StoragePaths
import config.AbTestHelper
import java.io.File
import downloader.DownloadListener
import downloader.DownloadTask
import trace.TraceSwitch
import toggles.DebugToggler
import org.json.JSONObject
import plugin.download.DownloadManager
import plugin.download.GameVersionStore
import video.game.commom.lab.logger.DebugLog
import video.game.commom.lab.system.CommonUtils

/**
 * The view is its own click and switch-state listener, so every wired view goes through onClick,
 * toggleToOn or toggleToOff, and those methods branch on the view id.
 */
class EngineerModelLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?
) :
    LinearLayout(context, attrs), View.OnClickListener, SwitchView.OnStateChangedListener {
    /**
     * Shows the download state in id_setting_downloadInfo.
     */
    private val downloadListener = object : DownloadListener {

        override fun onWaiting(dt: DownloadTask?) {
            findViewById<TextView>(R.id.id_setting_downloadInfo).text = "等待中"
        }

        override fun onStart(dt: DownloadTask?) {
            findViewById<TextView>(R.id.id_setting_downloadInfo).text = "开始"
        }

        override fun onProgress(dt: DownloadTask?, currSize: Long, totalSize: Long) {
            // The percentage uses truncating Long arithmetic: currSize 512 of totalSize 2048 gives
            // 100*512/2048 = 25, shown as "(25)%", and 2047 of 2048 still shows 99.
            findViewById<TextView>(R.id.id_setting_downloadInfo).text = "下载中 (" + 100 * currSize / totalSize + ")%"
        }

        // A pause leaves the text the previous callback wrote.
        override fun onPause(dt: DownloadTask?) {
        }

        override fun onError(dt: DownloadTask?, errorCode: Int) {
            // The raw error code is shown without mapping it to a message.
            findViewById<TextView>(R.id.id_setting_downloadInfo).text = "下载出错 $errorCode"
        }

        override fun onComplete(dt: DownloadTask?) {
            findViewById<TextView>(R.id.id_setting_downloadInfo).text = "下载完成"
        }
    }

    init {
        // Inflating with a null root adds the layout's root view as a child of this LinearLayout,
        // but the root's own layout_ attributes from XML are not applied.
        addView(LayoutInflater.from(context).inflate(R.layout.enigneer_model_layout, null))
        findViewById<View>(R.id.id_setting_umeng).setOnClickListener(this)
        findViewById<View>(R.id.id_setting_umeng_test).setOnClickListener(this)
        findViewById<View>(R.id.id_setting_reward).setOnClickListener(this)

        findViewById<SwitchView>(R.id.switch_https).setOnStateChangedListener(this)
        findViewById<SwitchView>(R.id.switch_debug).setOnStateChangedListener(this)
        findViewById<SwitchView>(R.id.switch_encryption).setOnStateChangedListener(this)
        findViewById<SwitchView>(R.id.switch_global).setOnStateChangedListener(this)
        findViewById<SwitchView>(R.id.switch_test_env).setOnStateChangedListener(this)
        findViewById<View>(R.id.id_setting_lottery).setOnClickListener(this)

        findViewById<View>(R.id.id_setting_wallet).setOnClickListener(this)
        findViewById<View>(R.id.id_setting_wx_wallet).setOnClickListener(this)

        findViewById<View>(R.id.md5_txt).setOnClickListener(this)

        findViewById<SwitchView>(R.id.switch_jump_reward).setOnStateChangedListener(this)

        findViewById<View>(R.id.reset_uuid_tx).setOnClickListener(this)
        findViewById<View>(R.id.revert_uuid_tx).setOnClickListener(this)
        findViewById<View>(R.id.deviceid_txt).setOnClickListener(this)

        // Each switch takes its state from a stored preference and is off when the key is missing;
        // the https switch is on when "kg_not_use_https" is true.
        findViewById<SwitchView>(R.id.switch_https).setOpened(PreferenceHelper.getInstance().getBoolean("kg_not_use_https", false))
        findViewById<SwitchView>(R.id.switch_debug).setOpened(
            PreferenceHelper.getInstance().getBoolean(
                "debug_mode",
                false
            )
        )
        findViewById<SwitchView>(R.id.switch_encryption).setOpened(
            PreferenceHelper.getInstance().getBoolean(
                "Net_encryption_toggle",
                false
            )
        )
        findViewById<SwitchView>(R.id.switch_test_env).setOpened(
            PreferenceHelper.getInstance().getBoolean(
                "test_env_switch",
                false
            )
        )
        // This switch works the other way from the rest: it is on when the stored string is empty
        // or absent (default ""), which matches toggleToOn writing an empty string.
        findViewById<SwitchView>(R.id.switch_global).setOpened(TextUtils.isEmpty(GlobalPrefs.getInstance().getString("bobo_game_reward_video_ad", "")))

        findViewById<SwitchView>(R.id.switch_jump_reward)
            .setOpened(PreferenceHelper.getInstance().getBoolean("test_jump_reward", false))

        val sdcardDir = StoragePaths.getStorageDir()
        // Only this file's path is displayed. The name is appended to the storage directory
        // string, and no separator is inserted here.
        val channelFile = File("${sdcardDir}channel.data")

        // Each identifier goes on its own line, and three blank lines separate this block from the
        // plugin version and SDK info appended below.
        val info = " pcid : ${PcidUtils.getPcid(context)}" +
                " \n  pcid2 : ${PcidUtils.getPcid2(context)}" +
                " \n  pcid for sdcard : ${PcidUtils.getSdcardPcid(context)}" +
                " \n  sdcard : ${channelFile.path}" +
                " \n  px : ${DeviceInfo.getScreenPx()}" +
                " \n\n\n"

        val gamePlugin = GameVersionStore.getInstance().getVersion("cha")
        findViewById<TextView>(R.id.id_setting_sdkversion).text = info + "gamePlugin : $gamePlugin \n\n" +
                BbAdSdkController.getInstance().getSdkInfo()

        // The backed-up UDID tells whether the current one is the original or a randomized one
        val backupUdid = PreferenceHelper.getInstance()
            .getString("engineer_mode_back_up_uuid", null)

        // Example: with no backup stored, the label is plain. After revert_uuid_tx has stored the
        // UDID, a matching current value shows the original tag, and a later reset_uuid_tx that
        // changes the UDID shows the random tag on the next init.
        if (TextUtils.isEmpty(backupUdid)) {
            (findViewById<TextView>(R.id.deviceid_txt)).text =
                "设备UDID : ${DeviceInfo.getUdid(context)}"
        } else {
            if (DeviceInfo.getUdid(context) == backupUdid) {
                (findViewById<TextView>(R.id.deviceid_txt)).text =
                    "设备UDID（原始）: ${DeviceInfo.getUdid(context)}"
            } else {
                (findViewById<TextView>(R.id.deviceid_txt)).text =
                    "设备UDID（随机）: ${DeviceInfo.getUdid(context)}"
            }
        }


        // Both fingerprints are read through the global application context, not this view's
        // context. They are shown with the package name, so clicking md5_txt copies all three.
        val signatureMd5 = CommonUtils.getSignature(
            Global.getGlobalContext(),
            Global.getGlobalContext().packageName
        )

        val sha1 = CommonUtils.getCertificateSHA1Fingerprint(Global.getGlobalContext())

        findViewById<TextView>(R.id.md5_txt).text =
            "${Global.getGlobalContext().packageName} \nMD5 : $signatureMd5 \nSHA1 : $sha1"

        // This pairs with the removal in onDetachedFromWindow. The listener is added only here, so
        // a view that is detached and then reattached gets no further download updates.
        DownloadManager.getInstance().addListener(downloadListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this, DownloadManager no longer calls the listener, which would otherwise keep
        // writing into this view's text after it leaves the window.
        DownloadManager.getInstance().removeListener(downloadListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clicking this view throws from the click handler, and nothing in this method catches
            // it.
            R.id.id_setting_umeng -> throw IllegalStateException("only test for umeng")

            R.id.id_setting_umeng_test -> try {
                val testDeviceInfo = UMConfigure.getTestDeviceInfo(Global.getGlobalContext())
                val testDeviceJson = JSONObject()
                // Indexes 0 and 1 of the returned test device info become device_id and mac. Any
                // exception, including one from a shorter result, is caught and only printed, so
                // no toast appears.
                testDeviceJson.put("device_id", testDeviceInfo[0])
                testDeviceJson.put("mac", testDeviceInfo[1])
                CommonUtils.copyWordsToClipboard(context!!, testDeviceJson.toString())
                ToastPrompt.getInstance().show(Global.getGlobalContext(), "复制成功,可以去粘贴了")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.id_setting_reward -> {
                val amountString =
                    findViewById<EditText>(R.id.enginnner_reward_show_edittxt).text.toString()
                // Empty or non-numeric text shows no ad.
                val amount = amountString.toIntOrNull() ?: return
                // For example, the text "30" gives amount 30, which is passed together with 1000
                // as the second argument.
                val adParamsObj = BbAdParamsObj(amount, 1000)
                // The cast requires an Activity host; any other context type throws
                // ClassCastException here, and the same holds for the three web entries below.
                AdManager.getInstance().showAd(context as Activity, adParamsObj, null)
            }

            R.id.reset_uuid_tx -> {
                // This only regenerates the UDID and labels it random. The backup key is not
                // written, so the label after the next init depends on a backup saved by an
                // earlier revert.
                DeviceInfo.resetUdid(context)
                (findViewById<TextView>(R.id.deviceid_txt)).text =
                    "设备UDID（随机）: ${DeviceInfo.getUdid(context)}"
            }

            R.id.revert_uuid_tx -> {
                DeviceInfo.restoreUdid()
                (findViewById<TextView>(R.id.deviceid_txt)).text =
                    "设备UDID（原始）: ${DeviceInfo.getUdid(context)}"

                // Saving the restored UDID as the backup makes init label it original, and makes
                // init label any later reset value random.
                PreferenceHelper.getInstance()
                    .putString("engineer_mode_back_up_uuid", DeviceInfo.getUdid(context))
            }

            R.id.deviceid_txt -> {
                // The whole label is copied, prefix included, not just the UDID value.
                CommonUtils.copyWordsToClipboard(
                    context!!,
                    (findViewById<TextView>(R.id.deviceid_txt)).text.toString()
                )
                ToastPrompt.getInstance().show(context, "复制成功,可以去粘贴了")
            }

            R.id.md5_txt -> {
                CommonUtils.copyWordsToClipboard(
                    context!!,
                    (findViewById<TextView>(R.id.md5_txt)).text.toString()
                )
                ToastPrompt.getInstance().show(context, "复制成功,可以去粘贴了")
            }

            R.id.id_setting_lottery -> {
                // Each web entry opens its page with the title hidden and mode 0.
                WebViewLauncher.WebViewBuilder(context as Activity)
                    .setUrl("http://203.0.113.10:8888/game/pintu/turntablev2.html")
                    .setShowTitle(false).setMode(0).build().open()

            }

            R.id.id_setting_wallet -> {
                WebViewLauncher.WebViewBuilder(context as Activity)
                    .setUrl("http://203.0.113.10:8888/game/pintu/wallet.html")
                    .setShowTitle(false).setMode(0).build().open()
            }

            R.id.id_setting_wx_wallet -> {
                WebViewLauncher.WebViewBuilder(context as Activity)
                    .setUrl("http://203.0.113.10:8888/game/zlzq/withdraw/index.html")
                    .setShowTitle(false).setMode(0).build().open()

            }
        }
    }

    /**
     * The handler sets the switch's visual state itself, then stores the value and pushes it into
     * the matching runtime setting. Ids are checked one by one, and only the block for the toggled
     * switch runs.
     */
    override fun toggleToOff(view: View?) {
        if (view != null && view is SwitchView) {
            view.setOpened(false)
            if (view.id == R.id.switch_https) {
                PreferenceHelper.getInstance().putBoolean("kg_not_use_https", false)
                AbTestHelper.setNotUseHttps(false)
            }

            // The stored encryption value is passed straight to setEncryptionDisabled, so
            // switching off passes false.
            if (view.id == R.id.switch_encryption) {
                PreferenceHelper.getInstance().putBoolean("Net_encryption_toggle", false)
                AbTestHelper.setEncryptionDisabled(false)
            }

            // Debug mode fans out to six places: preference, AbTestHelper, DebugLog, TraceSwitch,
            // FlagToggler and DebugToggler. Keep this list in step with the matching block in toggleToOn.
            if (view.id == R.id.switch_debug) {
                PreferenceHelper.getInstance().putBoolean("debug_mode", false)
                AbTestHelper.setDebugMode(false)
                DebugLog.setIsDebug(false)
                TraceSwitch.setEnabled(false)
                FlagToggler.setEnabled(false)
                DebugToggler.setEnabled(false)
            }
            if (view.id == R.id.switch_test_env) {
                PreferenceHelper.getInstance().putBoolean("test_env_switch", false)
                AbTestHelper.setTestEnv(false)
            }

            // AbTestHelper.setJumpReward also stores "test_jump_reward", which init reads back.
            if (view.id == R.id.switch_jump_reward) {
                AbTestHelper.setJumpReward(false)
            }

            // For any switch except the global one, the closed notice is shown. For the global
            // switch the else-if test is always true, so the restart notice appears. Turning the
            // global switch off writes nothing to GlobalPrefs.
            if (view.id != R.id.switch_global) {
                ToastPrompt.getInstance().show(AppContextHolder.getContext(), "已关闭")
            } else if (view.id != R.id.switch_debug) {
                ToastPrompt.getInstance().show(AppContextHolder.getContext(), "重启app生效")
            }
        }
    }

    /**
     * This mirrors toggleToOff with true. Both handlers must set the same preferences and toggles
     * so that init restores a consistent state.
     */
    override fun toggleToOn(view: View?) {
        if (view != null && view is SwitchView) {
            view.setOpened(true)
            if (view.id == R.id.switch_https) {
                PreferenceHelper.getInstance().putBoolean("kg_not_use_https", true)
                AbTestHelper.setNotUseHttps(true)
            }
            if (view.id == R.id.switch_encryption) {
                PreferenceHelper.getInstance().putBoolean("Net_encryption_toggle", true)
                AbTestHelper.setEncryptionDisabled(true)
            }
            if (view.id == R.id.switch_debug) {
                PreferenceHelper.getInstance().putBoolean("debug_mode", true)
                AbTestHelper.setDebugMode(true)
                DebugLog.setIsDebug(true)
                TraceSwitch.setEnabled(true)
                FlagToggler.setEnabled(true)
                DebugToggler.setEnabled(true)
            }
            if (view.id == R.id.switch_test_env) {
                PreferenceHelper.getInstance().putBoolean("test_env_switch", true)
                AbTestHelper.setTestEnv(true)
            }

            if (view.id == R.id.switch_jump_reward) {
                AbTestHelper.setJumpReward(true)
            }


            if (view.id == R.id.switch_global) {
                // The empty string written here is what init later reads as on, and the toast says
                // the effect lasts only for this launch.
                GlobalPrefs.getInstance().putString("bobo_game_reward_video_ad", "")
                ToastPrompt.getInstance().show(AppContextHolder.getContext(), "注意：仅对本次启动生效")
            } else {
                // Turning debug mode on shows no toast, and every other switch except the global
                // one shows the restart notice.
                if (view.id == R.id.switch_debug) {
                } else {
                    ToastPrompt.getInstance().show(AppContextHolder.getContext(), "重启app生效")
                }
            }
        }
    }
}
