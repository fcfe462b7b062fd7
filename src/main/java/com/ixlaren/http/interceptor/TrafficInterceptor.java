/*
 * Records request and response byte counts for requests tagged with a Traffic-Interceptor header:
 * the header value serves as an id, the header is stripped before proceeding, and the
 * Content-Length values of request and response, 0 when absent, are stored under that id.
 * removeTraffic returns and forgets the pair, giving {0, 0} for unknown ids.
 */
package com.ixlaren.http.interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统计请求发送与接收的流量
 *
 */
public class TrafficInterceptor implements Interceptor {

	private Map<String, long[]> trafficMapping = new ConcurrentHashMap<>();
	public static final String TRAFFIC = "Traffic-Interceptor";
	private static final String CONTENT_LENGTH = "Content-Length";

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		long txBytes = 0, rxBytes = 0;

		Request request = chain.request();
		String trafficHeader = request.header(TRAFFIC);

		boolean teeTraffic = null != trafficHeader;
		if (teeTraffic) {
			String requestLength = request.header(CONTENT_LENGTH);
			if (null != requestLength) {
				txBytes = Long.valueOf(requestLength);
			}
			request = request.newBuilder().removeHeader(TRAFFIC).build();
		}

		Response response = chain.proceed(request);

		if (teeTraffic) {
			String responseLength = response.header(CONTENT_LENGTH);
			if (null != responseLength) {
				rxBytes = Long.valueOf(responseLength);
			}
			// A later request tagged with the same id overwrites the earlier pair.
			trafficMapping.put(trafficHeader, new long[] {txBytes, rxBytes});
		}

		return response;
	}

	public long[] removeTraffic(String trafficId) {
		long[] traffic = trafficMapping.remove(trafficId);
		if (null == traffic || traffic.length != 2) {
			return new long[] {0, 0};
		}
		return traffic;
	}

}
