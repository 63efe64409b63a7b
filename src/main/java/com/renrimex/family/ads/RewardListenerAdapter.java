package com.renrimex.family.ads;

import com.renrimex.family.client.PxRewardListener;

/**
 * Maps reward-video codes 40–48 to PxRewardListener. A null event, a null listener and unmapped
 * codes such as 42 or 43 do nothing.
 */
public class RewardListenerAdapter implements AdActionListener {

    public PxRewardListener listener;

    public RewardListenerAdapter(PxRewardListener l) {
        listener = l;
    }

    @Override public void onEvent(AdActionEvent event) {
        if(event == null) return;
        switch (event.adType) {
            case 40:
                if(listener != null) listener.onAdLoaded();
                break;
            case 41:
                if(listener != null) listener.onAdFailed(new AdErrorAdapter(event.adError));
                break;
            case 44:
                if(listener != null) listener.onAdExposed();
                break;
            case 47:
                if(listener != null) listener.onAdClosed();
                break;
            case 46:
                // Code 46 ignores event.adError and always reports a fixed error, 1003.
                if(listener != null) listener.onAdError(new AdErrorAdapter(new AdErrorInfo(1003,"视频错误 !")));
                break;
            case 45:
                if(listener != null) listener.onAdClicked();
                break;
            case 48:
                if(listener != null) listener.onRewards();
                break;
        }
    }

    @Override public void forward(AdActionListener l) {
    }
}
