/*
 * Logs each OkHttp request before it is sent and each response after it returns, as one debug
 * message per side. Each message carries the method or status, URL, headers and, for text-like
 * media types, the body. A response body can be read only once, so when it is logged it is rebuilt
 * from the read string, and a new Response is handed back in place of the original. Errors while
 * building either message are caught and appended to the message rather than thrown.
 */
package com.ixlaren.global.ok.interceptor;

import com.ixlaren.common.Strings;
import com.ixlaren.common.log.JimLog;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class LogInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// The request is logged before proceed, so it shows what this interceptor received, not
		// what later interceptors change.
		logForRequest(request);
		Response response = chain.proceed(request);
		// The result of logForResponse must be returned, because logging a text body consumes the
		// original response body.
		return logForResponse(response);
	}

	private void logForRequest(Request request) {
		StringBuilder logSb = new StringBuilder();
		try {
			String url = request.url().toString();
			Headers headers = request.headers();
			add2Log(logSb, "method : " + request.method());
			add2Log(logSb, "url : " + url);
			if (headers != null && headers.size() > 0) {
				add2Log(logSb, "headers :");
				add2Log(logSb, headers.toString());
			}
			RequestBody requestBody = request.body();
			if (requestBody != null) {
				MediaType mediaType = requestBody.contentType();
				if (mediaType != null) {
					add2Log(logSb, "contentType : " + mediaType.toString());
					if (isText(mediaType)) {
						add2Log(logSb, "content : " + bodyToString(request));
					} else {
						add2Log(logSb, "content :  maybe [file part] , too large too print , ignored!");
					}
				}
			}
		} catch (Exception e) {
			add2Log(logSb, "log for request error ,message is : " + e.getMessage());
		} finally {
			log(logSb.toString());
		}
	}

	private Response logForResponse(Response response) {
		StringBuilder logSb = new StringBuilder();
		try {
			Response.Builder builder = response.newBuilder();
			// The rebuilt Response shares the original body object, so reading it below consumes
			// the original stream.
			Response clone = builder.build();
			add2Log(logSb, "url : " + clone.request().url());
			add2Log(logSb, "code : " + clone.code());
			add2Log(logSb, "protocol : " + clone.protocol());
			if (!Strings.isEmpty(clone.message())) {
				add2Log(logSb, "message : " + clone.message());
			}
			ResponseBody body = clone.body();
			if (body == null) {
				// An early return still runs finally, so the lines gathered so far are still
				// logged.
				return response;
			}
			MediaType mediaType = body.contentType();
			if (mediaType == null) {
				return response;
			}
			add2Log(logSb, "contentType : " + mediaType.toString());
			if (isText(mediaType)) {
				// string() reads the whole body into memory and closes it.
				String resp = body.string();
				add2Log(logSb, "content : " + resp);
				// The read text is wrapped in a new body using the same media type, and the caller
				// gets this rebuilt response instead of the consumed one.
				body = ResponseBody.create(mediaType, resp);
				return response.newBuilder().body(body).build();
			} else {
				add2Log(logSb, "content :  maybe [file part] , too large too print , ignored!");
			}
		} catch (Exception e) {
			add2Log(logSb, "log for response error,and message is :" + e.getMessage());
		} finally {
			log(logSb.toString());
		}
		// Reached for non-text bodies or after a caught exception; the original response is
		// returned unchanged.
		return response;
	}

	/**
	 * Matches type() equal to "text", or subtype() equal to json, xml, html or webviewhtml. Form data
	 * matches only when the whole string is exactly "application/x-www-form-urlencoded", so one
	 * with a charset parameter does not.
	 */
	private boolean isText(MediaType mediaType) {
		if (mediaType.type() != null && mediaType.type().equals("text")) {
			return true;
		}
		if (mediaType.subtype() != null) {
			// For example, application/vnd.api+json has the subtype vnd.api+json, so it fails
			// these exact equality tests.
			if (mediaType.toString().equals("application/x-www-form-urlencoded")
					|| mediaType.subtype().equals("json") || mediaType.subtype().equals("xml") || mediaType.subtype().equals("html")
					|| mediaType.subtype().equals("webviewhtml")) {
				return true;
			}
		}
		return false;
	}

	private String bodyToString(final Request request) {
		try {
			// The copy holds the same body object, so writeTo serialises the original request body
			// into the buffer.
			final Request copy = request.newBuilder().build();
			final Buffer buffer = new Buffer();
			final RequestBody body = copy.body();
			if (body != null) {
				body.writeTo(buffer);
			}
			// With no body the buffer stays empty and an empty string is returned.
			return buffer.readUtf8();
		} catch (final IOException e) {
			return "something error when show requestBody.";
		}
	}

	private void add2Log(StringBuilder sb, String message) {
		sb.append(message);
		// Each message becomes one CRLF-terminated line, so one log call prints a multi-line
		// block.
		sb.append("\r\n");
	}

	private void log(String message) {
		JimLog.debug(message);
	}

}
