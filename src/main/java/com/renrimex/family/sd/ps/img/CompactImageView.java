package com.renrimex.family.sd.ps.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按 url 加载图片的 ImageView：后台下载并解码，回到主线程显示，结果告诉 ImageLoadListener
 */
public class CompactImageView extends ImageView {

    public interface ImageLoadListener {
        void onLoadSuccess();

        void loadFail();
    }

    public static final ExecutorService loader = Executors.newFixedThreadPool(2);

    public ImageLoadListener imageLoadListener;
    public String imageUrl;

    public CompactImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactImageView(Context context) {
        super(context);
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
    }

    public void setImageUrl(final String url) {
        this.imageUrl = url;
        final Handler main = new Handler(Looper.getMainLooper());
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(imageUrl)) {
                            return;
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                        if (imageLoadListener != null) {
                            if (bitmap != null) {
                                imageLoadListener.onLoadSuccess();
                            } else {
                                imageLoadListener.loadFail();
                            }
                        }
                    }
                });
            }
        });
    }

    static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() >= 300) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
