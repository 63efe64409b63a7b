/*
 * Wraps one base url with a flag computed once at construction and a counter. Many requests may
 * share a pointer, so hot is an AtomicInteger and concurrent updateHot calls never lose a count.
 * The counter only grows; nothing here resets it.
 */
package com.game.component.third.net.okhttp.dns;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One candidate base url (scheme://host[:port]) of a domain. The retry interceptor puts it in place
 * of the request's own scheme and host, and raises its hot value each time it serves a reply, so
 * the pointer that last worked is tried first.
 */
public class DNSPointer {
    private final String host;
    private final boolean isIp;
    private final AtomicInteger hot = new AtomicInteger();

    /**
     * @param baseUrl e.g. "https://api.sample-host.example"
     */
    public DNSPointer(String baseUrl) {
        this.host = baseUrl;
        // Uri.getHost is null for text without a scheme, so such a base url is treated as a host
        // name, not an IP.
        this.isIp = DNSAssistant.isIP(Uri.parse(baseUrl).getHost());
    }

    /**
     * The base url given to the constructor.
     */
    public String getHost() {
        return host;
    }

    /**
     * True when the base url names an IP address instead of a host name.
     */
    public boolean isIp() {
        return isIp;
    }

    public int getHot() {
        return hot.get();
    }

    public void updateHot() {
        hot.incrementAndGet();
    }

    @Override
    public String toString() {
        return "DNSPointer{" + host + ", hot=" + hot.get() + "}";
    }
}
