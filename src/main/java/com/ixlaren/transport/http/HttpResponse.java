/*
 * Wraps a NettyHttpResponse and exposes its body as text, as JSON parsed with Gson, or as a
 * downloaded file with MD5 and length. Headers are copied once, at construction, into the header
 * map inherited from ActionResponse, and getContentDisposition reads them from there. Status,
 * redirect and success checks all delegate to the wrapped response.
 */
package com.ixlaren.transport.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlaren.api.ActionResponse;
import com.ixlaren.common.Strings;
import com.ixlaren.common.log.JimLog;
import com.ixlaren.transport.http.netty.NettyHttpResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;

public class HttpResponse extends ActionResponse<HttpResponse> {

    protected final NettyHttpResponse httpResponse;

    public HttpResponse(NettyHttpResponse httpResponse) {
        this.httpResponse = httpResponse;
        // A null wrapped response is accepted here, but every accessor below dereferences it.
        if (httpResponse != null && httpResponse.getHeaders() != null)
            putHeaders(httpResponse.getHeaders());
    }

    /**
     * 如果返回是一个文件，就用这个方法可以直接拿
     *
     * @return 不是文件返回null
     */
    public File file() {
        return httpResponse.file();
    }

    /**
     * 得到响应text文本,请确定自己的请求是文本类型
     */
    public String content() {
        return httpResponse.content();
    }

    public JsonObject toJson() {
        // A new Gson is built on each call; Gson returns null when the content is null or empty,
        // and throws when the text is not a JSON object.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(content(), JsonObject.class);
    }

    public <C> C toClass(JsonElement element, Class<C> clazz) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(element, clazz);
    }

    public <C> C toClass(Class<C> clazz) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(content(), clazz);
    }

    public <C> C toClass(JsonElement element, Type objectType) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(element, objectType);
    }

    public <C> C toClass(Type objectType) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(content(), objectType);
    }


    /**
     * 对于response是一个文件时，可以得到文件的md5(16进制)
     *
     * @return
     */
    public String fileMD5() {
        return httpResponse.getFileMD5();
    }

    /**
     * 请求的长度，如果是文件就是文件大小
     *
     * @return 字节大小
     */
    public long length() {
        return httpResponse.contentLength();
    }

    @Override
    public String toString() {
        // A file body prints as its file path; otherwise the text body is returned.
        return file() != null ? file().toString() : content();
    }

    @Override
    public boolean isSuccess() {
        return httpResponse.isSuccess();
    }

    /**
     * 返回文件类型
     *
     * @return 文件类型
     */
    public String mimeType() {
        CharSequence mime = httpResponse.mimeType();
        return mime == null ? null : mime.toString();
    }

    @Override
    public String getCode() {
        // The numeric status is turned into text, so 404 becomes "404", and callers compare it as
        // a string.
        return String.valueOf(httpResponse.code());
    }

    /**
     * 已读取的字节数
     *
     * @return
     */
    public long totalRead() {
        return httpResponse.totalRead();
    }

    /**
     * 该请求是否是重定向请求
     *
     * @return
     */
    public boolean isRedirect() {
        return httpResponse.isRedirect();
    }

    public String getLocation() {
        return httpResponse.getLocation();
    }

    public String responseName() {
        return httpResponse.responseFileName();
    }

    public String getContentDisposition(String attribute) {
        if (Strings.isBlank(attribute)) return null;
        String contentDisposition = (String) getHeader("Content-Disposition");
        if (contentDisposition != null) {
            // Each semicolon-separated part is searched for "attribute=", and the first part that
            // contains it wins. For example, with attachment; filename=a%20b.txt and attribute
            // filename, the value a%20b.txt is URL-decoded with the response charset to "a b.txt".
            String[] values = contentDisposition.split(";");
            for (String val : values) {
                String astr = attribute + "=";
                int index = val.indexOf(astr);
                if (index != -1) {
                    String result = val.substring(index + astr.length());
                    // A blank value gives null, as does a charset name that URLDecoder does not
                    // support, which is also logged.
                    if (Strings.isBlank(result)) return null;
                    try {
                        return URLDecoder.decode(result, httpResponse.getCharacterEncoding().name());
                    } catch (UnsupportedEncodingException e) {
                        JimLog.error("#getContentDisposition:URLDecoder.decode exception!!!", e);
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
