package com.ixlaren.http.interceptor;

import okhttp3.aa;

public class LogConstants {

	public static final String DISABLE_LOG = "disable_log";

	/**
	 * Only the header's presence matters; any value disables logging.
	 */
	public static boolean isDisableLog(aa request) {
		String disable = request.a(DISABLE_LOG);
		return disable != null;
	}

	/**
	 * Null names are skipped. A null request, or no names, returns the request unchanged.
	 */
	public static aa removeRequestHeaders(aa request, String... headers) {
		if (null != request && null != headers && headers.length > 0) {
			aa.a_2 builder = request.e();
			for (String header : headers) {
				if (null != header) {
					builder.a(header);
				}
			}
			request = builder.a();
		}
		return request;
	}

}
