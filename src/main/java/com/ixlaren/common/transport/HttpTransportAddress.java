/*
 * Wraps a URI and derives the socket address from its host and port.
 */
package com.ixlaren.common.transport;

import java.net.InetSocketAddress;
import java.net.URI;

/**
 * Host and port of an http(s) URI; without a port, 80 for http and 443 for https.
 */
public class HttpTransportAddress implements TransportAddress {

    private final URI uri;

    public HttpTransportAddress(URI uri) {
        this.uri = uri;
    }

    public String scheme() {
        return uri.getScheme();
    }

    public String host() {
        return uri.getHost();
    }

    public int port() {
        int port = uri.getPort();
        if (port == -1) {
            port = "https".equalsIgnoreCase(scheme()) ? 443 : 80;
        }
        return port;
    }

    @Override
    public InetSocketAddress address() {
        // createUnresolved makes no DNS lookup here, so the host is resolved later by whoever
        // connects.
        return InetSocketAddress.createUnresolved(host(), port());
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
