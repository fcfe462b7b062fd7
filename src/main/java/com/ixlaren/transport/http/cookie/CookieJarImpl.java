/*
 * Adapts a CookieStore to the CookieJar contract. Each save and load goes straight to the store,
 * and both are synchronized on the jar so they never interleave.
 */
package com.ixlaren.transport.http.cookie;

import com.ixlaren.transport.http.HttpUrl;

import java.util.List;

public class CookieJarImpl implements CookieJar {

    /**
     * Supplied at construction and not reassigned here.
     */
    private CookieStore mCookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        this.mCookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl uri, List<Cookie> cookies) {
        mCookieStore.add(uri, cookies);
    }

    @Override
    public synchronized List<Cookie> loadFromRequest(HttpUrl uri) {
        return mCookieStore.get(uri);
    }
}
