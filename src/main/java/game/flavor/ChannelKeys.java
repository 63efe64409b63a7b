/*
 * Channel identifiers that ChannelChecks compares, exactly and case-sensitively, with the
 * configured channel string; the interface also declares getChannel and a marker annotation.
 */
package game.flavor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ChannelKeys {

    String CHANNEL_UNKNOWN = "unknow";
    String ZHAOCHA = "zhaocha";
    String CHENGYU = "chengyu";
    String TUERQI = "tuerqi";
    String SICILLX = "sicillx";
    String KX_ZHAOCHA = "kxzhaocha";
    String ZLZQ = "zlzq";
    String WZ_PINTU = "wzpintu";
    String WZ_PINTU_TWO = "wzpintutwo";
    String WOAI_PINTU = "woaipintu";
    String FKZYZ = "fkzyz";
    String HAMMER = "hammer";
    String CYCQ = "cycq";
    String NAOJIN = "naojin";
    String NAODONG = "naodong";
    String QMWAKUANG = "qmwakuang";
    String JUBAOPEN = "jubaopen";

    String getChannel();

    /**
     * SOURCE retention drops the annotation at compile time, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {
    }
}
