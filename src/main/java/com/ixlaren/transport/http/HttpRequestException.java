/*
 * Transport exception type with no state of its own; each of its four constructors passes its
 * arguments straight to ActionTransportException, so callers can catch this case by type.
 */
package com.ixlaren.transport.http;

import com.ixlaren.common.transport.TransportAddress;
import com.ixlaren.transport.ActionTransportException;

public class HttpRequestException extends ActionTransportException {
    public HttpRequestException(String msg) {
        super(msg);
    }

    public HttpRequestException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public HttpRequestException(String name, TransportAddress address, String action, Throwable cause) {
        super(name, address, action, cause);
    }

    public HttpRequestException(String name, TransportAddress address, String action, String msg, Throwable cause) {
        super(name, address, action, msg, cause);
    }
}
