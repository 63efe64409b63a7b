/*
 * Presents one cached native ad through the PxNativeInfo interface: every getter, bind call and
 * lifecycle call asks the AdCacheEntry for its NativeAdData and forwards to it, without checking
 * whether the entry has expired. The constructor installs a single MediaActionListenerAdapter as
 * that data's listener, so listeners supplied later through setNativeActionListener and
 * setMediaListener are stored in the adapter and receive events without the ad being touched
 * again.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxMediaListener;
import com.renrimex.family.client.PxNativeInfo;

import java.util.List;

public class NativeAdInfoImpl implements PxNativeInfo {
    public AdCacheEntry nativeAd;
    public MediaActionListenerAdapter mediaDispatcher;

    /**
     * A null entry, or one whose result is null, throws here because the listener is set on the
     * result at once.
     */
    public NativeAdInfoImpl(AdCacheEntry nativeAd){
        this.nativeAd = nativeAd;
        mediaDispatcher = new MediaActionListenerAdapter();
        this.nativeAd.getResult().setListener(mediaDispatcher);
    }

    @Override
    public View getMediaView(Context context) {
        return nativeAd.getResult().createView(context);
    }

    /**
     * Both bind overloads return whatever the ad data's binding produces; the layout variant
     * passes iconLp through unchanged.
     */
    @Override
    public View bindAdView(ViewGroup container, List<View> clicks) {
        return this.nativeAd.getResult().bindViews(container,clicks);
    }

    @Override
    public View bindAdView(ViewGroup container, List<View> clicks, FrameLayout.LayoutParams iconLp) {
        return this.nativeAd.getResult().bindViewsWithLayout(container,clicks,iconLp);
    }

    @Override
    public int getAppStatus() {
        return nativeAd.getResult().getStatus();
    }

    @Override
    public int getDlProgress() {
        return nativeAd.getResult().getDownloadProgress();
    }

    @Override
    public int getPosterHeight() {
        return nativeAd.getResult().getPosterHeight();
    }

    @Override
    public int getPosterWidth() {
        return nativeAd.getResult().getPosterWidth();
    }

    @Override
    public String getDesc() {
        return nativeAd.getResult().getDesc();
    }

    @Override
    public String getTitle() {
        return nativeAd.getResult().getTitle();
    }

    @Override
    public String getIcon() {
        return nativeAd.getResult().getIconUrl();
    }

    @Override
    public int getPosterType() {
        return nativeAd.getResult().getPosterType();
    }

    @Override
    public int getInfoType() {
        return nativeAd.getResult().getInfoType();
    }

    @Override
    public String getMainCover() {
        return nativeAd.getResult().getImageUrl();
    }

    @Override
    public List<String> getCovers() {
        return  nativeAd.getResult().getImageUrls();
    }

    @Override
    public void setNativeActionListener(PxActionListener listener) {
        // The adapter is created in the constructor, so this check matters only if the public
        // field is set to null; the listener is then dropped without notice.
        if(mediaDispatcher!=null){
            mediaDispatcher.setActionListener(listener);
        }
    }

    @Override
    public void setMediaListener(PxMediaListener listener) {
        if(mediaDispatcher!=null){
            mediaDispatcher.setMediaListener(listener);
        }
    }

    @Override
    public String getMark() {
        return nativeAd.getResult().getBrand();
    }

    @Override
    public void setFlat(int flat) {

        nativeAd.getResult().setPosition(flat);
    }

    @Override
    public void onResume() {
        // Every call records a show, so each repeated onResume records another one.
        this.nativeAd.getResult().recordShow();
    }


    @Override
    public void destroy() {
        this.nativeAd.getResult().release();
    }
}
