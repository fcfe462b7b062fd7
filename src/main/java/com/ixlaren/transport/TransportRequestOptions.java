package com.ixlaren.transport;

import com.ixlaren.transport.http.Method;

/**
 * How TransportService sends one request: over the IM socket (the default) or as HTTP with a method.
 */
public class TransportRequestOptions {

    private boolean http;
    private Method httpMethod = Method.GET;

    public static TransportRequestOptions options() {
        return new TransportRequestOptions();
    }

    public TransportRequestOptions withHttp() {
        this.http = true;
        return this;
    }

    public TransportRequestOptions httpMethod(Method method) {
        this.httpMethod = method;
        return this;
    }

    public boolean isHttp() {
        return http;
    }

    public Method httpMethod() {
        return httpMethod;
    }
}
