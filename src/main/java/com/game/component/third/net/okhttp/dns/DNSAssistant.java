/*
 * Offers two static checks. isIP tells an address literal from a host name without any lookup.
 * parserServerIp does a real DNS lookup and reports any failure as an empty string instead of an
 * exception.
 */
package com.game.component.third.net.okhttp.dns;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;

import okhttp3.internal.Util;

/**
 * Host name and address checks for the retry interceptor.
 */
public class DNSAssistant {

    /**
     * True for an IPv4 or IPv6 literal (IPv6 with or without brackets).
     */
    public static boolean isIP(String host) {
        // Uri.getHost can return an IPv6 literal inside brackets, which the OkHttp check would
        // reject, so the brackets are stripped first; a null or empty host is false.
        return !TextUtils.isEmpty(host) && Util.verifyAsIpAddress(host.replace("[", "").replace("]", ""));
    }

    /**
     * The address the url's host resolves to, or "" when it does not resolve. Blocks on the lookup:
     * call it off the request thread.
     */
    public static String parserServerIp(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            // getByName returns the first address found; for an IP literal it does no lookup and
            // returns the literal's address.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
