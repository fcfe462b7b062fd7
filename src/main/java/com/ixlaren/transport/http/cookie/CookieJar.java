package com.ixlaren.transport.http.cookie;

import com.ixlaren.transport.http.HttpUrl;

import java.util.List;

/**
 * Cookie管理
 */
public interface CookieJar {
    /**
     * 保存cookie
     * @param uri
     * @param cookies
     */
    void saveFromResponse(HttpUrl uri, List<Cookie> cookies);

    /**
     * 加载cookie
     * @param uri
     * @return
     */
    List<Cookie> loadFromRequest(HttpUrl uri);
}
