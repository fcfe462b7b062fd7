package com.ixlaren.global.ok.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.l;
import okhttp3.t;

public class MemoryCookieStore implements CookieStore {

	private final HashMap<String, List<l>> allCookies;

	public MemoryCookieStore() {
		allCookies = new HashMap<String, List<l>>();
	}

	@Override
	public void add(t uri, List<l> cookie) {
		// Cookies are grouped under the string from uri.f(). The same key is used by get and
		// remove.
		List<l> oldCookies = allCookies.get(uri.f());
		if (oldCookies != null) {
			Iterator<l> it1 = cookie.iterator();
			while (it1.hasNext()) {
				String va = it1.next().a();
				// drop old cookies with the same name as the new one
				Iterator<l> it2 = oldCookies.iterator();
				// A new cookie whose a() is null never replaces an old one.
				while (va != null && it2.hasNext()) {
					String v = it2.next().a();
					if (v != null && va.equals(v)) {
						it2.remove();
					}
				}
			}
			// New cookies are added after same-named ones are dropped, so a name is replaced
			// rather than duplicated.
			oldCookies.addAll(cookie);
		} else {
			// The caller's own list object is stored here, and later adds go into it.
			allCookies.put(uri.f(), cookie);
		}
	}

	@Override
	public List<l> get(t uri) {
		// On a miss, an empty list is stored and returned. Callers always get a non-null list that
		// stays attached to the map.
		List<l> cookies = allCookies.get(uri.f());
		if (cookies == null) {
			cookies = new ArrayList<l>();
			allCookies.put(uri.f(), cookies);
		}
		return cookies;
	}

	@Override
	public boolean removeAll() {
		allCookies.clear();
		return true;
	}

	@Override
	public List<l> getCookies() {
		// Flattens every group. The order follows HashMap iteration and is not stable.
		List<l> cookies = new ArrayList<l>();
		Set<String> httpUrls = allCookies.keySet();
		for (String url : httpUrls) {
			cookies.addAll(allCookies.get(url));
		}
		return cookies;
	}

	@Override
	public boolean remove(t uri, l cookie) {
		List<l> cookies = allCookies.get(uri.f());
		// Matching relies on equals of l. Returns false for a null cookie or an unknown URL.
		if (cookie != null && cookies != null) {
			return cookies.remove(cookie);
		}
		return false;
	}
}
