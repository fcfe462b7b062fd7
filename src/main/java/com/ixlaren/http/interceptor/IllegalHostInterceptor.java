package com.ixlaren.http.interceptor;

import java.io.IOException;

import okhttp3.ac;
import okhttp3.u;

/**
 * 拦截主机名为 illegal_host 的请求
 */
public class IllegalHostInterceptor implements u {

	@Override
	public ac intercept(u.a_2 chain) throws IOException {
		// A request matching this literal fails with IOException and is never passed along the
		// chain.
		if ("illegal_host".equals(chain.a().a().f())) {
			throw new IOException("Illegal Host !");
		} else {
			return chain.a(chain.a());
		}
	}

}
