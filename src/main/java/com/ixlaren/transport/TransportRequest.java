package com.ixlaren.transport;

/**
 * A request sent through TransportService.
 */
public abstract class TransportRequest extends TransportMessage {
}
