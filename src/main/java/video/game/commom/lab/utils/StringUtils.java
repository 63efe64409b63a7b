/*
 * Builds MD5 hashes as lower-case hex text. calcMd5 hashes the UTF-8 bytes and hands the digest to
 * toHex, which maps each half-byte through the HEX table.
 */
package video.game.commom.lab.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public final class StringUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtils() {
    }

    /**
     * MD5 of the UTF-8 bytes of the text, as 32 lower-case hex characters. A null text is taken
     * as "".
     */
    public static String calcMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            // every Java and Android runtime provides MD5
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex of the bytes, two characters per byte.
     */
    public static String toHex(byte[] bytes) {
        // Two characters per byte, so an empty array gives "" and a 16-byte MD5 digest gives 32
        // characters.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // A Java byte is signed and >> extends the sign, so the mask is needed: (byte) 0xAB is
            // -85, -85 >> 4 is -6, and -6 & 0x0f is 10, giving 'a'. The low half (11) then gives
            // 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
