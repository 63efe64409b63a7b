/*
 * Serves as a mutable message: callers set its public fields through chained setters or directly.
 * Nothing here checks that adType is one of the listed codes.
 */
package com.renrimex.family.ads;

/**
 * Carries one event: type code, ad, error and delay. Setters return this so calls chain.
 */
public class AdActionEvent {

    /**
     * Each constant equals the number in its name; values have gaps, so a new code must not reuse
     * one already listed.
     */
    public static final int CODE_30 = 30, CODE_31 = 31, CODE_32 = 32, CODE_33 = 33, CODE_34 = 34, CODE_35 = 35,
            CODE_36 = 36, CODE_37 = 37, CODE_40 = 40, CODE_41 = 41, CODE_42 = 42, CODE_43 = 43;
    public static final int CODE_46 = 46, CODE_47 = 47, CODE_48 = 48, CODE_49 = 49, CODE_50 = 50,
            CODE_51 = 51, CODE_52 = 52, CODE_60 = 60, CODE_61 = 61, CODE_62 = 62, CODE_63 = 63, CODE_64 = 64;
    public static final int CODE_54 = 54, CODE_55 = 55, CODE_56 = 56, CODE_57 = 57, CODE_58 = 58;

    public static final int CODE_70 = 70, CODE_71 = 71;
    public static final int CODE_74 = 74, CODE_75 = 75, CODE_76 = 76, CODE_77 = 77;
    public static final int CODE_80 = 80, CODE_81 = 81, CODE_82 = 82;
    public static final int CODE_10 = 10, CODE_11 = 11, CODE_12 = 12, CODE_13 = 13, CODE_14 = 14,
            CODE_15 = 15, CODE_16 = 16, CODE_20 = 20, CODE_21 = 21, CODE_22 = 22, CODE_23 = 23, CODE_24 = 24;
    // max 87
    public static final int CODE_44 = 44, CODE_45 = 45;
    /**
     * Up to 87, the codes 17-19, 25-29, 38-39, 53, 59, 65-69, 72-73 and 78-79 are unused, and the
     * next free code above the list is 88.
     */
    public static final int CODE_83 = 83;
    public static final int CODE_84 = 84;
    public static final int CODE_85 = 85;
    public static final int CODE_86 = 86;
    public static final int CODE_87 = 87;

    /**
     * A new event has adType 0, which no constant uses, and delayMillis 0.
     */
    public int adType;
    public long delayMillis;
    public AdTracker adView;
    /**
     * Starts as an empty AdErrorInfo, so it is null only after setAdError(null).
     */
    public AdErrorInfo adError = new AdErrorInfo();

    public AdActionEvent setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdActionEvent setAdView(AdTracker adView) {
        this.adView = adView;
        return this;
    }

    public AdActionEvent setAdError(AdErrorInfo adError) {
        this.adError = adError;
        return this;
    }

    public AdActionEvent setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }
}
