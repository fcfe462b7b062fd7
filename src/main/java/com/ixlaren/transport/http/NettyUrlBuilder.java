/*
 * Appends each map entry to the URL as an encoded query parameter through Netty's
 * QueryStringEncoder, in the map's iteration order; a null map throws.
 */
package com.ixlaren.transport.http;

import io.netty.handler.codec.http.QueryStringEncoder;

import java.util.Map;

public class NettyUrlBuilder {

    public static String build(String url, Map<String, String> param) {
        QueryStringEncoder encoder = new QueryStringEncoder(url);
        for (String key : param.keySet()) {
            encoder.addParam(key, param.get(key));
        }
        return encoder.toString();
    }
}
