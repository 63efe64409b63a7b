/*
 * Implemented by the app and reached only through BbNetModuleProxy. NetGo itself relies on
 * findSuitableOkHttpClient; the other methods serve other parts of the module.
 */
package com.game.component.third.net.okhttp;

import android.content.Context;

import com.game.component.third.net.okhttp.dns.DNSPointer;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * What the app hands to the net module: its context, clients, encryption switch and domain table.
 * NetModuleConfig passes it to {@link BbNetModuleProxy}, through which the module reaches it.
 */
public interface INetModule {

    Context getApplicationContext();

    /**
     * True when the request body to this url is sent AES-encrypted.
     */
    boolean encryption(String url);

    int provideIdentity();

    boolean contentTypeNotJson(String url);

    /**
     * @param requestType the request type carried by the request's {@link OkTag}
     */
    OkHttpClient findSuitableOkHttpClient(int requestType);

    /**
     * Candidate base urls (scheme://host) for a bare host name, or null when the host has none.
     */
    List<DNSPointer> queryDNSListByDomain(String host);

    String API_DOMAIN();
}
