package game.flavor;

import com.game.app.AppConfig;
import com.marsdaemon.i_2;

/**
 * Static checks of the channel from AppConfig against ChannelKeys. Each call reads the channel
 * again, so nothing is cached.
 */
public abstract class ChannelChecks {

    // hammer , zhaocha 是两个独立特殊渠道
    public static boolean isSpecialChannel() {
        // True for the kxzhaocha, fkzyz and jubaopen channels. The hammer and zhaocha channels are
        // not part of this check.
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.KX_ZHAOCHA) ||
                i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.FKZYZ) || i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.JUBAOPEN);
    }

    public static boolean isKxZhaocha() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.KX_ZHAOCHA);
    }

    public static boolean isFkzyz() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.FKZYZ);
    }

    public static boolean isTuerqi() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.TUERQI);
    }

    public static boolean isChengyu() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.CHENGYU);
    }

    public static boolean isWzPintu() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.WZ_PINTU);
    }

    public static boolean isWzPintuTwo() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.WZ_PINTU_TWO);
    }

    public static boolean isZhaocha() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.ZHAOCHA);
    }

    public static boolean isZlzq() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.ZLZQ);
    }

    public static boolean isHammer() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.HAMMER);
    }

    public static boolean isCycq() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.CYCQ);
    }

    public static boolean isQmwakuang() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.QMWAKUANG);
    }

    public static boolean isUnknown() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.CHANNEL_UNKNOWN);
    }

    /**
     * Always false whatever the channel is; the NAODONG key is never consulted.
     */
    public static boolean isNaodong() {
        return false;
    }

    /**
     * Always false whatever the channel is; the NAOJIN key is never consulted.
     */
    public static boolean isNaojin() {
        return false;
    }

    /**
     * The second of the two ChannelKeys entries that no other check uses (SICILLX, WOAI_PINTU).
     */
    public static boolean isReserved2() {
        return i_2.a((CharSequence) AppConfig.getInstance().getChannel(), (CharSequence) ChannelKeys.WOAI_PINTU);
    }

    public static boolean isWzOrCycq() {
        // The channel is read once here, so all three checks (wzpintu, cycq, wzpintutwo) see the
        // same value.
        String channel = AppConfig.getInstance().getChannel();
        return i_2.a((CharSequence) channel, (CharSequence) ChannelKeys.WZ_PINTU) || i_2.a((CharSequence) channel, (CharSequence) ChannelKeys.CYCQ) || i_2.a((CharSequence) channel, (CharSequence) ChannelKeys.WZ_PINTU_TWO);
    }

}
