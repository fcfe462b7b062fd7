package com.ixlaren.transport;

/**
 * A response received through TransportService.
 */
public abstract class TransportResponse extends TransportMessage {
}
