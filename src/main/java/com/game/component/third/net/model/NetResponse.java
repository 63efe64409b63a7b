/*
 * Immutable reply holder; from NetGo the body is the response text, or null when the response had
 * no body.
 */
package com.game.component.third.net.model;

/**
 * A successful reply: the server's body, converted by the callback.
 */
public class NetResponse<T> {
    private final T body;

    public NetResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
