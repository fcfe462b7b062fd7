/*
 * Plain record of one received file: its id, name, size, local path and creation time. Each field
 * has a getter and a setter, and none of them checks its value.
 */
package com.ixlaren.resource.model;

/**
 * A file received, with when it arrived.
 */
public class FileRecv {

    private String id;
    private String fileName;
    /**
     * Stays 0 until set; nothing here compares it with the file found at filePath.
     */
    private long fileSize;
    private String filePath;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
