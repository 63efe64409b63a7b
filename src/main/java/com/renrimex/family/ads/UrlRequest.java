/*
 * GET request whose URL is held in a field and returned by getUrl; the second constructor also
 * sets a user agent.
 */
package com.renrimex.family.ads;

public class UrlRequest extends HttpRequest {
    public String url;
    public UrlRequest(String url) {
        this.method = HttpConnector.METHOD_GET;
        this.url = url;

    }

    @Override
    public String getUrl() {
        return url;
    }

    public UrlRequest(String url,String userAgent){
        this.method  =HttpConnector.METHOD_GET;
        this.userAgent = userAgent;
        this.url        = url;
    }
}
