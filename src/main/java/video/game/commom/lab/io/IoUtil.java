/*
 * One null-safe close helper, used in finally blocks so a failing close cannot replace the result
 * or error already on its way out.
 */
package video.game.commom.lab.io;

import java.io.Closeable;

/**
 * IO 工具
 */
public final class IoUtil {

    private IoUtil() {
    }

    /**
     * Closes the stream, ignoring null and any error from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the stream is no longer used
        }
    }
}
