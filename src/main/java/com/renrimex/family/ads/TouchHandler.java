package com.renrimex.family.ads;

import android.view.ViewGroup;

/**
 * 渲染后的广告的触摸处理：记录容器上的触摸，点击时给出点击位置
 */
public interface TouchHandler {
    void bindClickView(ViewGroup viewGroup);

    void bindData(Object data);

    void destroy();

    TouchPoint onClick();

    void setIndex(int index);

    void setType(int type);

    void show();
}
