/*
 * Holder-class singleton that implements INetModule by forwarding each method to the module given
 * to init, so net code can depend on one fixed object while the app supplies the real behaviour.
 */
package com.game.component.third.net.okhttp;

import android.content.Context;

import com.game.component.third.net.okhttp.dns.DNSPointer;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The module's single access point to the app's {@link INetModule}. NetModuleConfig.executeInit
 * stores the module here; every call is forwarded to it.
 */
public class BbNetModuleProxy implements INetModule {

    /**
     * Volatile because init runs once at start-up while the forwarding methods are called from
     * request threads. Until init runs this field is null, and any forwarded call throws
     * NullPointerException.
     */
    private volatile INetModule netModule;

    private static class Instance {
        static final BbNetModuleProxy INSTANCE = new BbNetModuleProxy();
    }

    private BbNetModuleProxy() {
    }

    public static BbNetModuleProxy getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Package-private and unguarded: a later call replaces the module for all calls that follow.
     */
    void init(INetModule netModule) {
        this.netModule = netModule;
    }

    @Override
    public Context getApplicationContext() {
        return netModule.getApplicationContext();
    }

    @Override
    public boolean encryption(String url) {
        return netModule.encryption(url);
    }

    @Override
    public int provideIdentity() {
        return netModule.provideIdentity();
    }

    @Override
    public boolean contentTypeNotJson(String url) {
        return netModule.contentTypeNotJson(url);
    }

    @Override
    public OkHttpClient findSuitableOkHttpClient(int requestType) {
        return netModule.findSuitableOkHttpClient(requestType);
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String host) {
        return netModule.queryDNSListByDomain(host);
    }

    @Override
    public String API_DOMAIN() {
        return netModule.API_DOMAIN();
    }
}
