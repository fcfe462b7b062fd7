package com.ixlaren.global.ok.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {

	private final HashMap<String, List<Cookie>> allCookies;

	public MemoryCookieStore() {
		allCookies = new HashMap<String, List<Cookie>>();
	}

	@Override
	public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
		// Cookies are grouped under the string from uri.host(). The same key is used by get and
		// remove.
		List<Cookie> oldCookies = allCookies.get(uri.host());
		if (oldCookies != null) {
			Iterator<Cookie> itNew = cookies.iterator();
			while (itNew.hasNext()) {
				String newName = itNew.next().name();
				// drop old cookies with the same name as the new one
				Iterator<Cookie> itOld = oldCookies.iterator();
				// A new cookie whose name() is null never replaces an old one.
				while (newName != null && itOld.hasNext()) {
					String oldName = itOld.next().name();
					if (oldName != null && newName.equals(oldName)) {
						itOld.remove();
					}
				}
			}
			// New cookies are added after same-named ones are dropped, so a name is replaced
			// rather than duplicated.
			oldCookies.addAll(cookies);
		} else {
			// A copy of the caller's list is stored, and later adds go into it.
			allCookies.put(uri.host(), new ArrayList<Cookie>(cookies));
		}
	}

	@Override
	public synchronized List<Cookie> get(HttpUrl uri) {
		// On a miss, an empty list is stored. Callers always get a new non-null list holding the
		// unexpired cookies that match uri.
		List<Cookie> cookies = allCookies.get(uri.host());
		if (cookies == null) {
			cookies = new ArrayList<Cookie>();
			allCookies.put(uri.host(), cookies);
		}
		List<Cookie> result = new ArrayList<Cookie>();
		long now = System.currentTimeMillis();
		for (Cookie c : cookies) {
			if (c.expiresAt() > now && c.matches(uri)) {
				result.add(c);
			}
		}
		return result;
	}

	@Override
	public boolean removeAll() {
		allCookies.clear();
		return true;
	}

	@Override
	public List<Cookie> getCookies() {
		// Flattens every group. The order follows HashMap iteration and is not stable.
		List<Cookie> cookies = new ArrayList<Cookie>();
		Set<String> httpUrls = allCookies.keySet();
		for (String url : httpUrls) {
			cookies.addAll(allCookies.get(url));
		}
		return cookies;
	}

	@Override
	public boolean remove(HttpUrl uri, Cookie cookie) {
		List<Cookie> cookies = allCookies.get(uri.host());
		// Matching relies on equals of Cookie. Returns false for a null cookie or an unknown URL.
		if (cookie != null && cookies != null) {
			return cookies.remove(cookie);
		}
		return false;
	}
}
