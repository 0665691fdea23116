// Stand-in for OkGo's Response: the converted body handed to callbacks (null when the request failed).
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
