/*
 * Lazily created singleton over the preference file named in the constructor. fetch is the only
 * writer shown, and it works asynchronously through the network library's callback, so values
 * change only after the reply arrives and readers see the old values until then.
 */
package com.game.app.global;

import com.game.component.third.net.NetGo;
import com.game.component.third.net.callback.StringCallback;
import com.game.component.third.net.model.NetException;
import com.game.component.third.net.model.NetResponse;

import net.garrobex.ApiUrls;

import org.json.JSONObject;

import java.util.Iterator;

import common.PreferenceHelper;
import video.game.commom.lab.logger.DebugLog;

/**
 * Preference file for values the server configures for the whole app (protocol urls, the
 * protocol dialog flag, ad switches).
 */
public final class GlobalPrefs extends PreferenceHelper {
    private static final String TAG = "GlobalPrefs";

    private static class InstanceHolder {
        static GlobalPrefs INSTANCE = new GlobalPrefs();
    }

    public static GlobalPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GlobalPrefs() {
        super("kg_app_global");
    }

    /**
     * Posts GLOBAL_CONFIG_URL (once per start, from the main process). On a reply with the success
     * code each value of its data object is stored under its own key; any other reply or a failure
     * leaves the stored values as they are.
     */
    public void fetch() {
        NetGo.post(ApiUrls.ApiEndpoints.GLOBAL_CONFIG_URL).tag(TAG).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                DebugLog.d(TAG, "global config:", response.getBody());
                try {
                    JSONObject reply = new JSONObject(response.getBody());
                    // A missing or non-object data field gives null, which is treated like a
                    // failed reply; for example, a success code with no data object stores
                    // nothing.
                    JSONObject data = reply.optJSONObject(ApiUrls.DATA_KEY);
                    if (!ApiUrls.SUCCESS_CODE.equals(reply.optString(ApiUrls.CODE_KEY)) || data == null) {
                        return;
                    }
                    // Keys are written one by one as they are found, and keys absent from the
                    // reply keep their old stored values; nothing is removed.
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = data.get(key);
                        // Only Integer and Boolean values keep their type; a long, a double, a
                        // nested object or JSON null is stored as its string form, so 1.5 becomes
                        // "1.5".
                        if (value instanceof Integer) {
                            putInt(key, (Integer) value);
                        } else if (value instanceof Boolean) {
                            putBoolean(key, (Boolean) value);
                        } else {
                            putString(key, String.valueOf(value));
                        }
                    }
                } catch (Exception e) {
                    // A parse error, such as a body that is not JSON, is printed and stops the
                    // loop, but keys already written stay written.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetException exception) {
                DebugLog.d(TAG, "global config failed:", exception.getMessage());
            }
        });
    }
}
