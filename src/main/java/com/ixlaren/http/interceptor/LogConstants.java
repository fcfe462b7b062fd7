/*
 * Marks requests that opt out of logging by the presence of a disable_log header, whatever its
 * value, and rebuilds requests without given headers; a null request or an empty or null name list
 * comes back unchanged.
 */
package com.ixlaren.http.interceptor;

import okhttp3.Request;

public class LogConstants {

	public static final String DISABLE_LOG = "disable_log";

	public static boolean isDisableLog(Request request) {
		String disable = request.header(DISABLE_LOG);
		return disable != null;
	}

	public static Request removeRequestHeaders(Request request, String... headers) {
		if (null != request && null != headers && headers.length > 0) {
			Request.Builder builder = request.newBuilder();
			for (String header : headers) {
				if (null != header) {
					builder.removeHeader(header);
				}
			}
			request = builder.build();
		}
		return request;
	}

}
