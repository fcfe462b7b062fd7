// Stand-in for xUtils 2's ResponseInfo: the result of a finished request and the response's headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;

public final class ResponseInfo<T> {

    public final T result;
    private final Header[] headers;

    public ResponseInfo(Header[] headers, T result) {
        this.headers = headers == null ? new Header[0] : headers;
        this.result = result;
    }

    public Header[] getAllHeaders() {
        return headers.clone();
    }
}
