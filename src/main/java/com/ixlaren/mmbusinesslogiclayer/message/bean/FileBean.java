/*
 * A plain holder for the file carried by a message. FileParser and ImageParser use it as their
 * bean type, and VideoFileBean extends it with video fields.
 */
package com.ixlaren.mmbusinesslogiclayer.message.bean;

import com.ixlaren.mmbusinesslogiclayer.message.AttachmentStatus;

/**
 * The file a message carries.
 */
public class FileBean implements java.io.Serializable {

    private String fileId;
    private String fileName;
    private String extension;
    /**
     * Stays 0 until it is set.
     */
    private long fileLength;
    /**
     * Null until it is set: unlike AttachmentStatus.create, which falls back to Invalidate,
     * nothing here supplies a default.
     */
    private AttachmentStatus fileStatus;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public AttachmentStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(AttachmentStatus fileStatus) {
        this.fileStatus = fileStatus;
    }
}
