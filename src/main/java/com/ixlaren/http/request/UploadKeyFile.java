/*
 * Describes one file part of a multipart upload: the form field name, the file name sent to the
 * server, and the File itself. The constructor rejects a null file and replaces a blank field name
 * with "file" and a blank file name with the file's own name. The setters skip these checks, so
 * they can store nulls later. equals and hashCode compare all three fields.
 */
package com.ixlaren.http.request;

import com.ixlaren.common.Strings;

import java.io.File;

public class UploadKeyFile {
    private static final String DEFAULT_NAME = "file";

    private String name;
    private String fileName;    //defaults to the file's own name
    private File file;

    public UploadKeyFile(File file) {
        this(null, null, file);
    }

    public UploadKeyFile(String name, File file) {
        this(name, null, file);
    }

    public UploadKeyFile(String name, String fileName, File file) {
        // A null file fails at once with NullPointerException, rather than later when the
        // multipart body is built.
        if (file == null) {
            throw new NullPointerException("UploadKeyFile file==null....");
        }
        if (Strings.isBlank(name)) {
            this.name = DEFAULT_NAME;
        } else {
            this.name = name;
        }
        this.file = file;
        if (Strings.isBlank(fileName)) {
            // For example, new UploadKeyFile(new File("/tmp/a.png")) gets the name "file" and the
            // file name "a.png".
            this.fileName = file.getName();
        } else {
            this.fileName = fileName;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadKeyFile that = (UploadKeyFile) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) return false;
        return file != null ? file.equals(that.file) : that.file == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Combines the three fields with the usual 31 multiplier; null fields contribute 0,
        // matching the null handling in equals.
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (file != null ? file.hashCode() : 0);
        return result;
    }
}
