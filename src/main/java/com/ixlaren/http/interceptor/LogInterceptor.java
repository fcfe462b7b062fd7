/*
 * Logs each request and its outcome through JimLog at debug level, unless the request carries the
 * disable_log header, which is then stripped before proceeding. intercept proceeds the chain and
 * passes the request with either the response or the thrown IOException to log, which builds one
 * text block: a request section, then a response section or an exception stack trace. The block is
 * written in a finally, so it is emitted even if reading the response body fails. Text bodies are
 * copied into the log, and a response whose body was read is rebuilt with a fresh body so callers
 * can still consume it.
 */
package com.ixlaren.http.interceptor;

import com.ixlaren.common.Strings;
import com.ixlaren.common.log.JimLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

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
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        boolean disableLog = LogConstants.isDisableLog(request);
        Response result;
        if (disableLog) {
            result = chain.proceed(LogConstants.removeRequestHeaders(request, LogConstants.DISABLE_LOG));
        } else {
            try {
                // The response from log is used rather than the one from chain.proceed, because
                // logging may have consumed the original body and replaced it with a rebuilt copy.
                result = log(request, chain.proceed(request), null);
            } catch (IOException ex) {
                // The failure is logged together with the request and then rethrown, so the caller
                // still sees the exception.
                log(request, null, ex);
                throw ex;
            }
        }
        return result;
    }

    /**
     * Normally exactly one of response and ex is set; with both null only the request section is
     * logged. Returns response, or the rebuilt one from logForResponse when its body was read.
     */
    protected Response log(Request userRequest, Response response, Exception ex) throws IOException {
        Request networkRequest = null;
        StringBuilder logSb = new StringBuilder();
        if (null != response) {
            // If response.networkResponse() carries its own request, that request is logged as the
            // forwarded one. Otherwise the user's request is used for both.
            Response networkResponse = response.networkResponse();
            if (null != networkResponse) {
                networkRequest = networkResponse.request();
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

    /**
     * Method, url and body come from the user's request, while headers come from the network
     * request, which may carry headers added further down the chain.
     */
    private void logForRequest(Request userRequest, Request networkRequest, StringBuilder logSb) {
        add2Log(logSb, "                        [request]                        ");
        String userUrl = userRequest.url().toString();
        String networkUrl = networkRequest.url().toString();
        Headers networkHeaders = networkRequest.headers();

        add2Log(logSb, "method : " + userRequest.method());
        if (null != networkUrl && !networkUrl.equals(userUrl))  {
            add2Log(logSb, "origin-url : " + userUrl);
            add2Log(logSb, "forward-url : " + networkUrl);
        } else {
            add2Log(logSb, "url : " + userUrl);
        }
        if (null != networkHeaders && networkHeaders.size() > 0) {
            // Headers.toString already ends each header with a newline, so it is appended directly
            // rather than through add2Log.
            logSb.append(networkHeaders.toString());
        }
        RequestBody requestBody = userRequest.body();
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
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

    /**
     * The builder round trip copies the response but shares its body object, so reading clone's
     * body also consumes the original's; that is why a new response carrying a recreated body is
     * returned.
     */
    private Response logForResponse(Response response, StringBuilder logSb) throws IOException {
        add2Log(logSb, "                        [response]                        ");
        Response.Builder builder = response.newBuilder();
        Response clone = builder.build();
        add2Log(logSb, "code : " + clone.code());
        add2Log(logSb, "protocol : " + clone.protocol());
        if (!Strings.isEmpty(clone.message())) {
            add2Log(logSb, "message : " + clone.message());
        }
        logSb.append(response.headers().toString());

        // When clone.isSuccessful() is false, the body is left unread and unchanged.
        if (!clone.isSuccessful()) {
            add2Log(logSb, "no content print for none successful code");
        } else {
            ResponseBody body = clone.body();
            if (null != body) {
                MediaType mediaType = body.contentType();
                if (null != mediaType) {
                    if (isText(mediaType)) {
                        // string() reads the whole body and closes it; the text is wrapped in a
                        // new ResponseBody of the same media type and swapped into a rebuilt
                        // response.
                        String resp = body.string();
                        add2Log(logSb, "content : " + resp);
                        body = ResponseBody.create(mediaType, resp);
                        response = response.newBuilder().body(body).build();
                    } else {
                        add2Log(logSb, "content :  maybe [file part] , too large too print , ignored!");
                    }
                }
            }
        }
        return response;
    }

    /**
     * True when mediaType.type() is "text", the whole string equals the form type, or
     * mediaType.subtype() is json, xml, html or webviewhtml.
     */
    private boolean isText(MediaType mediaType) {
        // For example text/plain, application/json and application/xml count as text, while
        // multipart/form-data and image/png do not.
        return (mediaType.type() != null && mediaType.type().equals("text"))
                || (mediaType.subtype() != null && (mediaType.toString().equals("application/x-www-form-urlencoded")
                || mediaType.subtype().equals("json")
                || mediaType.subtype().equals("xml")
                || mediaType.subtype().equals("html")
                || mediaType.subtype().equals("webviewhtml")
        ));
    }

    /**
     * Writes a rebuilt copy of the request body into an in-memory buffer and decodes it as UTF-8;
     * a missing body yields an empty string, and a write failure leaves the placeholder message as
     * the result.
     */
    private String bodyToString(final Request request) {
        String text = "something error when show requestBody.";
        try {
            final Request copy = request.newBuilder().build();
            UntraceableBuffer buffer = new UntraceableBuffer(new Buffer());
            RequestBody body = copy.body();
            if (body != null) {
                body.writeTo(buffer);
            }
            text = buffer.readUtf8();
        } catch (IOException e) {
            //ignored
        }
        return text;
    }

    /**
     * Every logged line ends in CRLF.
     */
    private void add2Log(StringBuilder sb, String message) {
        sb.append(message);
        sb.append("\r\n");
    }

    /**
     * Single output point: the whole block goes to JimLog.debug as one message.
     */
    private void log(String message) {
        JimLog.debug(message);
    }
}
