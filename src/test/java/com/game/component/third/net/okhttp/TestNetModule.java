package com.game.component.third.net.okhttp;

import android.content.Context;

import com.game.component.third.net.okhttp.dns.DNSPointer;

import java.util.List;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

/**
 * A net module for the tests: one domain with the pointers a test sets, encryption as set.
 */
class TestNetModule implements INetModule {
    private final String domain;
    List<DNSPointer> pointers;
    boolean encryption;

    TestNetModule(String domain) {
        this.domain = domain;
    }

    @Override
    public Context getApplicationContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public boolean encryption(String url) {
        return encryption;
    }

    @Override
    public int provideIdentity() {
        return 5;
    }

    @Override
    public boolean contentTypeNotJson(String url) {
        return false;
    }

    @Override
    public OkHttpClient findSuitableOkHttpClient(int requestType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String host) {
        return domain.equals(host) ? pointers : null;
    }

    @Override
    public String API_DOMAIN() {
        return domain;
    }
}
