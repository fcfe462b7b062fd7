/*
 * Describes a file to upload as a multipart field: the form name, the file and its content type,
 * tagged as FileUpload. The two constants are common fallback types for text and binary content;
 * the caller chooses which one to pass.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.transport.http.HttpData;

import java.io.File;

public class FileHttpData implements HttpData<File> {
    private final String name;
    private final File value;
    private final String contentType;

    public static final String DEFAULT_TEXT_CONTENT_TYPE = "text/plain";
    public static final String DEFAULT_BINARY_CONTENT_TYPE = "application/octet-stream";

    public FileHttpData(String name, File value, String contentType) {
        this.name = name;
        this.value = value;
        this.contentType = contentType;
    }

    @Override
    public HttpDataType getHttpDataType() {
        return HttpDataType.FileUpload;
    }

    @Override
    public String name() {
        return this.name;
    }

    @Override
    public File value() {
        return value;
    }

    public boolean isText() {
        return false;
    }

    /**
     * Returned as given; a null is not replaced by either default here.
     */
    public String contentType() {
        return contentType;
    }
}
