package com.ixlaren.common.util;

import com.ixlaren.common.log.JimLog;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;

/**
 * Writes one readable log line per finished HTTP call.
 */
public final class PrettyJimLogUtil {

    private PrettyJimLogUtil() {
    }

    public static void logHttpResponse(HttpRequest request, HttpResponse response) {
        JimLog.debug("http " + request.method() + " " + request.request().uriString() + " -> "
                + (response == null ? null : response.getHeader("_code")));
    }

    public static void logHttpFailure(HttpRequest request, Throwable exception) {
        JimLog.error("http " + request.method() + " " + request.request().uriString() + " failed", exception);
    }
}
