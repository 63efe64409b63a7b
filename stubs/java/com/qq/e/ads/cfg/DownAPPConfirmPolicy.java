package com.qq.e.ads.cfg;

/**
 * Stand-in for the ad network SDK's app-download confirmation policy.
 */
public enum DownAPPConfirmPolicy {
    NOConfirm, Default
}
