package com.ixlaren.resource.model;

/**
 * A file for the IM file server: the local file and the parameters the server takes with it
 * (what it is for, whom it is for, a description).
 */
public class ImUpload {

    private String filePath;
    private String fileName;
    private String fileType;
    private long length;
    private String md5;
    private String type;
    private String targetId;
    private String description;

    public ImUpload(String filePath, String fileName, String fileType, long length, String md5) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.length = length;
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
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

    public String getMd5() {
        return md5;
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
