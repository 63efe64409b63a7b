/*
 * Adapts an AdConfig to the NativeAdData interface, binds it to a caller's view, and reports
 * exposure and clicks. bindViews either reuses the holder as a PxContainer or wraps it in a new
 * one. It then creates an AdPresenter if none exists, binds it, posts an ExposureRunnable, and
 * attaches a ClickListener to each clickable view. The static onExposedStatic and onClickStatic
 * forward to the private handlers. Both handlers do nothing until bindViews has set adHandler.
 * They send event type 51 for exposure and 50 for a click to the listener given to setListener.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrimex.family.core.PxContainer;

import java.util.List;

import org.json.JSONObject;

/**
 * The getters are named as PxNativeInfo reads them. getStatus and getDownloadProgress give the
 * download state and percent, which PxReceiver keeps in adData.minHeight and adData.refreshInterval;
 * getImageUrls gives adData.clickUrls.
 */
public class AdViewHolder extends AdTracker implements NativeAdData {

    public PxContainer container;
    /**
     * Set by setPosition. A value of 1 turns on the container's visibility mode; any other value
     * turns it off.
     */
    public int visibility = 0;
    public AdConfig adData;
    public Object viewTag;
    public AdProduct adHandler;

    /**
     * The first argument goes to AdTracker's constructor. The second supplies the display fields
     * that the getters return.
     */
    public AdViewHolder(AdConfig tracker, AdConfig adData) {
        super(tracker);
        this.adData = adData;
    }

    @Override
    public void recordShow() {

    }

    public static void onExposedStatic(AdViewHolder self) {
        self.reportExposure();
    }

    /**
     * Needs both container and adHandler, so it does nothing before bindViews. The container's
     * measured size is handed to the macro replacer before the presenter is reset and asked for
     * exposure data.
     */
    private void reportExposure() {

        if (container != null) {
            if (adHandler != null) {

                tracker.macroReplacer.setWidth(container.getMeasuredWidth());
                tracker.macroReplacer.setHeight(container.getMeasuredHeight());

                adHandler.reset();
                String data = adHandler.onExposed();
                // The callback below fires only when isShowSampled returns false.
                boolean sampled = adHandler.isShowSampled(data);
                if (container != null) {
                    reportExposureEvent(container, data);
                }
                if (callback != null && !sampled) {
                    callback.onEvent(new AdActionEvent()
                            .setAdType(51)
                            .setAdView(this));
                }
            }
        }

    }

    /**
     * Returns the tracker's version. handleClick turns a value of 1 into isd=1 and any other value
     * into isd=0.
     */
    @Override
    public int getInfoType() {
        return tracker.version;
    }

    @Override
    public int getPosterWidth() {
        return adData.width;
    }

    @Override
    public String getImageUrl() {
        return adData.imageUrl;
    }

    @Override
    public String getIconUrl() {
        return adData.iconUrl;
    }


    @Override
    public void reportExposureEvent(View view, String data) {
        super.reportExposureEvent(view, data);
    }

    @Override
    public String getDesc() {
        return adData.description;
    }

    @Override
    public int getPosterHeight() {
        return adData.height;
    }


    @Override
    public List<String> getImageUrls() {
        return adData.clickUrls;
    }

    /**
     * Returns 2 when clickUrls has more than one entry, otherwise 5. For example, three URLs give
     * 2, and one URL gives 5.
     */
    @Override
    public int getPosterType() {
        int ret = 5;
        if (adData.clickUrls.size() > 1) {
            ret = 2;
        } else {
            if (getPosterWidth() < getPosterHeight()) {

            }
        }
        return ret;
    }

    @Override
    public String getBrand() {
        return tracker.brand;
    }

    @Override
    public int getDownloadProgress() {
        return adData.refreshInterval;
    }

    @Override
    public int getStatus() {
        return adData.minHeight;
    }

    @Override
    public String getTitle() {
        return adData.title;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    /**
     * Throws on a null holder. A holder that is already a PxContainer is used as is. Any other
     * holder is moved into a new PxContainer that it fills, and that new container is returned, so
     * the caller must put the returned view into its layout.
     */
    @Override
    public View bindViews(ViewGroup holder, List<View> clickables) {
        if (holder == null) {
            throw new RuntimeException("原生自渲染绑定view是null!");
        }
        // The presenter is created once and reused by later binds.
        if (adHandler == null) {
            adHandler = new AdPresenter(holder.getContext(), 1, tracker);
        }
        if (holder instanceof PxContainer) {
            this.container = (PxContainer) holder;
        } else {
            this.container = new PxContainer(holder.getContext());
            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached first.
            if (holder.getParent() != null) {
                ((ViewGroup) holder.getParent()).removeView(holder);
            }
            container.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.setVisibilityMode(visibility == 1);
        adHandler.bindView(container);
        adHandler.setData(viewTag);
        // Deferred through the container's queue so that the measured width and height read in
        // reportExposure have been set by then.
        container.post(new ExposureRunnable(this));
        // clickables itself must not be null, but null entries in it are skipped.
        for (View clickable : clickables) {
            if (clickable != null) {
                clickable.setOnClickListener(new ClickListener(this));
            }
        }

        return container;
    }

    @Override
    public View bindViewsWithLayout(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
        return bindViews(viewGroup, list);
    }

    public static void onClickStatic(AdViewHolder self, View view) {
        self.handleClick(view);
    }

    /**
     * When the presenter's click data parses as a JSON object, isd and mi are added to it before
     * reporting. If parsing fails, the raw string is reported unchanged.
     */
    private void handleClick(View view) {
        if (adHandler != null) {
            String data = adHandler.onClicked();
            boolean sampled = adHandler.isClickSampled(data);
            JSONObject extras = null;
            try {
                extras = new JSONObject(data);
                if (adData != null) {
                    extras.put("isd", getInfoType() == 1 ? 1 : 0);//custom extras
                }
                if (adData != null) {
                    extras.put("mi", getImageUrl());//custom extras
                }
            } catch (Exception e) {

            }
            reportClickEvent(view, extras != null ? extras.toString() : data);
            // Like exposure, this fires only when isClickSampled returns false.
            if (callback != null && !sampled) {
                callback.onEvent(new AdActionEvent()
                        .setAdType(50)
                        .setAdView(this));
            }
        }
    }

    @Override
    public void reportClickEvent(View view, String data) {
        super.reportClickEvent(view, data);
    }

    @Override
    public void release() {
        if (adHandler != null) {
            adHandler.destroy();
        }
    }

    @Override
    public void setListener(AdActionListener l) {
        callback = l;
    }

    /**
     * Stores the mode and applies it at once if a container is already bound. Otherwise bindViews
     * applies it.
     */
    @Override
    public void setPosition(int pos) {
        visibility = pos;
        if (container != null) {
            container.setVisibilityMode(visibility == 1);
        }
    }

    /**
     * Kept until the next bindViews, which passes it to the presenter. It does not reach a
     * presenter that is already bound.
     */
    @Override
    public void setData(Object data) {
        this.viewTag = data;
    }

}
