/*
 * Makes the random AES key, and encrypts and decrypts UTF-8 text with it. Each body carries its
 * own iv, so encrypt and decrypt share nothing but the key. The key's 16 ASCII characters become
 * 16 UTF-8 bytes, which makes the cipher AES-128; a key whose byte length is not 16, 24 or 32
 * makes cipher init throw.
 */
package com.game.component.third.net.rsautils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 for request and response bodies. The key is a random 16-character string (SignInterceptor
 * sends it RSA-wrapped in the Sign2 header). A body is Base64(iv + AES/CBC/PKCS5Padding(text)),
 * with a fresh 16-byte iv for each body.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new random key on each call.
     */
    public static String getAESKey() {
        StringBuilder builder = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            // The alphabet has 62 characters, so each of the 16 positions has 62 equally likely
            // values.
            builder.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return builder.toString();
    }

    public static String encrypt(String content, String aesKey) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh iv means that encrypting the same text twice gives two different outputs.
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(UTF8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF8));
        // For example, 20 bytes of text pad to 32 bytes of ciphertext; with the 16-byte iv that
        // makes 48 bytes, which is 64 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Throws when the text is not a body encrypted with this key.
     */
    public static String decrypt(String content, String aesKey) throws Exception {
        byte[] in = Base64.decode(content, Base64.NO_WRAP);
        // 16 bytes or fewer hold no ciphertext after the iv, so such input is rejected before the
        // cipher is made.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an AES body");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(UTF8), "AES"),
                new IvParameterSpec(in, 0, IV_LENGTH));
        // A wrong key or altered data most often fails the padding check here and throws, which
        // the response interceptor takes to mean "not encrypted".
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
    }
}
