package com.renrimex.family.ads;

/**
 * POST request to a fixed URL with the given body.
 */
public class PostRequest2 extends BaseRequest2 {
    public String url;

    public PostRequest2(String url, String body) {
        this.method = HttpConnector.METHOD_POST;
        this.url = url;
        setBody(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
