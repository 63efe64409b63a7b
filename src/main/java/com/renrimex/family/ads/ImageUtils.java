/*
 * Static helpers that turn streams, files, resources, zip entries, file descriptors and video
 * sources into Bitmap objects, and reshape existing bitmaps. The sampled decoders share one
 * pattern: a bounds-only pass fills outWidth and outHeight, calculateInSampleSize turns those and
 * the requested size into a sampling factor, and a second pass decodes at that factor.
 * decodeGifOrBitmap buffers a stream once and runs isGifStream on a copy to choose between a Movie
 * and a sampled Bitmap. Many methods catch Throwable and log it through ImageLog instead of
 * throwing, so a failed call usually comes back as null.
 */
package com.renrimex.family.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ImageUtils {

    /**
     * Draws an opaque rounded rectangle with corner radius px into a new ARGB_8888 bitmap of the
     * same size, then draws the source over it so only pixels under that shape stay and the
     * corners are transparent. If creating the bitmap fails, including for a null input, the
     * result is null; a failure after that returns the partly drawn output.
     */
    public static Bitmap makeRoundCorner(Bitmap bitmap,int px){

        Bitmap output = null;
        try {

            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color =0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, px, px, paint);

            // SRC_IN keeps the source only where the destination already has pixels, which is why
            // the rounded shape must be drawn before the bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (Throwable e) {
            ImageLog.error(e);
        }
        return output;
    }
    
    /**
     * Crops the centred square of side min(width, height) and masks it to a circle. For 200x300
     * the radius is 100 and the source rect is (0,50,200,250); for 300x200 the radius is 100, the
     * source is (50,0,250,200) and width becomes 200, so either way the output is 200x200. A null
     * bitmap throws, since its size is read outside the try.
     */
    public static Bitmap cropCenterCircle(Bitmap bitmap) {

        int radius = 0;
        float left = 0.0f;
        float top = 0.0f;
        float right = 0.0f;
        float bottom = 0.0f;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= height) {
            radius = width / 2;
            left = 0.0f;
            top = (height - width) / 2;
            right = width;
            bottom = height - top;
        } else {
            radius = height / 2;
            left = (width - height) / 2;
            top = 0.0f;
            right = width - left;
            bottom = height;
            // width now holds the square's side, which the output size below uses for both
            // dimensions.
            width = height;
        }
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(width, width,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff0000ff;
            final Paint paint = new Paint();
            final Rect rect = new Rect((int)left,(int)top,(int)right,(int)bottom);
            final Rect des = new Rect(0,0,width,width);
            final RectF rectF = new RectF(des);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // A rounded rectangle whose corner radius is half its side draws a full circle.
            canvas.drawRoundRect(rectF, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, des, paint);
        } catch (Throwable e) {
            ImageLog.error(e);
        }
        return output;
    }

    /**
     * 读取流
     * @param inStream
     * @return 字节数组
     * @throws IOException
     */
    public final static byte[] readStream(InputStream inStream) throws IOException {
        // Copies in 100-byte chunks; the loop ends when read returns 0 or -1, and the stream is
        // left open for the caller.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int length = -1;
        while ((length = inStream.read(buffer, 0, buffer.length)) > 0) {
            outStream.write(buffer, 0, length);
        }
        return outStream.toByteArray();
    }

    /**
     * Reads up to the first four bytes, turns them into upper-case hex and reports whether that
     * text contains the fixed marker. The stream is closed in finally, so callers pass a stream
     * they no longer need; an IOException gives false.
     */
    public static boolean isGifStream(InputStream is){
        try {
            byte[] head = new byte[4];
            is.read(head, 0, head.length);
            String hex = bytesToHex(head);
            boolean isGif = hex.contains("47494638");
            if(isGif) {
                return true;
            }
            else {
                return false;
            }
        } catch (IOException e) {

            return false;
        }finally{
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scans entries in order until one has exactly the given name and is not a directory, then
     * decodes straight from the zip stream, which is positioned at that entry's data. A null path,
     * no match or any error gives null, and closing the ZipInputStream also closes zipInput.
     */
    public static Bitmap decodeFromZip(InputStream zipInput,String path){
        Bitmap bitmap = null;

        try {
            ZipInputStream is = new ZipInputStream(zipInput);
            while (true){
                ZipEntry zipEntry = is.getNextEntry();
                if(zipEntry==null){
                    break;
                }
                String name = zipEntry.getName();
                if(path!=null&&path.equals(name)&&!zipEntry.isDirectory()){
                    bitmap = BitmapFactory.decodeStream(is);
                    break;
                }
            }
            is.close();
        } catch (Throwable e) {

        }

        return bitmap;
    }

    /**
     * Reads the descriptor twice, first for bounds only, then for pixels in RGB_565, which takes
     * two bytes per pixel and drops alpha.
     */
    public static Bitmap decodeSampledFileDescriptor(
            FileDescriptor fd, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            bmp =  BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (Throwable e) {
            ImageLog.error(e);
        }
        return bmp;
    }

    /**
     * Each chunk grows the result by allocating a new array of old length plus count and copying
     * both parts, so earlier data is copied again for every chunk. An empty stream leaves the
     * result null, and any error also returns null.
     */
    public static byte[] readStreamToBytes(InputStream is){
        byte[] totalBts = null;
        try {
            byte[] bts = new byte[1024 * 4];
            while (true) {
                int count = is.read(bts);
                if (count == -1) {
                    break;
                }
                int preLen = totalBts == null ? 0 : totalBts.length;
                byte[] newTotalBts = new byte[preLen + count];
                if (totalBts != null) {
                    System.arraycopy(totalBts, 0, newTotalBts, 0, totalBts.length);
                    System.arraycopy(bts, 0, newTotalBts, totalBts.length, count);
                } else {
                    System.arraycopy(bts, 0, newTotalBts, 0, count);
                }
                totalBts = newTotalBts;
            }
        } catch (Throwable e) {
            ImageLog.error(e);
            totalBts = null;
        }
        return totalBts;
    }

    /**
     * Bounds come from decodeByteArray and pixels from decodeStream over the same bytes, sharing
     * one Options object; a null array throws inside the try and yields null.
     */
    public static Bitmap decodeSampledBytes(byte[] stream, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(stream,0,stream.length,options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(stream),null,options);
        } catch (Throwable e) {
            ImageLog.error(e);
        }
        return bmp;
    }

    /**
     * Buffers the whole stream as readStreamToBytes does, then decodes at full size. An empty
     * stream leaves the array null, the decode call then throws, and the catch returns null.
     */
    public static Bitmap decodeStreamToBitmap(InputStream is){
        Bitmap bitmap = null;
        try {
            byte[] totalBts = null;
            byte[] bts = new byte[1024 * 4];
            while (true) {
                int count = is.read(bts);
                if (count == -1) {
                    break;
                }
                int preLen = totalBts == null ? 0 : totalBts.length;
                byte[] newTotalBts = new byte[preLen + count];
                if (totalBts != null) {
                    System.arraycopy(totalBts, 0, newTotalBts, 0, totalBts.length);
                    System.arraycopy(bts, 0, newTotalBts, totalBts.length, count);
                } else {
                    System.arraycopy(bts, 0, newTotalBts, 0, count);
                }
                totalBts = newTotalBts;
            }
            bitmap = BitmapFactory.decodeByteArray(totalBts,0,totalBts.length);
        } catch (Throwable e) {
            ImageLog.error(e);
        }
        return bitmap;
    }

    /**
     * 获取视频的截图
     *
     * @param videoPath 需要截图的视频
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap getVideoFrame(String videoPath, int timeUs) throws IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            // Network schemes go through the overload that takes a header map, here an empty one;
            // anything else is passed as a local path.
            if (videoPath.startsWith("http://")
                    || videoPath.startsWith("https://")
                    || videoPath.startsWith("widevine://")) {
                Map<String, String> headers = new Hashtable<String, String>();
                media.setDataSource(videoPath, headers);
            } else {
                media.setDataSource(videoPath);
            }
            // timeUs is in microseconds and OPTION_CLOSEST_SYNC picks the nearest sync frame, so
            // the frame may not be exactly at timeUs; errors are printed and leave frame null.
            frame = media.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return frame;
    }

    /**
     * Re-encodes as JPEG at quality 100, then 90, 80 and so on until the size is at most 100 KB,
     * or down to quality 0 at most. The check uses whole KB by integer division, so it stops once
     * the size is below 101*1024 bytes. The result is decoded from JPEG, so alpha is lost.
     */
    public static Bitmap compressBitmapUnder100K(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while( baos.toByteArray().length / 1024>100 && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * Returns 1 when either requested side is below 1 or the image already fits. Otherwise it
     * rounds height/reqHeight and width/reqWidth and takes the smaller, so the decoded image stays
     * roughly at least the requested size on both sides. Example: 4000x3000 with 1000x1000
     * requested gives ratios 4 and 3, so 3. Rounding can also give 1, as 1400/1000 rounds to 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(reqWidth<1||reqHeight<1){
            ImageLog.debug("calculateInSampleSize pic = " + width + " " + height
                    + " req = " + reqWidth + " " + reqHeight
                    + " inSampleSize = " + inSampleSize);
            return inSampleSize;
        }

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);


            // Choose the smallest ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        ImageLog.debug("calculateInSampleSize pic = " + width + " " + height
                + " req = " + reqWidth + " " + reqHeight
                + " inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks, checks the type on a separate copy
     * because isGifStream closes what it is given, and returns a Movie on a match or a sampled
     * Bitmap otherwise, so callers must test the returned type. An IOException while reading gives
     * null; the input stream is not closed here.
     */
    public static Object decodeGifOrBitmap(InputStream is,int reqWidth,int reqHeight){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;

            while ((len = is.read(buf)) > -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            byte[] bytes = baos.toByteArray();
            baos.close();
            boolean isGif = isGifStream(new ByteArrayInputStream(bytes));

            if(isGif){
                return Movie.decodeStream(new ByteArrayInputStream(bytes));
            }
            else {
                return decodeSampledBytes(bytes,reqWidth,reqHeight);
            }
        } catch (IOException e) {

        }
        return null;
    }

    /**
     * Masks each byte with 0xFF so negative bytes map into 0 to 255, pads single digits with a
     * leading 0 and upper-cases the result: bytes -1 and 7 give "FF07". A null array throws
     * IllegalArgumentException.
     */
    public static final String bytesToHex(byte[] b) {

        if (b == null)
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            hs += (stmp.length() == 1) ? "0" + stmp : stmp;
        }
        return hs.toUpperCase();
    }

    /**
     * 对图片进行解码并且自适应的压缩
     */
    public static Bitmap decodeSampledFile(
            String pathName, int reqWidth, int reqHeight) {
        // Same two-pass decode as decodeSampledFileDescriptor, reading the file by path on each
        // pass.
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            bmp =  BitmapFactory.decodeFile(pathName, options);
        } catch (Throwable e) {
            ImageLog.error(e);
        }
        return bmp;
    }

    /**
     * 对图片进行解码并且自适应的压缩
     */
    public static Bitmap decodeSampledResource(
            Context context, int resId, int reqWidth, int reqHeight) {
        // Unlike the other sampled decoders this one leaves the default pixel config instead of
        // RGB_565, so decoded pixels use more memory.
        Resources res = null;
        Bitmap bitmap = null;
        try {
            res = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (Throwable e) {
            ImageLog.error(e);
        }
        return bitmap;
    }
}
