/*
 * Two public static fields with no logic; any code may assign them at any time, and they stay null
 * until it does.
 */
package channel;

/**
 * Channel values handed over by a channel package (its pcId and package name); null when none is
 * set, and the common parameters then use the app's own values.
 */
public final class ChannelInfo {

    public static String pcId;
    public static String pName;

    private ChannelInfo() {
    }
}
