/*
 * Turns a PEM text into a PublicKey and encrypts bytes with it to Base64. Both methods swallow
 * failures: they print the stack trace and return null or "" instead of throwing, so callers must
 * test the result.
 */
package com.game.component.third.net.rsautils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a PEM public key (X.509 SubjectPublicKeyInfo), PKCS#1 v1.5 padding.
 */
public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Reads a PEM text with its BEGIN/END lines and line breaks. Null when it is no RSA public key.
     */
    public static PublicKey generatePublicKey(String pem) {
        try {
            // Removes the BEGIN/END markers first, then every whitespace character, leaving only
            // the Base64 body.
            String base64 = pem.replaceAll("-----(BEGIN|END) PUBLIC KEY-----", "").replaceAll("\\s", "");
            byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 (no line breaks) of the encrypted data; "" when encryption fails, e.g. with no key.
     */
    public static String encryptToBase64(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 limits the input to the key size minus 11 bytes: a 2048-bit key takes at
            // most 245 bytes, which a 16-byte AES key fits easily. Its output is always 256 bytes,
            // which is 344 Base64 characters; longer input throws and ends as "".
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
