package com.ixlaren.transport;

import com.google.gson.JsonObject;

/**
 * A response received through TransportService.
 */
public abstract class TransportResponse extends TransportMessage {

    /**
     * Fills the response from a message the socket received; HTTP responses are built otherwise.
     */
    public void readFrom(JsonObject object) {
    }
}
