package com.ixlaren.http.cookie;

import java.util.List;

import okhttp3.l;
import okhttp3.t;

/**
 * Storage behind CookieJarImpl, which calls only add and get.
 */
public interface CookieStore {
    void add(t uri, List<l> cookies);

    List<l> get(t uri);

    List<l> getCookies();

    boolean remove(t uri, l cookie);

    boolean removeAll();
}
