/*
 * Decides during TLS handshakes whether a host name is accepted, by comparing it with
 * HttpConnector.DOMAIN alone; the SSLSession is never inspected.
 */
package com.renrimex.family.ads;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts HttpConnector.DOMAIN and its sub-domains, the names the bundled certificate is issued for.
 */
public class DomainHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The leading dot means a name that only ends in the same letters, such as "x" + DOMAIN,
        // is refused; a null name is refused too.
        return hostname != null && (hostname.equals(HttpConnector.DOMAIN) || hostname.endsWith("." + HttpConnector.DOMAIN));
    }
}
