package com.ixlaren.transport.http;

/**
 * Ordinals follow declaration order, so add new constants at the end if anything relies on
 * ordinal().
 */
public enum Method {

    /**
     * OPTIONS
     */
    OPTIONS,
    /**
     * GET
     */
    GET,
    /**
     * HEAD
     */
    HEAD,
    /**
     * POST
     */
    POST,
    /**
     * PUT
     */
    PUT,
    /**
     * PATCH
     */
    PATCH,
    /**
     * DELETE
     */
    DELETE,
    /**
     * TRACE
     */
    TRACE,
    /**
     * CONNECT
     */
    CONNECT
}
