package com.ixlaren;

/**
 * Fired on the SDK's EventManager when a request the server pushed ("removeFromGroup", ...) has
 * been handled on this device, with the request's payload.
 */
public class ServerRequestEvent {

    private final String action;
    private final Object param;

    public ServerRequestEvent(String action, Object param) {
        this.action = action;
        this.param = param;
    }

    public String getAction() {
        return action;
    }

    public Object getParam() {
        return param;
    }
}
