/*
 * Immutable holder of a file's name, type string and byte length, all fixed in the constructor.
 * ImUploadContext reads name and type from it and falls back to its length when given no size.
 */
package com.ixlaren.mmbusinesslogiclayer.http;

/**
 * Name, extension and length of a local file.
 */
public class SimpleFileInfo {

    private final String fileName;
    private final String fileType;
    private final long length;

    public SimpleFileInfo(String fileName, String fileType, long length) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public long getLength() {
        return length;
    }
}
