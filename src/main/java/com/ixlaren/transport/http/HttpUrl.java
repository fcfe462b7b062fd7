/*
 * Parses a string into a lower-cased scheme, a lower-cased host, a port and a raw path. Only http
 * and https URLs that have a host are accepted; anything else, a null input or a syntax error
 * gives null. Missing ports and paths are filled with defaults, so every instance has all four
 * parts set.
 */
package com.ixlaren.transport.http;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The parts of an http or https URL. parse gives null for anything else.
 */
public final class HttpUrl {

    public final String scheme;
    public final String host;
    public final int port;
    public final String path;

    private HttpUrl(String scheme, String host, int port, String path) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.path = path;
    }

    public static HttpUrl parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed before parsing. A string with no scheme yields a
            // null scheme, which fails the check below.
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return null;
            }
            String host = uri.getHost();
            if (host == null) {
                return null;
            }
            int port = uri.getPort();
            if (port == -1) {
                // The check ignores case, so "HTTPS" with no port gives 443 and any other accepted
                // scheme gives 80.
                port = "https".equalsIgnoreCase(scheme) ? 443 : 80;
            }
            // The raw path keeps its percent-escapes, and the query and fragment are dropped.
            String path = uri.getRawPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            return new HttpUrl(scheme.toLowerCase(), host.toLowerCase(), port, path);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public String scheme() {
        return scheme;
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public String path() {
        return path;
    }

    @Override
    public String toString() {
        // The port is always written out, even when it is the default.
        return scheme + "://" + host + ":" + port + path;
    }
}
