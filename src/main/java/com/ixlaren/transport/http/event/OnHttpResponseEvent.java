/*
 * Immutable record of one finished HTTP exchange, fired through the event manager when a response
 * completes or fails. The exception is null when the exchange succeeds.
 */
package com.ixlaren.transport.http.event;

import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;
import com.ixlaren.transport.http.netty.HttpResponseException;

public class OnHttpResponseEvent {
    private final HttpRequest request;
    private final HttpResponse response;
    private final HttpResponseException exception;

    public OnHttpResponseEvent(HttpRequest request, HttpResponse response, HttpResponseException exception) {
        this.request = request;
        this.response = response;
        this.exception = exception;
    }

    public HttpRequest request() {
        return request;
    }

    public HttpResponse response() {
        return response;
    }

    public HttpResponseException exception() {
        return exception;
    }

    /**
     * Only the exception is consulted, so a response with any status code counts as a success
     * here.
     */
    public boolean success() {
        return exception == null;
    }
}
