/*
 * Holds one row of FILE_RECV_ORM as plain fields with getters and setters. FileRecvOrmDao reads
 * and writes it column by column, and FileIdMappingOrmTransformer converts it to and from
 * FileRecv.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A received file. Table FILE_RECV_ORM.
 */
public class FileRecvOrm {

    /**
     * Primary key of the row. This DAO does not generate it, so it must be set before insert.
     */
    private String id;
    private String fileName;
    /**
     * Boxed so that a NULL FILE_SIZE column stays null here instead of becoming 0.
     */
    private Long fileSize;
    private String filePath;
    private Long createTime;

    public FileRecvOrm() {
    }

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

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
