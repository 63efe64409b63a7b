/*
 * Relays video playback events from the platform 1 native SDK to the AdActionListener held by the
 * wrapping NativeUnifiedAdWrapper. Each callback logs; start, pause, resume and completion
 * dispatch codes 55, 54, 58 and 56, an error sends code 57 with the SDK error attached, and init,
 * loading, ready, loaded, stop and click only log. The listener is read from the wrapper at each
 * event, so one set later through setListener is still used, and nothing is dispatched while it is
 * null.
 */
package com.renrimex.family.ads;

import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * 视频播放相关通知回调
 */
public class NativeAdVideoListener implements NativeADMediaListener {

    /**
     * Wrapper whose callback field supplies the listener for each event.
     */
    public final NativeUnifiedAdWrapper nativeAd;

    public NativeAdVideoListener(NativeUnifiedAdWrapper nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onVideoInit() {
        Logger.logError("平台1 视频初始化-->");
    }

    @Override
    public void onVideoLoading() {
        Logger.logError("平台1 视频加载-->");
    }

    @Override
    public void onVideoReady() {
        Logger.logError("平台1 视频准备好-->");
    }

    @Override
    public void onVideoLoaded(int duration) {
        Logger.logError("平台1 视频加载成功-->" + duration);
    }

    @Override
    public void onVideoStart() {
        Logger.logError("平台1 视频开始-->");
        AdActionListener listener = nativeAd.callback;
        if (listener != null) {
            EventUtils.dispatchEvent(AdActionEvent.CODE_55, listener);
        }
    }

    @Override
    public void onVideoPause() {
        Logger.logError("平台1 视频暂停-->");
        AdActionListener listener = nativeAd.callback;
        if (listener != null) {
            EventUtils.dispatchEvent(AdActionEvent.CODE_54, listener);
        }
    }

    @Override
    public void onVideoResume() {
        Logger.logError("平台1 视频重载-->");
        AdActionListener listener = nativeAd.callback;
        if (listener != null) {
            EventUtils.dispatchEvent(AdActionEvent.CODE_58, listener);
        }
    }

    @Override
    public void onVideoCompleted() {
        Logger.logError("平台1 视频播放完成-->");
        AdActionListener listener = nativeAd.callback;
        if (listener != null) {
            EventUtils.dispatchEvent(AdActionEvent.CODE_56, listener);
        }
    }

    @Override
    public void onVideoError(AdError error) {
        // The log line carries the SDK error code and message for diagnosis.
        Logger.logError(EventUtils.buildMessage("平台1 视频错误-->").append(error.getErrorCode()).append(" msg->")
                .append(error.getErrorMsg()).toString());
        AdActionListener listener = nativeAd.callback;
        if (listener != null) {
            // The SDK error is copied into an AdErrorInfo with the same code and message and sent as
            // event 57.
            listener.onEvent(EventUtils.createEvent(AdActionEvent.CODE_57).setAdError(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg())));
        }
    }

    @Override
    public void onVideoStop() {
        Logger.logError("平台1 视频停止-->");
    }

    @Override
    public void onVideoClicked() {
        Logger.logError("平台1 视频点击-->");
    }
}
