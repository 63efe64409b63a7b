/*
 * NetModuleImpl for tests with a single domain; the pointer list and the encryption flag are
 * package-private fields that tests set directly, and the overrides read them on every call.
 */
package com.game.component.third.net.okhttp;

import android.content.Context;

import com.game.component.third.net.okhttp.dns.DNSPointer;

import java.util.List;

import net.garrobex.NetModuleImpl;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's net module with one domain, the pointers a test sets and encryption as set.
 */
class TestNetModule extends NetModuleImpl {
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
        // The same answer for every URL, read at call time, so a test may change it after
        // initialisation.
        return encryption;
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String host) {
        // Any other host gets null, not an empty list.
        return domain.equals(host) ? pointers : null;
    }

    @Override
    public String API_DOMAIN() {
        return domain;
    }
}
