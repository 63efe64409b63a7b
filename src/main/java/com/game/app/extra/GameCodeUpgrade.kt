/*
 * Holds an upgrade config until the game has been entered, and only when both have happened queues
 * a background download of a newer "cha" js package. onGetUpgradeConfig and onEnterGame can arrive
 * in either order, and whichever comes second calls execute. The singleton keeps upgradeConfig and
 * status between those calls, and onDestroy clears both.
 */
package com.game.app.extra

import android.text.TextUtils
import com.game.app.AppConfig
import com.game.app.model.GameExtraData
import plugin.download.DownloadManager
import plugin.download.DownloadTaskFactory
import plugin.download.GameVersionStore
import org.json.JSONObject
import video.game.commom.lab.logger.DebugLog

/**
 * 后台升级功能
 */
class GameCodeUpgrade private constructor() {

    companion object {
        /**
         * Single shared instance, so the config and the entered-game status set by different
         * callers meet in one object.
         */
        val instance: GameCodeUpgrade by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameCodeUpgrade()
        }

        private const val StatusInit = 0
        private const val StatusAlreadyEnterGame = 1
    }

    private var upgradeConfig: JSONObject? = null
    private var status: Int = StatusInit

    fun onDestroy() {
        upgradeConfig = null
        status = StatusInit
    }

    /**
     * 更新结果返回
     */
    fun onGetUpgradeConfig(jsonObject: JSONObject?) {
        upgradeConfig = jsonObject
        if (DebugLog.isDebug()) {
            DebugLog.i("tag", "onGetUpgradeConfig : $status == $upgradeConfig")
        }
        // A null config replaces any earlier one and triggers nothing.
        if (status == StatusAlreadyEnterGame && upgradeConfig != null) {
            execute()
        }
    }

    /**
     * 进入游戏
     */
    fun onEnterGame() {
        status = StatusAlreadyEnterGame
        if (DebugLog.isDebug()) {
            DebugLog.i("tag", "onGetUpgradeConfig onEnterGame : $status == $upgradeConfig")
        }
        if (status == StatusAlreadyEnterGame && upgradeConfig != null) {
            execute()
        }
    }

    private fun execute() {
        upgradeConfig?.let { config ->
            val version = config.optInt("version", 0)
            val url = config.optString("url")
            // A missing url or md5 gives an empty string, which the check below rejects.
            val md5 = config.optString("md5")
            if (DebugLog.isDebug()) {
                DebugLog.w("tag", "onGetUpgradeConfig execute : $version == ${AppConfig.BUILD_CODE}")
            }
            // version>AppConfig.BUILD_CODE 并且 version>本地已记录的版本时才更新
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && version > AppConfig.BUILD_CODE
                    && version > GameVersionStore.getInstance().getVersion("cha")) {
                val download = GameExtraData().apply {
                    setName("cha")
                    setType("js")
                    setVersion(version)
                    setMd5(md5)
                    setUrl(url)
                }
                val task = DownloadTaskFactory.create(0, download, null)
                DownloadManager.getInstance().addTask(task)
            }
        }
    }

}
