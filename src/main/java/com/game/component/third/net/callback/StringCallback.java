/*
 * The two-way result sink for NetGo: each enqueued request posts exactly one of these two calls
 * through the main looper.
 */
package com.game.component.third.net.callback;

import com.game.component.third.net.model.NetException;
import com.game.component.third.net.model.NetResponse;

/**
 * Receives the reply of a {@link com.game.component.third.net.NetGo} request as text, on the main
 * thread.
 */
public abstract class StringCallback {

    public abstract void onSuccess(NetResponse<String> response);

    public abstract void onFailure(NetException exception);
}
