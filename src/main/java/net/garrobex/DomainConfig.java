/*
 * Supplies the fixed host names behind ApiUrls and keeps, per host, a list of DNSPointer
 * candidates that the network module reads through NetModuleImpl. The singleton's constructor
 * fills the static dnsCache with an https and an http entry for each host, and queryDnsList
 * returns the list stored under an exact host key. Three hosts share one string, so their
 * registrations overwrite one another under the same key.
 */
package net.garrobex;

import android.text.TextUtils;

import com.game.component.third.net.okhttp.dns.DNSPointer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AbTestHelper;

public class DomainConfig {
    private static final String apiHost = "api.sample-host.example";
    private static final String logHost = "log.sample-host.example";
    private static final String statsHost = "log.sample-host.example";
    private static final String adsHost = "log.sample-host.example";

    public static String getApiHost() {
        return apiHost;
    }

    public static String getLogHost() {
        return logHost;
    }

    public static String getStatsHost() {
        return statsHost;
    }

    public static String getAdsHost() {
        return adsHost;
    }

    private static final String URL_SEPARATOR = ";";

    private static Map<String, List<DNSPointer>> dnsCache = Collections.synchronizedMap(new HashMap<String, List<DNSPointer>>());

    /**
     * Holder idiom: INSTANCE is created, and the cache filled, when getInstance first touches this
     * class.
     */
    private static class Instance {
        static DomainConfig INSTANCE = new DomainConfig();
    }

    private DomainConfig() {
        registerDomains();
    }

    public void registerDomains() {
        registerDomain(getApiHost(), "https://" + apiHost + URL_SEPARATOR + "http://" + apiHost);
        registerDomain(getLogHost(), "https://" + logHost + URL_SEPARATOR + "http://" + logHost);
        registerDomain(getStatsHost(), "https://" + statsHost + URL_SEPARATOR + "http://" + statsHost);
        registerDomain(getAdsHost(), "https://" + adsHost + URL_SEPARATOR + "http://" + adsHost);
    }

    public static DomainConfig getInstance() {
        return Instance.INSTANCE;
    }

    public List<DNSPointer> queryDnsList(String domain) {
        // Null for a null or empty domain or an unregistered one; keys are bare hosts from the
        // getters, so a full URL finds nothing.
        return !TextUtils.isEmpty(domain) ? dnsCache.get(domain) : null;
    }

    private void registerDomain(String domain, String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        String[] urls = urlPath.split(URL_SEPARATOR);
        List<DNSPointer> pointers = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                if (AbTestHelper.isDebugEnabled() && AbTestHelper.isHttpForced()) {
                    if (!urls[i].startsWith("https")) {
                        pointers.add(new DNSPointer(urls[i]));
                    }
                } else {
                    pointers.add(new DNSPointer(urls[i]));
                }
            }
        }
        if (!pointers.isEmpty()) {
            dnsCache.put(domain, pointers);
        }
    }

}
