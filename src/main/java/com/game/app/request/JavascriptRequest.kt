/*
 * Relays native events to the game's JavaScript layer and forwards the game's API requests to the
 * server. Every outgoing message is a JSON string passed to
 * GameFunction.invokeJavascriptCommunicate, and its payload sits under the "communicate" key. Ad
 * callbacks push a status code to the game and may also post a play or error report through NetGo.
 * sendRequest posts game parameters to the server, and SendRequestCallback returns the reply, or a
 * failure message, together with the original request object. The class is used only through the
 * lazily created instance in the companion object.
 */
package com.game.app.request

import net.garrobex.ApiUrls
import com.commonbusiness.v1.db.model.BbCommonAdBean
import com.game.app.ad.outer.BbAdParamsObj
import com.game.component.third.net.NetGo
import com.game.component.third.net.callback.StringCallback
import com.game.component.third.net.model.NetException
import com.game.component.third.net.model.NetResponse
import kotlin.LazyThreadSafetyMode
import org.cocos2dx.bb.GameFunction
import org.json.JSONObject
import video.game.commom.lab.logger.DebugLog

class JavascriptRequest private constructor() {

    /**
     * Sends the given code with msg "ok" and puts paramsObj under "communicate"; a null paramsObj
     * leaves "communicate" unset, since JSONObject.put with a null value removes the key.
     */
    fun onCallbackJavascript(code: Int, methodName: String?, paramsObj: JSONObject?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("code", code)
            jsonObject.put("msg", "ok")
            jsonObject.put("communicate", paramsObj)
            // This runs after paramsObj is stored in jsonObject, but JSONObject keeps a reference
            // rather than a copy, so ad_show_name still appears in the serialized message.
            paramsObj?.put("ad_show_name", methodName)
            GameFunction.invokeJavascriptCommunicate(jsonObject.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends an ad status to the game only when paramsObj carries jsonParams; with null jsonParams
     * nothing is sent, and a null paramsObj throws at the !! and is caught below.
     */
    private fun onCallbackJavascript(code: Int, commonAdBean: BbCommonAdBean?, paramsObj: BbAdParamsObj?) {
        try {
            if (paramsObj!!.jsonParams != null) {
                val json = JSONObject()
                json.put("code", code) //码
                json.put("msg", "ok")
                // Builds a fresh JSONObject from jsonParams, so status and ad_master_name are
                // added to this copy and not to paramsObj.
                val communicate = JSONObject(paramsObj.jsonParams)
                // The status is the same value as the top-level code, so the game can read it from
                // either place.
                communicate.put("status", code)
                if (commonAdBean != null) {
                    communicate.put("ad_master_name", commonAdBean.ads_master) //广告名称
                }
                json.put("communicate", communicate)
                GameFunction.invokeJavascriptCommunicate(json.toString())
                if (DebugLog.isDebug()) {
                    DebugLog.d("onSdkAdVerify", json.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tells the game to jump to a page, using the fixed event name "jump"; page is passed through
     * unchecked as jumpType.
     */
    fun enterAppGamePage(page: Int) {
        try {
            val json = JSONObject()
            val communicate = JSONObject()
            communicate.put("ad_show_name", "jump") //名称
            // Unlike the other events, this message has no top-level code or msg, only
            // "communicate".
            communicate.put("jumpType", page)
            json.put("communicate", communicate)
            GameFunction.invokeJavascriptCommunicate(json.toString())
            if (DebugLog.isDebug()) {
                DebugLog.d("enterApp", json.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tells the game the app came to the foreground; the payload is only the event name.
     */
    fun enterAppForeground() {
        try {
            val json = JSONObject()
            val communicate = JSONObject()
            communicate.put("ad_show_name", "enterAppForeground") //名称
            json.put("communicate", communicate)
            GameFunction.invokeJavascriptCommunicate(json.toString())
            if (DebugLog.isDebug()) {
                DebugLog.d("enterApp", json.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Background counterpart of enterAppForeground, with the same message shape.
     */
    fun enterAppBackground() {
        try {
            val json = JSONObject()
            val communicate = JSONObject()
            communicate.put("ad_show_name", "enterAppBackground") //名称
            json.put("communicate", communicate)
            GameFunction.invokeJavascriptCommunicate(json.toString())
            if (DebugLog.isDebug()) {
                DebugLog.d("enterApp", json.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards the network state to the game as net_status under the event name getAppNetStatus;
     * netStatus is passed through as given.
     */
    fun onNetWorkChangeStatus(netStatus: Int) {
        try {
            val json = JSONObject()
            val communicate = JSONObject()
            communicate.put("ad_show_name", "getAppNetStatus") //名称
            communicate.put("net_status", netStatus)
            json.put("communicate", communicate)
            GameFunction.invokeJavascriptCommunicate(json.toString())
            if (DebugLog.isDebug()) {
                DebugLog.d("onNetWorkChangeStatus", json.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the caller's code through unchanged, unlike onSdkAdShow, which maps a boolean to a
     * code.
     */
    fun onSdkAdStatus(code: Int, commonAdBean: BbCommonAdBean?, paramsObj: BbAdParamsObj?) {
        onCallbackJavascript(code, commonAdBean, paramsObj)
    }

    fun onSdkAdShow(showSuccess: Boolean, commonAdBean: BbCommonAdBean?, paramsObj: BbAdParamsObj?) {
        // 100: shown, 101: not shown
        onCallbackJavascript(if (showSuccess) 100 else 101, commonAdBean, paramsObj)
        // The report runs after the game is notified, and it posts only on a successful show.
        onSdkAdShowReport(showSuccess, commonAdBean)
    }

    fun onSdkAdShowReport(showSuccess: Boolean, commonAdBean: BbCommonAdBean?) {
        // All three must hold: a failed show, a null bean or isNeedReport false each skip the
        // network call.
        if (showSuccess && commonAdBean != null && commonAdBean.isNeedReport) {
            NetGo.post(ApiUrls.ApiEndpoints.ADS_PLAY_REPORT_URL)
                .addParams("id", commonAdBean.id)
                .addParams("ads_pos_id", commonAdBean.ads_pos_id)
                .addParams("ads_pid_type", commonAdBean.ads_pid_type)
                .addParams("ads_pid", commonAdBean.ads_pid)
                .addParams("view_id", commonAdBean.view_id)
                .addParams("ads_master", commonAdBean.ads_master)
                .tag(commonAdBean.id)
                .enqueue(SdkAdShowReportCallback())
        }
    }

    /**
     * The report result only reaches the debug log; the game is never told about it.
     */
    class SdkAdShowReportCallback : StringCallback() {
        override fun onSuccess(response: NetResponse<String?>?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("onSdkAdShow", "onSuccess ： ")
            }
        }

        override fun onFailure(exception: NetException?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("JavascriptRequest", "onFailure", exception?.message)
            }
        }
    }

    /**
     * Posts an ad error report; a null bean sends nothing.
     */
    fun onSdkAdFailReport(commonAdBean: BbCommonAdBean?, errorMsg: String?) {
        try {
            commonAdBean?.let {
                NetGo.post(ApiUrls.ApiEndpoints.ADS_ERR_REPORT_URL)
                    .addParams("id", it.id!!)
                    .addParams("ads_pos_id", it.ads_pos_id)
                    .addParams("ads_pid_type", it.ads_pid_type)
                    .addParams("ads_pid", it.ads_pid!!)
                    .addParams("view_id", it.view_id!!)
                    .addParams("ads_master", it.ads_master!!)
                    .addParams("errorMsg", errorMsg!!)
                    .tag(it.id!!)
                    .enqueue(SdkAdFailReportCallback())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * As with the show report, the outcome is only logged.
     */
    class SdkAdFailReportCallback: StringCallback() {
        override fun onSuccess(response: NetResponse<String?>?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("onSdkAdFailReport", "onSuccess ： ")
            }
        }

        override fun onFailure(exception: NetException?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("onSdkAdFailReport", "onFailure", exception?.message)
            }
        }
    }

    /**
     * 游戏内，接口请求转发
     *
     * @param requestApi
     * @param jsonObject
     */
    fun sendRequest(requestApi: String, jsonObject: JSONObject) {
        // requestApi is appended as-is to the base URL, so it must supply its own leading path
        // form.
        val url = ApiUrls.API_BASE_URL + requestApi
        if (DebugLog.isDebug()) {
            DebugLog.d("JavascriptRequest", url)
        }
        // Only the game_api_params object is sent as the body; without it the POST carries no
        // parameters, and the rest of jsonObject goes back to the game in the callback.
        val gameApiParams = jsonObject.optJSONObject("game_api_params")
        val request = NetGo.post(url)
        if (gameApiParams != null) {
            request.setParams(gameApiParams)
        }
        // Tagged by requestApi, so concurrent calls to the same endpoint share a tag.
        request.tag(requestApi)
        request.enqueue(SendRequestCallback(jsonObject, requestApi))
    }

    /**
     * Holds the original request object and endpoint so the reply can be matched to the call that
     * produced it.
     */
    private class SendRequestCallback(
        private val jsonObject: JSONObject,
        private val requestApi: String
    ) : StringCallback() {
        override fun onSuccess(response: NetResponse<String?>?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("JavascriptRequest", "onSuccess")
            }
            // A null response, or a body that does not parse as a JSON object, ends here with
            // nothing sent to the game.
            if (response != null) {
                var json: JSONObject? = null
                try {
                    json = JSONObject(response.body)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (json != null) {
                    // Replaces any "communicate" key in the server reply with the original request
                    // object.
                    json.put("communicate", jsonObject)
                    GameFunction.invokeJavascriptCommunicate(
                        json.toString()
                    )
                    if (DebugLog.isDebug()) {
                        DebugLog.d("JavascriptRequest", json.toString())
                    }
                }
            }
        }

        override fun onFailure(exception: NetException?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("JavascriptRequest", "onFailure", exception?.message)
            }
            // With a null exception the game receives nothing.
            if (exception != null) {
                val json = JSONObject()
                try {
                    // On failure the code is the string "0", while the other messages use an
                    // integer code.
                    json.put("code", "0")
                    // Joins the error message and the endpoint with a newline, for example
                    // "timeout\n/user/info"; a null message shows as "null".
                    json.put("msg", exception.message + "\n" + requestApi)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                json.put("communicate", jsonObject)
                GameFunction.invokeJavascriptCommunicate(
                    json.toString()
                )
                if (DebugLog.isDebug()) {
                    DebugLog.d("JavascriptRequest", json.toString())
                }
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy init creates exactly one instance across threads on first access; the
         * private constructor makes this the only way to obtain one.
         */
        val instance: JavascriptRequest by lazy(
                        mode = LazyThreadSafetyMode.SYNCHRONIZED, {
                    JavascriptRequest()
        })
    }
}
