/*
 * Callers bind an AdTracker, read its View and type, set two listeners and an interval in seconds,
 * then destroy it.
 */
package com.renrimex.family.ads;

import android.view.View;

/**
 * 横幅广告执行器：绑定一条广告并在容器中展示
 */
public interface AdContainer {
    void bindAd(AdTracker ad);

    void destroy();

    int getType();

    View getView();

    void setActionListener(AdActionListener listener);

    void setInterval(int secs);

    void setSubActionListener(AdActionListener listener);
}
