/*
 * Transport exception type with no fields of its own; each of its four constructors passes its
 * arguments unchanged to ActionTransportException, so handlers can tell this case apart only by
 * its type.
 */
package com.ixlaren.transport.http;

import com.ixlaren.common.transport.TransportAddress;
import com.ixlaren.transport.ActionTransportException;

public class HttpCancelException extends ActionTransportException {
    public HttpCancelException(String msg) {
        super(msg);
    }

    public HttpCancelException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public HttpCancelException(String name, TransportAddress address, String action, Throwable cause) {
        super(name, address, action, cause);
    }

    public HttpCancelException(String name, TransportAddress address, String action, String msg, Throwable cause) {
        super(name, address, action, msg, cause);
    }
}
