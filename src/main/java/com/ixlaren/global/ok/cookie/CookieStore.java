package com.ixlaren.global.ok.cookie;

import java.util.List;

import okhttp3.l;
import okhttp3.t;

/**
 * Cookie storage looked up by URL. Implementations choose how a URL maps to stored cookies.
 */
public interface CookieStore {

    void add(t uri, List<l> cookie);

    List<l> get(t uri);

    List<l> getCookies();

    boolean remove(t uri, l cookie);

    boolean removeAll();
}
