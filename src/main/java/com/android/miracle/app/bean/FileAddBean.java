/*
 * Carries the seven values used when asking whether a file is already on the server. An object
 * comes either empty from the no-argument constructor and is then filled by setters, or fully set
 * by the seven-argument constructor. There is no validation anywhere, so nulls and any length pass
 * through unchanged.
 */
package com.android.miracle.app.bean;

/**
 * 上传前校验文件是否已在服务器上的参数（字段名即请求参数名）
 */
public class FileAddBean {

    private String md5;
    /**
     * A long here, unlike the string length in FileLoadBean; it is 0 when the object is created
     * empty.
     */
    private long length;
    private String fileName;
    private String fileType;
    private String type;
    private String targetId;
    private String description;

    public FileAddBean() {
    }

    /**
     * Arguments are stored in the order given, with no checks.
     */
    public FileAddBean(String md5, long length, String fileName, String fileType, String type,
                       String targetId, String description) {
        this.md5 = md5;
        this.length = length;
        this.fileName = fileName;
        this.fileType = fileType;
        this.type = type;
        this.targetId = targetId;
        this.description = description;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
