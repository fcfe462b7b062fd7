package com.ixlaren.transport.http.cookie;

import com.ixlaren.transport.http.HttpUrl;

import java.util.List;

public interface CookieStore {
    /**
     * save cookie
     * @param uri
     * @param cookies
     */
    void add(HttpUrl uri, List<Cookie> cookies);

    /**
     * get cookies by uri
     * @param uri
     * @return
     */
    List<Cookie> get(HttpUrl uri);

    /**
     * Cookies are saved and looked up per URL; getCookies and removeAll cover every URL.
     */
    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}
