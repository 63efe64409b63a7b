/*
 * Builds a vertical banner with the image above a title bar, binds an ad to it and reports its
 * lifecycle through an AdProduct presenter and the action listener. bindAd must run first: it
 * creates the presenter, places this view in the container and starts the image load, and the
 * image callback then records the exposure. onClick and onLoadSuccess return early while presenter
 * is null, so neither reports anything before a valid ad is bound. destroy drops the listener and
 * the presenter and detaches the view.
 */
package com.renrimex.family.essent.module.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrimex.family.ads.AdActionListener;
import com.renrimex.family.ads.AdErrorInfo;
import com.renrimex.family.ads.AdPresenter;
import com.renrimex.family.ads.AdProduct;
import com.renrimex.family.ads.AdTracker;
import com.renrimex.family.ads.AdViewHolder;
import com.renrimex.family.ads.BannerCloseListener;
import com.renrimex.family.ads.EventUtils;
import com.renrimex.family.clear.BannerAdView;
import com.renrimex.family.sd.ps.img.CompactImageView;

/**
 * 自有横幅：图片（ImgBanner）、标题和关闭按钮。图片加载成功算一次曝光（20），点击上报后发 23，
 * 关闭发 22（BannerCloseListener），图片加载失败发 21。
 */
public class ImgTextBanner extends LinearLayout implements BannerAdView, CompactImageView.ImageLoadListener, View.OnClickListener {
    public ViewGroup container;
    public AdActionListener listener;
    public ImgBanner image;
    public TextView title;
    public TextView close;
    public AdViewHolder ad;
    public AdProduct presenter;

    public ImgTextBanner(Context context, ViewGroup container) {
        super(context);
        this.container = container;
        setOrientation(VERTICAL);
        image = new ImgBanner(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout bar = new LinearLayout(context);
        title = new TextView(context);
        title.setTextColor(Color.DKGRAY);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.GRAY);
        close.setOnClickListener(new BannerCloseListener(this));
        bar.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @Override
    public void bindAd(AdTracker adTracker) {
        // Any tracker that is not an AdViewHolder is reported as a 1005 failure and leaves ad and
        // presenter unchanged.
        if (!(adTracker instanceof AdViewHolder)) {
            fail(new AdErrorInfo(1005, "加载错误: 素材无效"));
            return;
        }
        ad = (AdViewHolder) adTracker;
        presenter = new AdPresenter(getContext(), 3, ad.tracker);
        if (container != null) {
            // Clearing the container first means this banner replaces whatever was shown there
            // before.
            container.removeAllViews();
            container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The presenter is bound to the view only when a container was given.
            presenter.bindView(container);
        }
        title.setText(ad.adData.title);
        CompactImageView imageView = (CompactImageView) image.imageView;
        imageView.setImageLoadListener(this);
        imageView.setImageUrl(ad.adData.imageUrl);
    }

    @Override
    public void onLoadSuccess() {
        if (presenter == null) {
            return;
        }
        if (container != null) {
            // The container's measured size goes to the macro replacer before the exposure is
            // recorded, so exposure data carries that size. A container that has not been measured
            // yet gives 0.
            ad.tracker.macroReplacer.setWidth(container.getMeasuredWidth());
            ad.tracker.macroReplacer.setHeight(container.getMeasuredHeight());
        }
        presenter.reset();
        String data = presenter.onExposed();
        ad.reportExposureEvent(this, data);
        // Event 20 reaches the listener only when the presenter does not count this exposure as
        // sampled. The exposure report above is sent either way.
        if (listener != null && !presenter.isShowSampled(data)) {
            EventUtils.dispatchEvent(20, listener);
        }
    }

    @Override
    public void loadFail() {
        // CompactImageView calls this when the download, the HTTP status or the decoding fails.
        fail(new AdErrorInfo(1005, "加载错误: 素材请求失败"));
    }

    private void fail(AdErrorInfo error) {
        if (listener != null) {
            // Error events carry code 21 with the AdErrorInfo attached. Nothing is reported when
            // no listener is set.
            listener.onEvent(EventUtils.createEvent(21).setAdError(error));
        }
    }

    @Override
    public void onClick(View view) {
        if (presenter == null) {
            return;
        }
        String data = presenter.onClicked();
        // Only clicks on the banner itself reach here, because the close text has its own
        // listener.
        ad.reportClickEvent(view, data);
        if (listener != null && !presenter.isClickSampled(data)) {
            EventUtils.dispatchEvent(23, listener);
        }
    }

    @Override
    public void destroy() {
        // The listener is cleared first, so a late image callback or click after destroy
        // dispatches no events to it.
        listener = null;
        if (presenter != null) {
            presenter.destroy();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void setActionListener(AdActionListener listener) {
        this.listener = listener;
    }
}
