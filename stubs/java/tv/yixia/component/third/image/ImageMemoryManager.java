package tv.yixia.component.third.image;

import android.content.Context;

/**
 * A plain stand-in for the image library's memory cache, which the application trims when the
 * system asks it to. The stand-in holds no images, so there is nothing to trim.
 */
public class ImageMemoryManager {
    private static final ImageMemoryManager INSTANCE = new ImageMemoryManager();

    public static ImageMemoryManager getInstance() {
        return INSTANCE;
    }

    public void trimMemory(Context context, int level) {
    }

    public void clearMemory(Context context) {
    }
}
