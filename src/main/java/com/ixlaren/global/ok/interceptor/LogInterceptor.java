package com.ixlaren.global.ok.interceptor;

import c.c_2;

import com.ixlaren.common.Strings;
import com.ixlaren.common.log.JimLog;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.s;
import okhttp3.u;
import okhttp3.v;

/**
 * Logs each request and response at debug level. A text response body is read here and replaced,
 * so the caller still gets its content.
 */
public class LogInterceptor implements u {

	@Override
	public ac intercept(a_2 chain) throws IOException {
		aa request = chain.a();
		logForRequest(request);
		ac response = chain.a(request);
		ac wrappedRsp = logForResponse(response);
		return wrappedRsp;
	}

	private void logForRequest(aa request) {
		StringBuilder logSb = new StringBuilder();
		// Any failure is caught, so logging never breaks the call. The finally block still logs
		// whatever was collected.
		try {
			String url = request.a().toString();
			s headers = request.c();
			add2Log(logSb, "method : " + request.b());
			add2Log(logSb, "url : " + url);
			if (headers != null && headers.a() > 0) {
				add2Log(logSb, "headers :");
				add2Log(logSb, headers.toString());
			}
			ab requestBody = request.d();
			if (requestBody != null) {
				v mediaType = requestBody.contentType();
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

	private ac logForResponse(ac response) {
		StringBuilder logSb = new StringBuilder();
		try {
			ac.a_2 builder = response.i();
			ac clone = builder.a();
			add2Log(logSb, "url : " + clone.a().a());
			add2Log(logSb, "code : " + clone.c());
			add2Log(logSb, "protocol : " + clone.b());
			if (!Strings.isEmpty(clone.e())) {
				add2Log(logSb, "message : " + clone.e());
			}
			ad body = clone.h();
			if (body == null) {
				// These early returns pass the response through untouched. The finally block still
				// logs the lines so far.
				return response;
			}
			v mediaType = body.a();
			if (mediaType == null) {
				return response;
			}
			add2Log(logSb, "contentType : " + mediaType.toString());
			if (isText(mediaType)) {
				// Once read here, the body is rebuilt from the same text below. Downstream code
				// then gets a readable body instead of the one already read.
				String resp = body.d();
				add2Log(logSb, "content : " + resp);
				body = ad.a(mediaType, resp);
				return response.i().a(body).a();
			} else {
				add2Log(logSb, "content :  maybe [file part] , too large too print , ignored!");
			}
		} catch (Exception e) {
			add2Log(logSb, "log for response error,and message is :" + e.getMessage());
		} finally {
			log(logSb.toString());
		}
		return response;
	}

	/**
	 * Matches a() equal to "text", or b() equal to json, xml, html or webviewhtml. Form data
	 * matches only when the whole string is exactly "application/x-www-form-urlencoded", so one
	 * with a charset parameter does not.
	 */
	private boolean isText(v mediaType) {
		if (mediaType.a() != null && mediaType.a().equals("text")) {
			return true;
		}
		if (mediaType.b() != null) {
			if (mediaType.toString().equals("application/x-www-form-urlencoded")
					|| mediaType.b().equals("json") || mediaType.b().equals("xml") || mediaType.b().equals("html")
					|| mediaType.b().equals("webviewhtml")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the body into an in-memory buffer. An IOException yields a fixed message instead of
	 * failing the request.
	 */
	private String bodyToString(final aa request) {
		try {
			final aa copy = request.e().a();
			final c_2 buffer = new c_2();
			final ab body = copy.d();
			if (body != null) {
				body.writeTo(buffer);
			}
			return buffer.m();
		} catch (final IOException e) {
			return "something error when show requestBody.";
		}
	}

	private void add2Log(StringBuilder sb, String message) {
		sb.append(message);
		// Each entry ends with CRLF, so a whole request or response is logged as one message.
		sb.append("\r\n");
	}

	private void log(String message) {
		JimLog.debug(message);
	}

}
