package com.ixlaren.global.ok.cookie;

import java.util.List;

import okhttp3.l;
import okhttp3.m;
import okhttp3.t;

public class CookieJarImpl implements m {

    private CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        // Fail fast here, so the load and save calls below never meet a null store.
        if (cookieStore == null) throw new RuntimeException("cookieStore can not be null.");
        this.cookieStore = cookieStore;
    }

    /**
     * Both callbacks lock this jar, so store calls made through the jar never overlap. Direct use
     * of getCookieStore() is not covered by this lock.
     */
    @Override
    public synchronized void saveFromResponse(t url, List<l> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public synchronized List<l> loadForRequest(t url) {
        return cookieStore.get(url);
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
