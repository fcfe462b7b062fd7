package com.ixlaren.transport.http.netty;

import com.ixlaren.transport.ActionTransportException;
import com.ixlaren.transport.http.HttpResponse;

/**
 * A failed HTTP call, with whatever response had arrived when it failed.
 */
public class HttpResponseException extends ActionTransportException {

    private HttpResponse httpResponse;

    public HttpResponseException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }
}
