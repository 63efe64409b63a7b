/*
 * IOException subtype for HTTP error statuses and permission failures; OkHttpRetryIntercept
 * retries it only when the status was 503.
 */
package com.game.component.third.net.okhttp;

import java.io.IOException;

/**
 * server 服务器错误，例如 40x, 50x 等错误
 */
public class ServerErrorException extends IOException {

    public ServerErrorException(int responseCode){
        super("ServerError: unexpected status code: " + responseCode);
    }

    public ServerErrorException(String msg){
        super(msg);
    }

    public ServerErrorException(String msg, Throwable e){
        super(msg, e);
    }
}
