/*
 * Builds the install ad event, type "9", carrying the config's install URLs after macro
 * substitution; view and extra pass unchanged to AdEvent.
 */
package com.renrimex.family.ads;

import android.view.View;

/**
 * 安装事件
 */
public class InstallEvent extends AdEvent {


    /**
     * 构造函数
     *
     * @param view       当前View
     * @param adInfo     广告相关对象
     * @param extra      附加数据
     */
    public InstallEvent(View view, AdConfig adInfo, String extra) {
        super(view, adInfo, extra);
        type = "9";
        // Macros are substituted into the install URLs once, at construction time.
        urls = adInfo.macroReplacer.replaceMacros(adInfo.installUrls);
    }


}
