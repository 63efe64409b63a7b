/*
 * Sends a request with no params through NetGo and maps the reply onto a two-way callback. Only a
 * JSON body whose code field equals ApiUrls.SUCCESS_CODE gives onSuccess; network errors, error
 * statuses and unreadable bodies all give onFailure.
 */
package com.game.app.update;

import android.content.Context;

import com.game.component.third.net.NetGo;
import com.game.component.third.net.callback.StringCallback;
import com.game.component.third.net.model.NetException;
import com.game.component.third.net.model.NetResponse;

import net.garrobex.ApiUrls;

import org.json.JSONObject;

import video.game.commom.lab.logger.DebugLog;

/**
 * Asks the API server whether this app version has an update (UPDATE_APP_URL; the app's version
 * goes out in the common params). The callback runs on the main thread: onSuccess for a reply
 * with the success code, onFailure otherwise.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    public interface UpdateCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static UpdateManager INSTANCE = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UpdateManager() {
    }

    public void check(Context context, final UpdateCallback callback) {
        NetGo.post(ApiUrls.ApiEndpoints.UPDATE_APP_URL).tag(TAG).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                boolean ok;
                try {
                    // optString turns a numeric code into its string form before the comparison. A
                    // body that is not JSON, or a null body, throws inside the try and counts as a
                    // failure; for example, an HTML error page gives onFailure.
                    ok = ApiUrls.SUCCESS_CODE.equals(new JSONObject(response.getBody()).optString(ApiUrls.CODE_KEY));
                } catch (Exception e) {
                    ok = false;
                }
                DebugLog.d(TAG, "update check:", response.getBody());
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(NetException exception) {
                DebugLog.d(TAG, "update check failed:", exception.getMessage());
                callback.onFailure();
            }
        });
    }
}
