/*
 * Loads a splash ad through the SDK's SplashAD and receives its callbacks as the SplashADListener.
 * The constructor builds the SDK object and an AdPresenter bound to the container. loadAd() then
 * asks the presenter whether a request is allowed before fetching into the container. The
 * callbacks report loads, exposures, clicks and errors through the presenter and forward numbered
 * events to the action listener. After onTimeout() drops the container and listener, loadAd() does
 * nothing and the callbacks send no listener events.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import com.renrimex.family.core.AdRenderFactory;

public class SplashAdLoader implements AdController, SplashADListener {
    public Activity activity;//上下文
    /**
     * Created in the constructor as an AdPresenter; the callbacks check it for null before use.
     */
    public AdProduct adHandler;

    public SplashAD splashAd;
    /**
     * Its tracker's pkgName and title are passed to SplashAD as the second and third constructor
     * arguments.
     */
    public AdTracker adSlot;//广告位
    public ViewGroup container;

    public AdActionListener listener;
    @Override
    public void onNoAD(AdError error) {
        // The presenter records the code and message, then AdErrorTask is posted to the UI thread,
        // which still happens after onTimeout.
        Logger.logError(EventUtils.buildMessage("平台1开屏广告 错误---->").append(error.getErrorMsg()).toString());
        if (adHandler!=null){
            adHandler.reportError(error.getErrorCode(),error.getErrorMsg());
        }
        activity.runOnUiThread(new AdErrorTask(this, error));
    }

    public SplashAdLoader(Activity activity, AdTracker adSlot, ViewGroup container, View skip_container, AdActionListener listener){
        Logger.logDebug(EventUtils.buildMessage("平台1开屏广告 ----aid--->").append(adSlot.tracker.pkgName).append(" pid ==>").append(adSlot.tracker.title)
                .toString());
        this.adSlot =adSlot;

        this.activity = activity;
        this.container = container;
        this.listener = listener;
        // Set from AdRenderFactory.multiProcess before any SplashAD instance is created.
        MultiProcessFlag.setMultiProcess(AdRenderFactory.multiProcess);
        // The Context-based constructor is tried only when the SDK version code is at least 130
        // and the version string is not 4.251. Any Error or Exception leaves splashAd null.
        if (SDKStatus.getSDKVersionCode()>=130&&!"4.251".equals(SDKStatus.getSDKVersion())){
            try {
                splashAd = (SplashAD) ReflectUtils.newInstance("com.qq.e.ads.splash.SplashAD",
                        new Class[]{
                                Context.class,
                                String.class,
                                String.class,
                                SplashADListener.class,
                                int.class
                        },new Object[]{
                                activity,
                                this.adSlot.tracker.pkgName,
                                this.adSlot.tracker.title,
                                this,
                                3000
                        });
            }catch (Error|Exception error){
            }
        }

        // Falls back to the Activity-based constructor when the first one was skipped or failed.
        if (splashAd==null){
            splashAd = (SplashAD) ReflectUtils.newInstance("com.qq.e.ads.splash.SplashAD",new Class[]{
                            Activity.class,
                            String.class,
                            String.class,
                            SplashADListener.class,
                            int.class
                    },new Object[]{
                            activity,
                            this.adSlot.tracker.pkgName,
                            this.adSlot.tracker.title,
                            this,
                            3000
                    });
        }

        // Created after splashAd and bound to the same container that the ad is fetched into.
        adHandler =new AdPresenter(this.activity, 0,this.adSlot.tracker);
        adHandler.setData(this.activity);
        adHandler.bindView(this.container);
    }


    //结束该对象的使用
    @Override
    public void onTimeout() {
        // Clears and drops the container and listener, so later loadAd() calls and callbacks have
        // nothing to show into or notify; the presenter then reports the timeout.
        container.removeAllViews();
        container =null;
        listener=null;
        if (adHandler!=null){
            adHandler.reportError(1002, "加载超时!");
        }
    }


    @Override
    public void destroy() {
        // Only the presenter is destroyed; splashAd, container and listener are left as they are.
        if (adHandler!=null){
            adHandler.destroy();
        }
    }

    @Override
    public int getType() {
        return 99;
    }


    @Override
    public void loadAd() {
        // The ad is shown only when all three are set and allowRequest() is true. Otherwise the
        // request-limit error is posted. With a null adHandler nothing happens at all.
        if (splashAd!=null&&container!=null&&activity!=null){
            if (adHandler!=null){
                if (adHandler.allowRequest()){
                    splashAd.fetchAndShowIn(container);
                }else{
                    activity.runOnUiThread(new RequestLimitErrorTask(this));
                }
            }
        }
    }

    @Override
    public void onADDismissed() {
        // On dismissal the presenter is destroyed but kept in its field, then event 12 goes to the
        // listener.
        Logger.logError("平台1开屏广告 关闭---->");
        if (adHandler!=null){
            adHandler.destroy();
        }
        if (listener!=null){
            EventUtils.dispatchEvent(12, listener);
        }
    }

    @Override
    public void onADPresent() {
        Logger.logError("平台1开屏广告 展示---->");
        if (adHandler!=null){
            // The count is reported before reset(), and the event carries adSlot as its view.
            adHandler.reportLoadCount(1);
        }
        if (adHandler!=null){
            adHandler.reset();
        }
        if (this.listener!=null){
            this.listener.onEvent(EventUtils.createEvent(10).setAdView(this.adSlot));
        }
    }

    @Override
    public void onADClicked() {
        if (adHandler!=null){
            Logger.logError("平台1开屏广告 点击---->");
            String clickData = adHandler.onClicked();
            // Event 13 is sent only when isClickSampled returns false for the payload from onClicked().
            boolean sampled =adHandler.isClickSampled(clickData);
            if (this.adSlot!=null&&this.container!=null){
                // The click reaches adSlot, with the container as the view, whether or not it was
                // sampled.
                this.adSlot.reportClickEvent(this.container,clickData);
            }
            if (this.listener!=null&&!sampled){
                EventUtils.dispatchEvent(13, listener);
            }
        }
    }

    @Override
    public void onADExposure() {
        if (adHandler!=null){
            Logger.logError("平台1开屏广告 曝光---->");
            String showData = adHandler.onExposed();
            // Event 16 is sent only when isShowSampled returns false for the payload from onExposed().
            boolean sampled =adHandler.isShowSampled(showData);
            if (this.adSlot!=null&&this.container!=null){
                // As with clicks, the exposure reaches adSlot whether or not it was sampled.
                this.adSlot.reportExposureEvent(this.container, showData);
            }
            if (this.listener!=null&&!sampled){
                EventUtils.dispatchEvent(16, listener);
            }
        }
    }

    @Override
    public void onADTick(long l) {
        // l is passed unchanged as delayMillis on an event of type 14.
        Logger.logError("平台1开屏广告 读秒---->"+l);
        if (listener!=null){
            listener.onEvent(new AdActionEvent().setAdType(14).setDelayMillis(l));
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // expireTimestamp is not used; only event 15 is sent.
        Logger.logError("平台1开屏广告 广告返回---->");
        if (this.listener!=null){
            //广告获取成功
            EventUtils.dispatchEvent(15, this.listener);
        }
    }
}
