/*
 * Resizes the banner's image whenever the observed view's horizontal bounds change, so the image
 * stays full width with a fixed height-to-width ratio, then asks the banner to lay out again.
 */
package com.renrimex.family.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrimex.family.essent.module.banner.ImgBanner;

/**
 * 功能描述：修改banner图片大小
 */
public class BannerLayoutListener implements View.OnLayoutChangeListener {
    public final ImgBanner banner;

    public BannerLayoutListener(ImgBanner imgBanner) {
        banner = imgBanner;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only changes to left or right matter, so a change in height alone leaves the image as it
        // is.
        if (left != oldLeft || right != oldRight) {
            int width = right - left;
            // Height is the width times 0.1667, about one sixth. For example, a width of 1080
            // gives (int) 180.036, which is 180 pixels.
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, (int) (width * 0.1667f));

            ImageView imageView = banner.imageView;
            if (imageView != null) {
                imageView.setLayoutParams(imgParams);
            }
            banner.requestLayout();
        }
    }
}
