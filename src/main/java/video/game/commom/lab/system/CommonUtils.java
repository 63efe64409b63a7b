/*
 * Small system helpers sharing two private steps: firstCertificate reads a package's first signing
 * certificate from PackageManager, and digest hashes it before StringUtils.toHex turns the bytes
 * into text. The user agent is found once and kept in a volatile static.
 */
package video.game.commom.lab.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.security.MessageDigest;

import video.game.commom.lab.utils.StringUtils;

/**
 * System helpers: clipboard, signing certificate, permissions, user agent.
 */
public final class CommonUtils {

    private static volatile String userAgent;

    private CommonUtils() {
    }

    public static void copyWordsToClipboard(Context context, String words) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is only the clip's label; the copied content is words. Without a clipboard
            // service nothing is copied.
            cm.setPrimaryClip(ClipData.newPlainText("text", words));
        }
    }

    /**
     * MD5 of the package's first signing certificate, 32 lower-case hex characters; "" when the
     * package or its certificate cannot be read.
     */
    public static String getSignature(Context context, String packageName) {
        byte[] cert = firstCertificate(context, packageName);
        // Same certificate and digest steps as the SHA-1 form, left as one unbroken hex string.
        return cert == null ? "" : StringUtils.toHex(digest("MD5", cert));
    }

    /**
     * SHA-1 of this app's first signing certificate as keytool prints it ("AB:CD:..."); "" when
     * it cannot be read.
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        byte[] cert = context == null ? null : firstCertificate(context, context.getPackageName());
        if (cert == null) {
            return "";
        }
        // The loop takes hex digits in pairs with a colon between, so "AB0C" becomes "AB:0C" and
        // 40 SHA-1 digits give 59 characters.
        String hex = StringUtils.toHex(digest("SHA1", cert)).toUpperCase(java.util.Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    public static boolean checkPermission(Context context, String permission) {
        // True only for a non-null context where this process's pid and uid hold the permission.
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The WebView's default user agent, else the system http.agent; "unknown" when neither can be
     * read. The first value found is kept.
     */
    public static String getUserAgent(Context context) {
        String ua = userAgent;
        if (!TextUtils.isEmpty(ua)) {
            return ua;
        }
        try {
            // Throwable is caught so any failure here, errors included, falls back to http.agent.
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            ua = null;
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        if (TextUtils.isEmpty(ua)) {
            // "unknown" is not cached, so the lookup runs again on the next call.
            return "unknown";
        }
        userAgent = ua;
        return ua;
    }

    @SuppressWarnings("deprecation")
    private static byte[] firstCertificate(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // GET_SIGNATURES is deprecated, hence the suppression; only signatures[0] is used, and
            // any exception, such as an uninstalled package, gives null.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures == null || signatures.length == 0 ? null : signatures[0].toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            // A missing algorithm is rethrown unchecked, so callers need not handle a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
