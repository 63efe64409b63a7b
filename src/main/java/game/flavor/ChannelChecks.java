/*
 * Static predicates that tell which build channel the app runs as, by comparing AppConfig's
 * channel string with the ChannelKeys constants. Each comparing check calls
 * AppConfig.getInstance().getChannel() at call time instead of caching it, and TextUtils.equals
 * matches exact, case-sensitive strings, so a null or unlisted channel makes every predicate
 * false. isNaodong and isNaojin return false without reading the channel.
 */
package game.flavor;

import android.text.TextUtils;

import com.game.app.AppConfig;

/**
 * Abstract with only static members, so it serves as a namespace and is not instantiated directly.
 */
public abstract class ChannelChecks {

    // hammer , zhaocha 是两个独立特殊渠道
    public static boolean isSpecialChannel() {
        // True for KX_ZHAOCHA, FKZYZ or JUBAOPEN; the channel is fetched once per comparison, up
        // to three times.
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.KX_ZHAOCHA) ||
                TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.FKZYZ) || TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.JUBAOPEN);
    }

    public static boolean isKxZhaocha() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.KX_ZHAOCHA);
    }

    public static boolean isFkzyz() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.FKZYZ);
    }

    public static boolean isTuerqi() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.TUERQI);
    }

    public static boolean isChengyu() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.CHENGYU);
    }

    public static boolean isWzPintu() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.WZ_PINTU);
    }

    public static boolean isWzPintuTwo() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.WZ_PINTU_TWO);
    }

    public static boolean isZhaocha() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.ZHAOCHA);
    }

    public static boolean isZlzq() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.ZLZQ);
    }

    public static boolean isHammer() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.HAMMER);
    }

    public static boolean isCycq() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.CYCQ);
    }

    public static boolean isQmwakuang() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.QMWAKUANG);
    }

    public static boolean isUnknown() {
        // Matches only the exact CHANNEL_UNKNOWN value, so a null or empty channel is not treated
        // as unknown.
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.CHANNEL_UNKNOWN);
    }

    public static boolean isNaodong() {
        return false;
    }

    public static boolean isNaojin() {
        return false;
    }

    public static boolean isWoaiPintu() {
        return TextUtils.equals(AppConfig.getInstance().getChannel(), ChannelKeys.WOAI_PINTU);
    }

    public static boolean isWzOrCycq() {
        // Reads the channel once so all three comparisons see the same value; the result equals
        // isWzPintu() || isCycq() || isWzPintuTwo().
        String channel = AppConfig.getInstance().getChannel();
        return TextUtils.equals(channel, ChannelKeys.WZ_PINTU) || TextUtils.equals(channel, ChannelKeys.CYCQ) || TextUtils.equals(channel, ChannelKeys.WZ_PINTU_TWO);
    }

}
