package com.ixlaren.http.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {

	/**
	 * Keyed by uri.host(), so every url with the same host() value shares one list.
	 */
	private final Map<String, List<Cookie>> allCookies = new HashMap<>();

	@Override
	public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
		List<Cookie> oldCookies = allCookies.get(uri.host());
		if (oldCookies != null) {
			Iterator<Cookie> itNew = cookies.iterator();
			while (itNew.hasNext()) {
				String newName = itNew.next().name();
				Iterator<Cookie> itOld = oldCookies.iterator();
				// Old cookies that share a name with any new one are dropped before the new list
				// is appended. A null name replaces nothing.
				while (newName != null && itOld.hasNext()) {
					String oldName = itOld.next().name();
					if (oldName != null && newName.equals(oldName)) {
						itOld.remove();
					}
				}
			}
			oldCookies.addAll(cookies);
		} else {
			// A copy of the caller's list is stored, so later adds for this key append to it.
			allCookies.put(uri.host(), new ArrayList<>(cookies));
		}
	}

	@Override
	public synchronized List<Cookie> get(HttpUrl uri) {
		List<Cookie> cookies = allCookies.get(uri.host());
		// A miss stores an empty list, so get never returns null. Only unexpired cookies that
		// match uri are returned.
		if (cookies == null) {
			cookies = new ArrayList<>();
			allCookies.put(uri.host(), cookies);
		}
		List<Cookie> result = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (Cookie c : cookies) {
			if (c.expiresAt() > now && c.matches(uri)) {
				result.add(c);
			}
		}
		return result;
	}

	@Override
	public synchronized boolean removeAll() {
		allCookies.clear();
		return true;
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<>();
		Set<String> httpUrls = allCookies.keySet();
		for (String url : httpUrls) {
			cookies.addAll(allCookies.get(url));
		}
		return cookies;
	}

	@Override
	public synchronized boolean remove(HttpUrl uri, Cookie cookie) {
		List<Cookie> cookies = allCookies.get(uri.host());
		return cookie != null && cookies != null ? cookies.remove(cookie) : false;
	}

}
