/*
 * Transport failure tied to one action. The full constructors store the address and action and
 * build the message from the name, address, action and text. The message-only constructors leave
 * both fields null.
 */
package com.ixlaren.transport;

import com.ixlaren.common.transport.TransportAddress;

/**
 * A transport failure of one action, naming the node, its address and the action when known.
 */
public class ActionTransportException extends TransportException {

    private final TransportAddress address;
    private final String action;

    public ActionTransportException(String msg) {
        super(msg);
        this.address = null;
        this.action = null;
    }

    public ActionTransportException(String msg, Throwable cause) {
        super(msg, cause);
        this.address = null;
        this.action = null;
    }

    /**
     * Same as the five-argument form, with no text after the bracketed parts.
     */
    public ActionTransportException(String name, TransportAddress address, String action, Throwable cause) {
        this(name, address, action, null, cause);
    }

    public ActionTransportException(String name, TransportAddress address, String action, String msg, Throwable cause) {
        super(buildMessage(name, address, action, msg), cause);
        this.address = address;
        this.action = action;
    }

    public TransportAddress address() {
        return address;
    }

    public String action() {
        return action;
    }

    /**
     * Each part that is not null is appended in order; e.g. name "node1", action "login", msg
     * "timed out" gives "[node1][login] timed out".
     */
    private static String buildMessage(String name, TransportAddress address, String action, String msg) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            sb.append('[').append(name).append(']');
        }
        if (address != null) {
            sb.append('[').append(address).append(']');
        }
        if (action != null) {
            sb.append('[').append(action).append(']');
        }
        // TransportService passes a null name and address, so a timeout of "login" reads "[login]
        // request timed out".
        if (msg != null) {
            sb.append(' ').append(msg);
        }
        return sb.toString();
    }
}
