/*
 * Transport exception type with no state of its own; its four constructors forward message, cause,
 * name, address and action unchanged to ActionTransportException, so only the type distinguishes
 * it.
 */
package com.ixlaren.transport.http;

import com.ixlaren.common.transport.TransportAddress;
import com.ixlaren.transport.ActionTransportException;

public class HttpExecutedException extends ActionTransportException {

    public HttpExecutedException(String msg) {
        super(msg);
    }

    public HttpExecutedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public HttpExecutedException(String name, TransportAddress address, String action, Throwable cause) {
        super(name, address, action, cause);
    }

    public HttpExecutedException(String name, TransportAddress address, String action, String msg, Throwable cause) {
        super(name, address, action, msg, cause);
    }
}
