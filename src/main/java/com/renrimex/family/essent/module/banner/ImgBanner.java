/*
 * Wraps one CompactImageView that fills the banner's width. FIT_XY stretches the bitmap to
 * whatever box the layout gives it, and the BannerLayoutListener attached here reacts to this
 * banner's layout changes, so the image height follows the width.
 */
package com.renrimex.family.essent.module.banner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrimex.family.ads.BannerLayoutListener;
import com.renrimex.family.sd.ps.img.CompactImageView;

/**
 * 横幅的图片部分：图片宽度随横幅变化，高度约为宽度的六分之一（BannerLayoutListener）
 */
public class ImgBanner extends RelativeLayout {
    public ImageView imageView;

    public ImgBanner(Context context) {
        super(context);
        imageView = new CompactImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addOnLayoutChangeListener(new BannerLayoutListener(this));
    }
}
