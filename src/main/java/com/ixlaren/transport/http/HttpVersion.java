package com.ixlaren.transport.http;

/**
 * The HTTP protocol versions a request can use.
 */
public enum HttpVersion {
    HTTP_1_0("HTTP/1.0"),
    HTTP_1_1("HTTP/1.1");

    private final String version;

    HttpVersion(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }
}
