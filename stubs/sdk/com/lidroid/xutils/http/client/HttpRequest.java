// Stand-in for xUtils 2's HttpRequest: holds the HTTP method names used with HttpUtils.send/download.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
