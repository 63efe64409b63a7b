/*
 * Tests two crypto pieces of the net module. The first builds a real OkHttpClient whose last
 * interceptor answers as the server: it records the body the AES request interceptor has already
 * encrypted and returns a reply encrypted under the same key, so the response interceptor's
 * decryption is checked on the way back. The second generates an RSA key pair, wraps an AES key
 * with RSAUtils using the PEM public key, and unwraps it with a standard JCE cipher to confirm
 * both sides agree. It also checks that an unparsable key gives an empty string.
 */
package com.game.component.third.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.util.Base64;

import com.game.component.third.net.rsautils.AESUtils;
import com.game.component.third.net.rsautils.RSAUtils;

import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The AES body round trip through the request and response interceptors, and the RSA-wrapped key
 * that the Sign2 header carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoTest {
    /**
     * Shaped like a request body, with params and common parts.
     */
    private static final String PLAIN = "{\"params\":{\"level\":3},\"common\":{\"_reqId\":\"r1\"}}";
    private static final String REPLY = "{\"code\":\"A0000\",\"data\":{\"coins\":10}}";

    @Test
    public void aesBodiesRoundTrip() throws Exception {
        TestNetModule module = new TestNetModule("api.sample-host.example");
        module.encryption = true;
        // Initialises the net module with a TestNetModule whose encryption(url) answers true for
        // every URL.
        new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), module).build().executeInit();
        final String aesKey = AESUtils.getAESKey();
        final String encryptedReply = AESUtils.encrypt(REPLY, aesKey);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand back the body it saw.
        final String[] wire = new String[1];
        // Application interceptors run in the order added: the body is encrypted before the last
        // interceptor records it, and the reply passes back through the response interceptor
        // before execute returns.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new OkHttpAESRequestInterceptor(aesKey))
                .addInterceptor(new OkHttpAESResponseInterceptor())
                // the server: keeps the body as it came, answers encrypted
                .addInterceptor(chain -> {
                    Buffer buffer = new Buffer();
                    // Writing the body to a buffer reads the bytes exactly as the request
                    // interceptor produced them.
                    chain.request().body().writeTo(buffer);
                    wire[0] = buffer.readUtf8();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), encryptedReply))
                            .build();
                }).build();
        // Sign2 gets a fixed value; the request interceptor takes its AES key from the
        // constructor, not from this header.
        Request request = new Request.Builder().url("http://api.sample-host.example/game/v1/accountInfo")
                .header("Sign2", "wrapped-key")
                .post(RequestBody.create(MediaType.parse("application/json"), PLAIN)).build();

        assertEquals(REPLY, client.newCall(request).execute().body().string());
        // The captured body differs from the plain text but decrypts back to it with the same key.
        assertNotEquals(PLAIN, wire[0]);
        assertEquals(PLAIN, AESUtils.decrypt(wire[0], aesKey));
    }

    @Test
    public void rsaWrappedKeyOpensWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key keeps key generation quick in the test.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Base64.DEFAULT breaks lines and ends with a newline, so the END marker starts on its own
        // line.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----";
        String aesKey = AESUtils.getAESKey();

        String sign2 = RSAUtils.encryptToBase64(aesKey.getBytes(Charset.defaultCharset()), RSAUtils.generatePublicKey(pem));

        // The unwrapping uses RSA/ECB/PKCS1Padding, so the check passes only if RSAUtils produces
        // output this cipher can decrypt.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The wrapped key is decoded with NO_WRAP, which also accepts a single unbroken Base64
        // line.
        assertEquals(aesKey, new String(cipher.doFinal(Base64.decode(sign2, Base64.NO_WRAP)), Charset.defaultCharset()));
        // A key that cannot be parsed gives an empty string instead of throwing.
        assertEquals("", RSAUtils.encryptToBase64(aesKey.getBytes(), RSAUtils.generatePublicKey("not a key")));
    }
}
