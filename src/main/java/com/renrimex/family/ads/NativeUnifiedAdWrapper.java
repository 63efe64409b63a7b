/*
 * Adapts a platform 1 NativeUnifiedADData to the app's NativeAdData interface, so callers read
 * title, images, size and status through getters that mostly return defaults when no SDK data is
 * held. Binding wraps the caller's view in a PxContainer holding a NativeAdContainer, hands the
 * container and the stored tag to an AdPresenter, and then binds the SDK ad with the stored layout
 * params and click views. createView lazily makes a MediaView, and bindVideo attaches muted
 * autoplay video whose events go to the callback set by setListener. setData is read at binding
 * time, while setPosition also updates an already bound container.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrimex.family.core.PxContainer;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedAdWrapper extends AdTracker implements NativeAdData {

    /**
     * Created on the first bind with the view's context and reused by later binds; destroyed in
     * release.
     */
    public AdProduct adRenderer;
    /**
     * Outermost view returned by binding; setPosition toggles its full-screen flag.
     */
    public PxContainer container;
    /**
     * Created once by createView and reused, and bindVideo only attaches video to it.
     */
    public MediaView mediaView;
    public NativeUnifiedADData nativeAdData;
    public NativeAdContainer adContainer;
    /**
     * Layout params passed to the SDK's bindAdToView; set by bindViewsWithLayout or defaulted on
     * the first bindViews.
     */
    public FrameLayout.LayoutParams layoutParams;
    public List<View> clickViews;
    public Object tag;
    /**
     * A value of 1 makes the container full screen; any other value does not.
     */
    public int renderMode = 0;

    /**
     * Leaves nativeAdData null; null-checked getters return defaults, but getInfoType, getImageUrls
     * and binding need it.
     */
    public NativeUnifiedAdWrapper(AdConfig adConfig) {
        super(adConfig);
    }

    /**
     * Registers a NativeAdListener on the SDK data so its ad events reach this wrapper; adData
     * must not be null here.
     */
    public NativeUnifiedAdWrapper(AdConfig adConfig, NativeUnifiedADData adData) {
        super(adConfig);
        this.nativeAdData = adData;
        this.nativeAdData.setNativeAdEventListener(new NativeAdListener(this));
    }

    /**
     * Does nothing until createView has made a MediaView.
     */
    public static void bindVideo(NativeUnifiedAdWrapper nativeAdWrapper) {
        nativeAdWrapper.bindMediaView();
    }

    private void bindMediaView() {
        if (mediaView != null) {
            // Autoplay is muted and policy 0 is passed through to the SDK unchanged.
            nativeAdData.bindMediaView(
                    mediaView,
                    new VideoOption.Builder()
                            .setAutoPlayMuted(true)
                            .setAutoPlayPolicy(0)
                            .build(),
                    new NativeAdVideoListener(this)
            );
        }
    }

    @Override
    public int getInfoType() {
        return nativeAdData.isAppAd() ? 1 : 0;
    }

    /**
     * Destroys the SDK data and the renderer, whichever exist; the fields keep their references
     * afterwards.
     */
    @Override
    public void release() {
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
        if (adRenderer != null) {
            adRenderer.destroy();
        }
    }

    @Override
    public String getDesc() {
        return nativeAdData == null ? "" : nativeAdData.getDesc();
    }

    @Override
    public int getPosterHeight() {
        return nativeAdData != null ? nativeAdData.getPictureHeight() : 0;
    }

    @Override
    public List<String> getImageUrls() {
        return nativeAdData.getImgList();
    }

    @Override
    public int getPosterType() {
        return nativeAdData == null ? 0 : getAdMode(nativeAdData.getAdPatternType());
    }

    // 按素材类型和图片宽高比给出样式
    private int getAdMode(int adPatternType) {
        // Example: picture-type 2 at 1280x720 gives 7 and at 720x1280 gives 8; type 3 always gives
        // 2; other types give 5 for landscape and 6 otherwise. Equal width and height fall to the
        // non-landscape code.
        int adMode;
        switch (adPatternType) {
            case 2:
                adMode = nativeAdData.getPictureWidth() - nativeAdData.getPictureHeight() > 0 ? 7 : 8;
                break;
            case 3:
                adMode = 2;
                break;
            default:
                adMode = nativeAdData.getPictureWidth() - nativeAdData.getPictureHeight() > 0 ? 5 : 6;
        }
        return adMode;
    }

    @Override
    public String getImageUrl() {
        return nativeAdData == null ? "" : nativeAdData.getImgUrl();
    }

    @Override
    public String getIconUrl() {
        return nativeAdData == null ? "" : nativeAdData.getIconUrl();
    }

    @Override
    public int getDownloadProgress() {
        return nativeAdData == null ? 0 : nativeAdData.getProgress();
    }


    @Override
    public void recordShow() {
        // Showing the ad resumes the SDK data.
        if (nativeAdData != null) {
            nativeAdData.resume();
        }
    }

    @Override
    public int getStatus() {
        return nativeAdData == null ? 0 : nativeAdData.getAppStatus();
    }

    @Override
    public String getTitle() {
        return nativeAdData == null ? "" : nativeAdData.getTitle();
    }

    @Override
    public String getBrand() {
        return "";
    }


    /**
     * A PxContainer whose first child is a NativeAdContainer is reused as is; one with another
     * first child has that child moved into a new NativeAdContainer that replaces its children;
     * any other view is detached from its parent and placed inside a new PxContainer and
     * NativeAdContainer. The caller must put the returned container where the view was.
     */
    private View bindToView(ViewGroup view, List<View> clickViews) {
        if (view == null) {
            throw new RuntimeException("原生自渲染绑定view是null!");
        }
        if (adRenderer == null) {
            adRenderer = new AdPresenter(view.getContext(), 1, tracker);
        }
        if (view instanceof PxContainer) {
            container = (PxContainer) view;
            ViewGroup parent = null;
            View child;
            if (container.getChildCount() > 0) {
                child = container.getChildAt(0);
                if (!(child instanceof NativeAdContainer)) {
                    // 非NativeAdContainer类型, 需要插层
                    adContainer = new NativeAdContainer(view.getContext());
                    parent = (ViewGroup) child.getParent();
                    parent.removeAllViews();
                    adContainer.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    container.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // 只需显式拿到adContainer就行
                    adContainer = (NativeAdContainer) child;
                }
            }
        } else {
            // 非PxContainer, 需要插2次层
            container = new PxContainer(view.getContext());
            adContainer = new NativeAdContainer(view.getContext());
            container.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (view.getParent() != null) {
                ViewGroup group = (ViewGroup) view.getParent();
                group.removeView(view);
            }
            adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The container's full-screen flag follows renderMode before the presenter receives it and
        // the tag.
        container.setFullScreen(renderMode == 1);
        adRenderer.bindView(container);
        adRenderer.setData(tag);
        this.clickViews = clickViews;

        // The SDK binds to adContainer using the original view's context.
        nativeAdData.bindAdToView(
                view.getContext(),
                adContainer,
                layoutParams,
                clickViews);

        return container;
    }

    @Override
    public View createView(Context context) {
        // Returns null when there is no SDK data, since no MediaView is made then.
        if (mediaView == null && nativeAdData != null) {
            mediaView = new MediaView(context);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaView.addOnAttachStateChangeListener(new AttachStateListener(this));
        }
        return mediaView;
    }

    @Override
    public void setListener(AdActionListener adActionListener) {
        this.callback = adActionListener;
    }

    @Override
    public int getPosterWidth() {
        return nativeAdData != null ? nativeAdData.getPictureWidth() : 0;
    }


    @Override
    public View bindViews(ViewGroup view, List<View> clickViews) {
        // Default params are 30 by 9 dp at the bottom right; at density 2 that is 60 by 18 pixels.
        // Once set, later calls reuse them, including params given to bindViewsWithLayout.
        if (layoutParams == null) {
            float density = view.getContext().getResources().getDisplayMetrics().density;
            layoutParams = new FrameLayout.LayoutParams((int) (30 * density), (int) (9 * density));
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        return bindToView(view, clickViews);
    }

    @Override
    public View bindViewsWithLayout(ViewGroup view, List<View> clickViews, FrameLayout.LayoutParams params) {
        // The given params replace the stored ones and are also used by later bindViews calls.
        this.layoutParams = params;
        return bindToView(view, clickViews);
    }

    @Override
    public void setPosition(int position) {
        this.renderMode = position;
        if (container != null) {
            container.setFullScreen(renderMode == 1);
        }
    }

    @Override
    public void setData(Object data) {
        this.tag = data;
    }

}
