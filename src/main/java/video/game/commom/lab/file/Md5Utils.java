/*
 * Streams a file through MessageDigest in 8192-byte chunks, so the file is never held in memory
 * whole, and hex-encodes the digest.
 */
package video.game.commom.lab.file;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import video.game.commom.lab.io.IoUtil;
import video.game.commom.lab.utils.StringUtils;

/**
 * 文件 MD5
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    /**
     * MD5 of the file's bytes as 32 lower-case hex characters (the form md5sum prints), or null
     * when the file cannot be read.
     */
    public static String getFileMD5(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return StringUtils.toHex(digest.digest());
        } catch (Exception e) {
            // A missing or unreadable file, or any other exception, gives null instead of an
            // error; IoUtil closes the stream either way.
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
