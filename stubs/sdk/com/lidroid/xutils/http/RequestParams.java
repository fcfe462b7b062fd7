// Stand-in for xUtils 2's RequestParams: headers, query string, form fields and file parts of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Only gathers a request's parts; unlike xUtils, it has no getEntity to turn them into a body.
 */
public class RequestParams {

    /** A file part: either a file or a stream of a known length. */
    static final class FilePart {
        final File file;
        final InputStream stream;
        final long length;

        FilePart(File file) {
            this.file = file;
            this.stream = null;
            // The length is read once here, while xUtils's file body reads it when sending.
            this.length = file.length();
        }

        FilePart(InputStream stream, long length) {
            this.file = null;
            this.stream = stream;
            this.length = length;
        }
    }

    /** A header; overwrite means it replaces earlier ones of the same name. */
    static final class HeaderItem {
        final boolean overwrite;
        final String name;
        final String value;

        HeaderItem(boolean overwrite, String name, String value) {
            this.overwrite = overwrite;
            this.name = name;
            this.value = value;
        }
    }

    private String charset = "UTF-8";
    private final List<HeaderItem> headers = new ArrayList<HeaderItem>();
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();
    private HttpEntity bodyEntity;

    public RequestParams() {
    }

    public RequestParams(String charset) {
        if (charset != null && charset.length() > 0) {
            this.charset = charset;
        }
    }

    String getCharset() {
        return charset;
    }

    public void addHeader(String name, String value) {
        headers.add(new HeaderItem(false, name, value));
    }

    public void setHeader(String name, String value) {
        headers.add(new HeaderItem(true, name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, new FilePart(file));
    }

    public void addBodyParameter(String key, InputStream stream, long length) {
        fileParams.put(key, new FilePart(stream, length));
    }

    /** A ready body; it replaces the form fields and file parts. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        // Earlier form fields and file parts stay in their lists here, whereas xUtils clears them
        // on setBodyEntity.
        this.bodyEntity = bodyEntity;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    List<HeaderItem> getHeaders() {
        return headers;
    }

    List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    Map<String, FilePart> getFileParams() {
        return fileParams;
    }
}
