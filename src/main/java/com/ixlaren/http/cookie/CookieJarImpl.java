package com.ixlaren.http.cookie;

import java.util.List;

import okhttp3.l;
import okhttp3.m;
import okhttp3.t;

public class CookieJarImpl implements m {

	private CookieStore cookieStore;

	public CookieJarImpl(CookieStore cookieStore) {
		// Fail fast here, because both overridden methods pass calls to cookieStore without
		// checking it.
		if (cookieStore == null) {
			throw new RuntimeException("cookieStore can not be null.");
		}
		this.cookieStore = cookieStore;
	}

	/**
	 * Synchronized on the jar, so saves and loads made through it never interleave.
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
