/*
 * Carries a server-pushed request name and its payload to subscribers. The name is fixed at
 * construction, while the payload may be set or replaced later.
 */
package com.ixlaren.memobile.event;

/**
 * A request the server pushed ("createGroup", "acceptFriend", "message", ...) with its payload.
 */
public class ServerRequestAction {
    private final String requestAction;
    private Object param;

    /**
     * The payload stays null until setParam is called.
     */
    public ServerRequestAction(String requestAction) {
        this.requestAction = requestAction;
    }

    public ServerRequestAction(String requestAction, Object param) {
        this.requestAction = requestAction;
        this.param = param;
    }

    public String getRequestAction() {
        return requestAction;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
