package com.ixlaren.api;

import com.ixlaren.transport.TransportRequest;

/**
 * Base of the requests that actions execute.
 */
public abstract class BaseActionRequest extends TransportRequest {
}
