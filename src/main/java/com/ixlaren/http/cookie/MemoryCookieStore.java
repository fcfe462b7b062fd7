package com.ixlaren.http.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.l;
import okhttp3.t;

public class MemoryCookieStore implements CookieStore {

	/**
	 * Keyed by uri.f(), so every url with the same f() value shares one list.
	 */
	private final Map<String, List<l>> allCookies = new HashMap<>();

	@Override
	public synchronized void add(t uri, List<l> cookies) {
		List<l> oldCookies = allCookies.get(uri.f());
		if (oldCookies != null) {
			Iterator<l> itNew = cookies.iterator();
			while (itNew.hasNext()) {
				String newName = itNew.next().a();
				Iterator<l> itOld = oldCookies.iterator();
				// Old cookies that share a name with any new one are dropped before the new list
				// is appended. A null name replaces nothing.
				while (newName != null && itOld.hasNext()) {
					String oldName = itOld.next().a();
					if (oldName != null && newName.equals(oldName)) {
						itOld.remove();
					}
				}
			}
			oldCookies.addAll(cookies);
		} else {
			// The caller's list itself is stored, so later adds for this key append to it.
			allCookies.put(uri.f(), cookies);
		}
	}

	@Override
	public synchronized List<l> get(t uri) {
		List<l> cookies = allCookies.get(uri.f());
		// A miss stores and returns an empty list, so get never returns null.
		if (cookies == null) {
			cookies = new ArrayList<>();
			allCookies.put(uri.f(), cookies);
		}
		return cookies;
	}

	@Override
	public synchronized boolean removeAll() {
		allCookies.clear();
		return true;
	}

	@Override
	public synchronized List<l> getCookies() {
		List<l> cookies = new ArrayList<>();
		Set<String> httpUrls = allCookies.keySet();
		for (String url : httpUrls) {
			cookies.addAll(allCookies.get(url));
		}
		return cookies;
	}

	@Override
	public synchronized boolean remove(t uri, l cookie) {
		List<l> cookies = allCookies.get(uri.f());
		return cookie != null && cookies != null ? cookies.remove(cookie) : false;
	}

}
