/*
 * Base type for transport-layer failures; its three constructors pass the message and cause to
 * JimException and add no state.
 */
package com.ixlaren.transport;

import com.ixlaren.JimException;

/**
 * A failure in the transport layer.
 */
public class TransportException extends JimException {

    public TransportException(String msg) {
        super(msg);
    }

    public TransportException(Throwable cause) {
        super(cause);
    }

    public TransportException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
