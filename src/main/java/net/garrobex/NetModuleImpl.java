/*
 * Implements INetModule, the hook through which the shared network component obtains this app's
 * context, clients, DNS candidates and API host, delegating client choice to OkHttpClientHolder
 * and DNS lookups to DomainConfig.
 */
package net.garrobex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.game.component.third.net.okhttp.INetModule;
import com.game.component.third.net.okhttp.dns.DNSPointer;

import java.util.List;

import okhttp3.OkHttpClient;

import base.AppContextHolder;
import config.AbTestHelper;

public class NetModuleImpl implements INetModule {

    @Override
    public Context getApplicationContext() {
        return AppContextHolder.getContext();
    }

    @Override
    public boolean encryption(String url) {
        // The url is ignored; one A/B-test flag turns encryption off for every request.
        return !AbTestHelper.isEncryptionDisabled();
    }

    @Override
    public int provideIdentity() {
        return 5;
    }

    @Override
    public boolean contentTypeNotJson(String url) {
        return false;
    }

    @NonNull
    @Override
    public OkHttpClient findSuitableOkHttpClient(int requestType) {
        return OkHttpClientHolder.getInstance().getClient(requestType);
    }

    @Nullable
    @Override
    public List<DNSPointer> queryDNSListByDomain(String urlPrefix) {
        // The argument is used directly as the dnsCache key, so only a bare host such as
        // DomainConfig.getApiHost() matches.
        return DomainConfig.getInstance().queryDnsList(urlPrefix);
    }

    @Override
    public String API_DOMAIN() {
        return DomainConfig.getApiHost();
    }
}
