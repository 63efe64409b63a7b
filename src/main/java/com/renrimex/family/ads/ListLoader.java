/*
 * Turns a raw server response string into AdTracker objects, with a Context available to the
 * implementation.
 */
package com.renrimex.family.ads;

import android.content.Context;

import java.util.List;

/**
 * 把服务器的广告应答解析成广告列表
 */
public interface ListLoader {
    List<AdTracker> loadList(Context context, String content);
}
