package stats;

import android.content.Context;

/**
 * A plain stand-in for the analytics SDK that the application initialises in every process. It
 * sends nothing.
 */
public class StatsSdk {

    public static void init(Context context, String appKey, String channel, String udid, boolean debug) {
    }
}
