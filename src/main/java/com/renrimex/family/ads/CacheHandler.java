/*
 * Handler that runs HourlyCache work on the Looper it is given, reading a RequestMessage from
 * message.obj. Code 1010 puts key and value into the owner's cache, 1011 writes content to a file
 * named by key, and 1012 deletes that file, while any other code does nothing.
 */
package com.renrimex.family.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 功能描述：缓存消息处理
 */

public class CacheHandler extends Handler {
    public final HourlyCache owner;

    public CacheHandler(HourlyCache cache, Looper looper) {
        super(looper);
        this.owner = cache;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // obj is cast before the switch, so every message sent to this handler must carry a
        // RequestMessage.
        HourlyCache.RequestMessage request = (HourlyCache.RequestMessage) message.obj;
        switch (message.what) {
            case 1010:
                HourlyCache.getCache(this.owner).put(request.key, request.value);
                break;

            case 1011:
                AppUtils.writeFile(request.context, request.key, request.content);
                break;

            case 1012:
                request.context.deleteFile(request.key);

        }

    }
}
