package com.ixlaren.http.interceptor;

import c.c_2;

import com.ixlaren.common.Strings;
import com.ixlaren.common.log.JimLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.s;
import okhttp3.u;
import okhttp3.v;

public class LogInterceptor implements u {

    @Override
    public ac intercept(u.a_2 chain) throws IOException {
        aa request = chain.a();
        boolean disableLog = LogConstants.isDisableLog(request);
        ac result;
        if (disableLog) {
            // Nothing is logged, and the marker header is stripped before the request is passed
            // on.
            result = chain.a(LogConstants.removeRequestHeaders(request, LogConstants.DISABLE_LOG));
        } else {
            try {
                result = log(request, chain.a(request), null);
            } catch (IOException ex) {
                log(request, null, ex);
                throw ex;
            }
        }
        return result;
    }

    /**
     * Builds one message for the request and its response or exception. It returns the response,
     * which may be a rebuilt copy when a text body was read.
     */
    protected ac log(aa userRequest, ac response, Exception ex) throws IOException {
        aa networkRequest = null;
        StringBuilder logSb = new StringBuilder();
        if (null != response) {
            // If response.j() carries its own request, that request is logged as the forwarded
            // one. Otherwise the user's request is used for both.
            ac networkResponse = response.j();
            if (null != networkResponse) {
                networkRequest = networkResponse.a();
            }
        }
        if (null == networkRequest) {
            networkRequest = userRequest;
        }

        logForRequest(userRequest, networkRequest, logSb);
        try {
            if (null != response) {
                response = logForResponse(response, logSb);
            } else if (null != ex) {
                logForException(ex, logSb);
            }
        } finally {
            // Kept in finally so the collected text is still written when reading the response
            // throws.
            log(logSb.toString());
        }
        return response;
    }

    private void logForException(Throwable ex, StringBuilder logSb) {
        add2Log(logSb, "                        [exceptions]                        ");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.flush();
        add2Log(logSb, sw.toString());
    }

    private void logForRequest(aa userRequest, aa networkRequest, StringBuilder logSb) {
        add2Log(logSb, "                        [request]                        ");
        String userUrl = userRequest.a().toString();
        String networkUrl = networkRequest.a().toString();
        s networkHeaders = networkRequest.c();

        add2Log(logSb, "method : " + userRequest.b());
        // Both urls are shown only when they differ.
        if (null != networkUrl && !networkUrl.equals(userUrl))  {
            add2Log(logSb, "origin-url : " + userUrl);
            add2Log(logSb, "forward-url : " + networkUrl);
        } else {
            add2Log(logSb, "url : " + userUrl);
        }
        // Headers come from the forwarded request; the body comes from the user's request.
        if (null != networkHeaders && networkHeaders.a() > 0) {
            logSb.append(networkHeaders.toString());
        }
        ab requestBody = userRequest.d();
        if (requestBody != null) {
            v mediaType = requestBody.contentType();
            if (mediaType != null) {
                add2Log(logSb, "contentType : " + mediaType.toString());
                if (isText(mediaType)) {
                    add2Log(logSb, "content : " + bodyToString(userRequest));
                } else {
                    add2Log(logSb, "content :  maybe [file part] , too large too print , ignored!");
                }

            }
        }
    }

    private ac logForResponse(ac response, StringBuilder logSb) throws IOException {
        add2Log(logSb, "                        [response]                        ");
        ac.a_2 builder = response.i();
        ac clone = builder.a();
        add2Log(logSb, "code : " + clone.c());
        add2Log(logSb, "protocol : " + clone.b());
        if (!Strings.isEmpty(clone.e())) {
            add2Log(logSb, "message : " + clone.e());
        }
        logSb.append(response.g().toString());

        // When clone.d() is false, the body is left unread and unchanged.
        if (!clone.d()) {
            add2Log(logSb, "no content print for none successful code");
        } else {
            ad body = clone.h();
            if (null != body) {
                v mediaType = body.a();
                if (null != mediaType) {
                    if (isText(mediaType)) {
                        // The logged text replaces the body on a rebuilt response. Callers must
                        // use the returned response, not the one passed in.
                        String resp = body.e();
                        add2Log(logSb, "content : " + resp);
                        body = ad.a(mediaType, resp);
                        response = response.i().a(body).a();
                    } else {
                        add2Log(logSb, "content :  maybe [file part] , too large too print , ignored!");
                    }
                }
            }
        }
        return response;
    }

    /**
     * True when mediaType.a() is "text", the whole string equals the form type, or mediaType.b()
     * is json, xml, html or webviewhtml.
     */
    private boolean isText(v mediaType) {
        return (mediaType.a() != null && mediaType.a().equals("text"))
                || (mediaType.b() != null && (mediaType.toString().equals("application/x-www-form-urlencoded")
                || mediaType.b().equals("json")
                || mediaType.b().equals("xml")
                || mediaType.b().equals("html")
                || mediaType.b().equals("webviewhtml")
        ));
    }

    /**
     * Writes the body of a rebuilt copy into a fresh buffer. On IOException the placeholder text
     * is returned.
     */
    private String bodyToString(final aa request) {
        String text = "something error when show requestBody.";
        try {
            final aa copy = request.e().a();
            UntraceableBuffer buffer = new UntraceableBuffer(new c_2());
            ab body = copy.d();
            if (body != null) {
                body.writeTo(buffer);
            }
            text = buffer.readUtf8();
        } catch (IOException e) {
            //ignored
        }
        return text;
    }

    private void add2Log(StringBuilder sb, String message) {
        sb.append(message);
        // Each entry ends with CRLF.
        sb.append("\r\n");
    }

    private void log(String message) {
        JimLog.debug(message);
    }
}
