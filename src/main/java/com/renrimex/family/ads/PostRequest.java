package com.renrimex.family.ads;

/**
 * POST request to a fixed URL with the given body.
 */
public class PostRequest extends HttpRequest {
    public String url;

    public PostRequest(String url, String body) {
        this.method = HttpConnector.METHOD_POST;
        this.url = url;
        setBody(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
