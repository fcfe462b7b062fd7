package com.ixlaren.api;

import com.ixlaren.transport.TransportResponse;

/**
 * Base of the responses that actions give back.
 */
public abstract class ActionResponse<T extends ActionResponse<T>> extends TransportResponse {

    public abstract boolean isSuccess();

    public abstract String getCode();
}
