/*
 * Adapts a CookieStore to OkHttp's CookieJar: each response's cookies go to the store, and each
 * request gets the store's cookies for its url, with both calls serialized on this jar.
 */
package com.ixlaren.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {

	private CookieStore cookieStore;

	public CookieJarImpl(CookieStore cookieStore) {
		if (cookieStore == null) {
			throw new RuntimeException("cookieStore can not be null.");
		}
		this.cookieStore = cookieStore;
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		cookieStore.add(url, cookies);
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		return cookieStore.get(url);
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

}
