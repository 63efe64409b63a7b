/*
 * Base for one HTTP request: a subclass supplies getUrl, and HttpConnector reads method, timeouts,
 * charset, content type, range, body and cookies through the getters. The fields are public and
 * mutable, so a subclass or caller sets them before the request is sent, and addCookie returns
 * this so calls can chain. The user agent is computed once, in the constructor, from the JVM's
 * http.agent property with every character outside printable ASCII escaped.
 */
package com.renrimex.family.ads;

import java.util.HashMap;

/**
 * Request settings read by HttpConnector. Defaults are GET, UTF-8 JSON, a 5 s connect and 10 s
 * read timeout, no body and no cookies.
 */
public abstract class HttpRequest {
    public static final String PARAM_EQUAL     = "=";
    public static final String PARAM_SEPARATOR = "&";

    public String method  = HttpConnector.METHOD_GET;
    public String userAgent = "";
    public String range = "";
    public int     connectTimeout = HttpConnector.CONNECT_TIMEOUT;
    public int     readTimeout    = HttpConnector.READ_TIMEOUT;
    public String  charset        = HttpConnector.CHARSET_UTF8;
    public String contentType = HttpConnector.CONTENT_TYPE_JSON;
    /**
     * Only stored by setTimeOffset; nothing in this class reads it.
     */
    public long timeOffset = 0L;
    /**
     * null until setBody is called.
     */
    public byte[] body = null;
    public HashMap<String, String> cookies = new HashMap<>();

    public HttpRequest() {
        // Built in the constructor, so a subclass override of buildUserAgent runs before the
        // subclass's own fields are set.
        String userAgent = buildUserAgent();
        this.userAgent = userAgent;
    }

    public void setBody(String sbody) {
        // Encodes with the platform default charset, not the charset field.
        this.body = sbody.getBytes();
    }

    public int getConnectTimeout(){
        return connectTimeout;
    }

    public String getContentType(){
        return contentType;
    }

    public HashMap<String, String> getCookies(){
        return cookies;
    }

    public String getMethod(){
        return method;
    }

    public byte[] getBody(){
        return body;
    }

    public String getRange() {
        return range;
    }

    public int getReadTimeout(){
        return readTimeout;
    }


    public abstract String getUrl();

    public String buildUserAgent(){
        String ua = System.getProperty("http.agent");
        StringBuffer sb = new StringBuffer();
        int charCode;
        int size = ua.length();
        for (int i = 0; i < size; i++) {
            charCode = ua.charAt(i);
            if (charCode > 31 && charCode < 127) {
                sb.append((char) charCode);
            } else {
                // Works per UTF-16 unit, so a character outside the BMP turns into two escapes.
                sb.append(String.format("\\u%04x",charCode));
            }
        }
        return sb.toString();
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public HttpRequest addCookie(String key, String val){
        // A repeated key replaces the earlier value. HashMap order decides the order in the Cookie
        // header.
        cookies.put(key,val);
        // Returning this lets several addCookie calls chain.
        return this;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getCharset() {
        return charset;
    }
}
