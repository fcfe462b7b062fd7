/*
 * Keeps cookies in a map keyed by the exact host of the URL they came with, so one host's cookies
 * are never returned for another host, not even a subdomain. Adding replaces cookies by name
 * within a host. Reading filters by expiry, the secure flag and path prefix, and removes expired
 * entries as it goes. Every method is synchronized on the store, so the map and its lists are only
 * touched under that lock.
 */
package com.ixlaren.transport.http.cookie;

import com.ixlaren.transport.http.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cookies kept in memory by host; a new cookie replaces the one of the same name, expired
 * cookies are dropped when read, and a secure cookie or one for another path is not sent.
 */
public class MemoryCookieStore implements CookieStore {

    /**
     * A host's list is created on its first add and is only dropped by removeAll.
     */
    private final Map<String, List<Cookie>> allCookies = new HashMap<>();

    @Override
    public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
        List<Cookie> stored = allCookies.get(uri.host());
        if (stored == null) {
            stored = new ArrayList<>();
            allCookies.put(uri.host(), stored);
        }
        // Each incoming cookie first removes every stored cookie of the same name, so adding two
        // cookies named "a" in one list leaves only the later one.
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                if (it.next().name().equals(cookie.name())) {
                    it.remove();
                }
            }
            stored.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl uri) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> stored = allCookies.get(uri.host());
        if (stored != null) {
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                // Expired cookies are dropped here, so get changes the store.
                if (cookie.hasExpired()) {
                    it.remove();
                } else if ((!cookie.isSecure() || "https".equals(uri.scheme()))
                        && (cookie.path() == null || uri.path().startsWith(cookie.path()))) {
                    // A cookie with path "/api" is returned for "/api/x" and also for "/apix", but
                    // not for "/". A null path matches every path.
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> result = new ArrayList<>();
        // The result can include expired cookies that no get call has dropped yet.
        for (List<Cookie> cookies : allCookies.values()) {
            result.addAll(cookies);
        }
        return result;
    }

    @Override
    public synchronized boolean remove(HttpUrl uri, Cookie cookie) {
        List<Cookie> stored = allCookies.get(uri.host());
        // Matching uses Cookie.equals, and only the first equal entry is removed.
        return cookie != null && stored != null && stored.remove(cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        allCookies.clear();
        return true;
    }
}
