package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the ad network SDK's reward video callbacks (outside code, not part of this project).
 */
public interface RewardVideoADListener {
    void onADLoad();

    void onNoAD(AdError error);

    void onADExpose();

    void onADClick();

    void onReward();

    void onVideoError(AdError error);

    void onADClose();
}
