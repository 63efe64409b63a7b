/*
 * Receives native ad event callbacks from the com.qq.e SDK and routes them through the owning
 * NativeUnifiedAdWrapper. Exposures and clicks are recorded on its adRenderer, reported against
 * its container, and passed to its callback as events 51 and 50 unless they are sampled. Errors
 * become event 52, which carries the SDK code and message.
 */
package com.renrimex.family.ads;

import com.renrimex.family.core.PxContainer;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

/**
 * 广点通信息流监听
 */

public class NativeAdListener implements NativeADEventListener {
    public final NativeUnifiedAdWrapper owner;
    public NativeAdListener(NativeUnifiedAdWrapper owner) {
        this.owner = owner;
    }


    /**
     * Nothing happens without an adRenderer. reset runs before onExposed, and the exposure is
     * reported even when it is sampled; only the callback event is withheld.
     */
    @Override
    public void onADExposed() {
        if (owner.adRenderer != null) {
            owner.adRenderer.reset();
            String extra = owner.adRenderer.onExposed();
            boolean sampled = owner.adRenderer.isShowSampled(extra);
            if (owner.container != null) {
                owner.reportExposureEvent(owner.container, extra);
            }
            if (owner.callback != null  && !sampled) {
                EventUtils.dispatchEvent(51, owner.callback);
            }
        }
    }

    @Override
    public void onADStatusChanged() {

    }

    /**
     * The click data is parsed as JSON and given isd (1 for an app ad, otherwise 0) and mi (the
     * image URL). If parsing fails, the raw string is reported instead. Sampling is decided on the
     * raw string, before these additions.
     */
    @Override
    public void onADClicked() {
        if (owner.adRenderer != null) {
            String extra = owner.adRenderer.onClicked();
            boolean sampled = owner.adRenderer.isClickSampled(extra);
            JSONObject json = null;
            try {
                json = new JSONObject(extra);
                if( owner.nativeAdData != null) {
                    json.put("isd", owner.nativeAdData.isAppAd() ? 1 : 0);
                }
                if( owner.nativeAdData != null) {
                    json.put("mi", owner.nativeAdData.getImgUrl());
                }
            } catch (Exception e) {}
            PxContainer container = owner.container;
            if (container != null) {
                owner.reportClickEvent(container, json != null ? json.toString() : extra);
            }
            if (owner.callback != null && !sampled) {
                EventUtils.dispatchEvent(50, owner.callback);
            }
        }
    }


    /**
     * Errors go straight to the callback, with no renderer reporting.
     */
    @Override
    public void onADError(AdError error) {
        if (owner.callback != null) {
            owner.callback.onEvent(EventUtils.createEvent(52).setAdError(
                    new AdErrorInfo(error.getErrorCode(), error.getErrorMsg())));
        }
    }

}
