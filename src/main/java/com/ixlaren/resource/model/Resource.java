package com.ixlaren.resource.model;

import java.io.File;

/**
 * A file of the file server: the local file and its id on the server.
 */
public class Resource {

    private File file;
    private String fileId;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
