/*
 * Static helpers for downloads and installs: building paths under external storage, deleting files
 * and directory trees, parsing names, extensions and MIME types, reading and writing bytes, and
 * creating view, pick and install intents that switch to FileProvider content URIs on API 24 and
 * later. Icon caching ties several of them together: loadCachedBytes turns the URL's MD5 into a
 * file name under the icons directory and reads that file if present; otherwise downloadAndCache
 * fetches the bytes with downloadBytes and stores them through writeBytesToFile.
 * openHttpConnection follows redirects itself and passes I/O failures on unchecked through
 * rethrow. The reflection helpers let reportEvent call an analytics method only when its class is
 * present at runtime, and both log helpers print only while DownloadService.debug is set.
 */
package com.renrimex.family.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;

import com.renrimex.family.sd.dl.DownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class AppFileUtils {

    /**
     * Returns the root path with a trailing slash and does not create the directory, unlike
     * getIconsDir.
     */
    public static String getPxfilesDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/pxfiles/";
    }
    /**
     * 存放图标的文件目录
     */
    public static String getIconsDir() {
        // The path ends in a slash, so callers such as getIconFilePath can append a bare file
        // name.
        String iconsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pxfiles/icons/";
        File iconsDir = new File(iconsPath);
        if (!iconsDir.exists()) {
            iconsDir.mkdirs();
        }
        return iconsPath;
    }

    /**
     * 删除文件
     *
     * @param fileName 要删除的文件名
     * @return 是否删除成功
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);

        // Returns false for a missing path and for a directory; deleteDirectory handles
        // directories.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends files to deleteFile and directories to deleteDirectory; a missing path, or any
     * exception, gives false.
     */
    public static boolean deletePath(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                if(file.isFile()){
                    result =  deleteFile(path);
                }else{
                    result = deleteDirectory(path);
                }
            }
        } catch (Exception exception) {
            //ignore
        }

        return result;
    }

    @RequiresApi(api = 26)
    public static void openUnknownSourcesSettings(Context context) {
        // The "package:" URI opens this app's own entry in the install-unknown-apps settings, not
        // the general list.
        Uri selfPackageUri = Uri.parse(EventUtils.buildMessage("package:").append(context.getPackageName()).toString());

        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * error log 如果DownloadService.debug为false，不进行输出
     */
    public static void logError(String msg) {
        if (DownloadService.debug) {
            Log.e("pexload error", msg);
        }
    }
    /**
     * Whitespace runs become one underscore, then everything except letters, digits and
     * underscores is removed: "My  App 2!" becomes "My_App_2". Null or empty input gives "".
     */
    public   static final String sanitizeFileName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return "";
        }
        String fileNameSrc = appName.replaceAll("\\s+", "_");
        fileNameSrc = fileNameSrc.replaceAll("[^\\p{L}\\p{N}_]", "");
        return fileNameSrc;
    }

    /**
     * 获取绝对路径的父目录 /sdcard/path/dir/filename 返回 /sdcard/path/dir
     */
    public static String getParentDir(String absoluteFilePath) {
        int index = absoluteFilePath.lastIndexOf(File.separator);
        String ret;
        if (index >= 0) {
            ret = absoluteFilePath.substring(0, index);
        } else {
            ret = absoluteFilePath;
        }
        return ret;
    }

    /**
     * 获取一个绝对路径的文件名 /sdcard/path/name.exd 返回 name
     *
     * @return 文件名
     */
    public static String getFileBaseName(String absoluteFilePath) {
        // The dot only counts when it lies after the last separator. For "/sdcard/path/name.exd",
        // separator 12 and dot 17 give substring(13, 17) = "name". For "/a.b/c", dot 2 lies before
        // 5, so the result is "c". A path with no separator is returned whole, extension included.
        int separatorIndex = absoluteFilePath.lastIndexOf(File.separator);
        int dotIndex = absoluteFilePath.lastIndexOf(".");
        String ret;
        if (separatorIndex >= 0) {
            if (dotIndex < 0) {
                ret = absoluteFilePath.substring(separatorIndex + 1);
            } else if (dotIndex < separatorIndex + 1) {
                ret = absoluteFilePath.substring(separatorIndex + 1);
            } else {
                ret = absoluteFilePath.substring(separatorIndex + 1, dotIndex);
            }
        } else {
            ret = absoluteFilePath;
        }
        return ret;
    }

    /**
     * 获取文件扩展名
     *
     * @return 扩展名 /sdcard/path/name.exd 返回 exd
     */
    public static String getFileExtension(String absoluteFilePath) {
        // Uses the last dot anywhere in the path, not only in the final name; a path ending in a
        // dot gives "".
        int dotIndex = absoluteFilePath.lastIndexOf(".");
        String ret;
        if (dotIndex < 0) {
            ret = "";
        } else {
            ret = absoluteFilePath.substring(dotIndex + 1, absoluteFilePath.length());
        }
        return ret;
    }

    /**
     * Returns null when md5 gives null or an empty string; otherwise the cache file path inside
     * the icons directory.
     */
    public static String getIconFilePath(String iconUrl) {
        String iconFilePath = null;
        String iconsDirPath = getIconsDir();
        File iconsDir = new File(iconsDirPath);
        // 图标缓存目录不存在时创建
        if (!iconsDir.exists()) {
            iconsDir.mkdirs();
        }
        // 按完整url命名，文件名相同的不同图标不共用缓存
        String iconName = AppUtils.md5(iconUrl);
        if (iconName != null) {
            if (iconName.length() > 0) {
                iconFilePath = iconsDirPath + iconName;
            }
        }
        return iconFilePath;
    }

    /**
     * 根据文件扩展名（小写）获取对应MimeType，　如根据​jpg获取到image/jpeg
     */
    public static String getMimeTypeFromPath(String path) {
        String mimeType = "*/*";
        int lastIndex = path.lastIndexOf(".");
        if (lastIndex >= 0) {
            String ext = path.substring(lastIndex + 1).toLowerCase(Locale.CHINA);
            if (!ext.equals("")) {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                mimeType = map.getMimeTypeFromExtension(ext);
            }
        }
        return mimeType;
    }

    /**
     * 根据url获取对应的mimetype 扩展名是小写的,返回值也是小写的
     */
    public static String getMimeTypeFromUrl(String url) {
        // getFileExtensionFromUrl looks only at the URL's last path segment; no extension leaves
        // the result null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String result = null;
        if (!TextUtils.isEmpty(ext)) {
            result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        return result;
    }

    public static Bitmap loadBitmapFromFile(String filePath) {
        Bitmap bm = null;
        // Returns null for a missing file and also when decodeStream cannot decode the contents.
        if (!new File(filePath).exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath));
            bm = BitmapFactory.decodeStream(fis);
            logDebug("read bitmap from file===>" + bm);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return bm;
    }

    /**
     * 从文件中读取数据
     */
    public static byte[] readFileBytes(String file) {
        // Copies the file in 1024-byte chunks; a missing file or any exception gives null rather
        // than a partial array.
        if (!new File(file).exists()) {
            return null;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] bd = null;
        try {
            fis = new FileInputStream(new File(file));
            bos = new ByteArrayOutputStream();
            byte[] tmp = new byte[1024];
            int len = 0;
            while ((len = fis.read(tmp)) != -1) {
                bos.write(tmp, 0, len);
            }
            BitmapFactory.decodeStream(fis);
            bos.flush();
            bd = bos.toByteArray();
        } catch (Exception e) {
            bd = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }

        return bd;
    }

    /**
     * 去除特殊字符及中文标点
     */
    public static String stripSpecialChars(String str) {
        // The class holds ASCII punctuation and full-width Chinese punctuation, and the space too,
        // so "a b!" becomes "ab"; trim then removes only other leading or trailing whitespace,
        // such as tabs.
        String regex = "[` ~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 加载文件icon
     */
    public Drawable loadApkIcon(Context context, String archiveFilePath) {

        // Instance method, unlike its neighbours; getApkIconDrawable does the same job statically.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        Drawable dr = null;
        info = pm.getPackageArchiveInfo(archiveFilePath, 0);
        if (info == null) {
            return null;
        }
        final ApplicationInfo appInfo = info.applicationInfo;
        // Points the source paths at the archive so the icon resources are loaded from that file.
        appInfo.sourceDir = archiveFilePath;
        appInfo.publicSourceDir = archiveFilePath;
        dr = appInfo.loadIcon(pm);
        return dr;
    }

    /**
     * debug log 如果DownloadService.debug为false，不进行输出
     */
    public static void logDebug(String msg) {
        // Logs at error level under a debug tag, so the output shows even with log filters set to
        // errors.
        if (DownloadService.debug) {
            Log.e("pexload debug", msg);
        }
    }

    /**
     * 获取应用APP图标
     *
     * @return 如果获取成功返回对应的Bitmap图标，否则返回默认图标；context为null时返回null
     */
    public static synchronized Bitmap getAppIconBitmap(final Context context) {

        // Synchronized on the class, so concurrent callers run one at a time.
        if (context == null) {
            return null;
        }

        Bitmap appBitmap = null;

        ApplicationInfo appinfo = null;
        PackageManager pm = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            //ignore
        }
        if (appinfo != null) {
            appBitmap = drawableToBitmap(pm.getApplicationIcon(appinfo));
        }

        // Falls back to the platform's default activity icon when the app's own icon can't be
        // read.
        if (appBitmap == null) {
            appBitmap = drawableToBitmap(pm.getDefaultActivityIcon());
        }

        return appBitmap;
    }

    // An adaptive icon (API 26+) is no BitmapDrawable: it is drawn into a bitmap.
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes under 1, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * getUriForFile throws unless a FileProvider with this authority is set up for the given
     * file's location.
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".pxfiles";
    }

    public static PackageInfo getArchiveInfo(Context context, String filePath) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Parses an uninstalled package file and asks for its activities and services; a file
            // that can't be parsed gives null.
            packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES|PackageManager.GET_SERVICES);
        } catch (Exception e) {
            //ignore
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static Intent createGetContentIntent(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "*/*");
        return intent;
    }

    /**
     * 打开一个文件
     */
    public static Intent createViewFileIntent(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File filePath = new File(path);
        if (!filePath.exists()) {
            return null;
        }
        String mimetype = AppFileUtils.getMimeTypeFromPath(path);

        if (mimetype == null || "*/*".equals(mimetype)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Media types get CLEAR_TOP and every other type NEW_TASK; the two flags are never both
        // set.
        if (mimetype.contains("video") || mimetype.contains("audio")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {                                   //处理android N
            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), filePath);
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(filePath);
        }
        intent.setDataAndType(uri, mimetype);
        return intent;
    }

    public static void openFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // Only files that parse as a package are acted on, by starting the installer; any
                // other file is ignored, and so are errors such as no activity to handle the
                // intent.
                if (getArchiveInfo(context, path) != null) {
                    try {
                        context.startActivity(createInstallIntent(context, file));
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }

        }
    }

    /**
     * 下载网络的bytes数组
     */
    public static byte[] downloadBytes(String urlStr) {
        byte[] bytes = null;

        HttpURLConnection conn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set; the read timeout stays at the connection's default.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();
            int responseCode = conn.getResponseCode();
            // Only status 200 yields bytes. getInputStream already throws for error statuses, and
            // the catch turns that into null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                bytes = baos.toByteArray();
            }
        } catch (Exception e) {
            bytes = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }

        return bytes;
    }

    public static String getUserAgent(Context context) {
        String ua;
        // WebSettings.getDefaultUserAgent exists from API 17; earlier, or when it throws, the
        // JVM's http.agent property is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = ua.length(); i < length; i++) {
            char c = ua.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 获取apk文件的图标
     */
    public static Drawable getApkIconDrawable(Context context, String filePathStr) {
        final PackageManager packageManager = context.getPackageManager();
        final PackageInfo packageInfo = getArchiveInfo(context, filePathStr);
        if (packageInfo == null) {
            return null;
        }
        final ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Both branches return the same call; only API 8 and later point the source paths at the
        // archive first.
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = filePathStr;
            appInfo.publicSourceDir = filePathStr;
            return packageManager.getApplicationIcon(appInfo);
        } else {
            return packageManager.getApplicationIcon(appInfo);
        }
    }

    /**
     * 检查WiFi网络是否可用
     */
    public boolean isWifiAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Checks only the Wi-Fi network type and reports isAvailable on it; a null context or
            // null info gives false.
            NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkinfo != null) {
                return networkinfo.isAvailable();
            }
        }
        return false;
    }

    public static String getCurrentDate() {
        Date date = new Date();
        // Formats the current day as year-month-day with the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static void reportEvent(Context context, String key, LinkedHashMap<String, String> map) {
        try {
            Class[] params = new Class[]{Context.class, String.class, Map.class};
            Object[] values = new Object[]{context, key, map};
            // The class is loaded by name and onEvent is called as a static method, since the
            // instance is null. If the class is absent, invokeMethodByName returns null instead of
            // throwing.
            invokeMethodByName("com.umeng.analytics.MobclickAgent", null, "onEvent", params, values);
            logDebug("send report by agent====>" + key + " data type==>" + map.get("type"));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除指定目录及其中的所有内容
     */
    public static boolean deleteDirectory(String dirPath) {
        boolean result = false;
        boolean flag = true;
        // The separator is appended so the directory and its entries are addressed the same way on
        // every call, recursive ones included.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = EventUtils.buildMessage(dirPath).append(File.separator).toString();
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        File[] files = dirFile.listFiles();

        // Depth-first: files are deleted and subdirectories recursed into, and the first failure
        // stops the loop, leaving the directory in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        // True only once the directory itself is removed; an empty directory skips the loop and is
        // deleted at once.
        if (flag) {
            if (dirFile.delete()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 先从磁盘缓存读，如果磁盘缓存读取失败，重新从网络下载，缓存到磁盘
     */
    public static byte[] loadCachedBytes(String iconUrl) {

        byte[] bytes = null;
        String iconFilePath = AppFileUtils.getIconFilePath(iconUrl);
        File iconFile = new File(iconFilePath);
        if (iconFile.exists()) {
            try {
                bytes = readFileBytes(iconFilePath);
            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            }
        }

        // A missing cache file, or one that can't be read, leads to a fresh download.
        if (bytes == null) {
            bytes = downloadAndCache(iconUrl, iconFilePath);
        }
        return bytes;
    }


    /**
     * 301 and 302 are followed, a relative Location against the current URL, up to
     * HttpConnector.MAX_REDIRECTS hops; a redirect with no Location and the last hop's redirect
     * are returned as they are.
     */
    public static HttpURLConnection openHttpConnection(String method, String urlStr, int connectTimeout,
                                                       int readTimeout, String range) {
        return openHttpConnection(method, urlStr, connectTimeout, readTimeout, range, 0);
    }

    private static HttpURLConnection openHttpConnection(String method, String urlStr, int connectTimeout,
                                                        int readTimeout, String range, int redirects) {

        HttpURLConnection urlConnection = null;
        URL url;
        try {
            url = new URL(urlStr);
            // HTTPS connections get a TLS socket factory from initSsl before the request is sent.
            if (urlStr.toLowerCase().startsWith("https")) {
                urlConnection = (HttpsURLConnection) url.openConnection();
                initSsl((HttpsURLConnection) urlConnection);
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setRequestMethod(method);
            // Redirects are handled by hand so hops can be counted and the method and Range header
            // resent on each one.
            urlConnection.setInstanceFollowRedirects(false);
            if (!TextUtils.isEmpty(range)) {
                urlConnection.setRequestProperty("Range", range);
            }

            // getResponseCode sends the request, so the returned connection already carries the
            // response.
            int responseCode = urlConnection.getResponseCode();
            String newUrl = urlConnection.getHeaderField("location");
            if ((responseCode == 302 || responseCode == 301) && newUrl != null && redirects < HttpConnector.MAX_REDIRECTS) {
                urlConnection.disconnect();
                return openHttpConnection(method, new URL(url, newUrl).toString(), connectTimeout, readTimeout, range, redirects + 1);
            } else {
                return urlConnection;
            }
        } catch (IOException e) {
            // The connection is closed before rethrowing, so a failed call leaves nothing open.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // 不声明受检异常，直接抛给调用方
            throw AppFileUtils.<RuntimeException>rethrow(e);
        }
    }

    /**
     * Returns null both when the call fails and when the method itself returns null or is void;
     * the two cases can't be told apart.
     */
    public static Object invokeMethodSafely(Class clazz , Object instance, String methodName, Class[] types, Object... params) {
        Object returnObjs = null;
        try {
            returnObjs = invokeMethod(clazz, instance, methodName, types  , params  );
        } catch (Exception e) {
            returnObjs = null;
            e.printStackTrace();
        }
        return returnObjs;
    }

    /**
     * 为https连接设置使用系统默认证书校验的SSL
     */
    public static void initSsl(HttpsURLConnection urlConnection) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults. If setup
            // fails, the connection keeps its own default factory.
            sslContext.init(null, null, new SecureRandom());
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建安装程序页面的Intent
     */
    public static Intent createInstallIntent(Context appContext, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {                                   //处理android N
            uri = FileProvider.getUriForFile(appContext, getFileProviderAuthority(appContext), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // The package-archive MIME type makes the system route the intent to the installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }


    public static String getFilePathFromUri(ContentResolver contentResolver, Uri uri, String selection) {
        String path = "";
        Cursor cursor = null;
        try {
            // Queries all columns with the given selection and takes the DATA column of the first
            // row; no row or any exception leaves the result "".
            cursor = contentResolver.query(uri, null, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                    } else if (uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
                    } else if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                    } else {
                    }


                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 把数据写入文件，写完后flush并close
     */
    public static void writeBytesToFile(byte[] bd, File file) {
        // Null data or fewer than 100 bytes is not written, so small downloads are never cached
        // and are fetched again on every call.
        if (bd == null || bd.length < 100) {
            return;
        }
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so old contents are replaced. Write
            // errors are swallowed and the caller is not told.
            fos = new FileOutputStream(file);
            fos.write(bd);
            fos.flush();
            logDebug("write data 2 file===>");
        } catch (IOException e) {
            //ignore
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }


    }
    /**
     * 重新从网络下载，缓存到磁盘
     */
    public static byte[] downloadAndCache(String iconUrl, String iconFile) {
        byte[] bytes = null;
        File file = new File(iconFile);
        // The old cache file is removed first, so a failed download leaves no stale copy behind.
        if (file.exists()) {
            file.delete();
        }
        try {
            bytes = downloadBytes(iconUrl);
            writeBytesToFile(bytes, file);
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }
        // The downloaded bytes are returned even when writeBytesToFile skipped them or failed to
        // save them.
        return bytes;
    }

    public static Object invokeMethod(Class clazz, Object instance, String methodName, Class[] types, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones;
        // setAccessible lets private methods be called.
        Method method = clazz.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(instance, params);
    }


    public static Object invokeMethodByName(String className, Object instance, String methodName, Class[] types, Object... params)   {

        try {
            Class clazz = Class.forName(className);
            return invokeMethodSafely(clazz,instance ,methodName, types  , params  );
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure removes the cast to T, so a checked exception leaves without being
        // declared. Callers write "throw rethrow(e)" only so the compiler sees the branch end;
        // this method never returns normally.
        throw (T) thrown;
    }
}
