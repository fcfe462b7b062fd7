package com.ixlaren.transport;

/**
 * The connection a request from the server came in on.
 */
public interface TransportChannel {
}
