/*
 * Fails any request whose url host is exactly illegal_host with an IOException instead of
 * proceeding down the chain; other requests pass through unchanged.
 */
package com.ixlaren.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 拦截主机名为 illegal_host 的请求
 */
public class IllegalHostInterceptor implements Interceptor {

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		if ("illegal_host".equals(chain.request().url().host())) {
			throw new IOException("Illegal Host !");
		} else {
			return chain.proceed(chain.request());
		}
	}

}
