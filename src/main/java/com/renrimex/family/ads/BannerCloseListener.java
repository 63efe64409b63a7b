/*
 * Click handler that hides an ImgTextBanner and, when the banner has a listener, dispatches event
 * code 22 to that listener.
 */
package com.renrimex.family.ads;

import android.view.View;

import com.renrimex.family.essent.module.banner.ImgTextBanner;

/**
 * 功能描述：点击后隐藏横幅并分发事件
 */
public class BannerCloseListener implements View.OnClickListener {
    public final ImgTextBanner banner;

    public BannerCloseListener(ImgTextBanner imgTextBanner) {
        banner = imgTextBanner;
    }

    @Override
    public void onClick(View view) {
        // The banner is hidden first, so it disappears even when no listener is set.
        banner.setVisibility(View.GONE);

        if (banner.listener != null) {
            EventUtils.dispatchEvent(22, banner.listener);
        }
    }
}
