/*
 * Describes one file part of a multipart upload: the form field name, the file name sent to the
 * server, and the local file. All three constructors end in the three-argument one, which fills in
 * defaults for blank values. Equality and hash code cover all three fields, so two descriptions
 * match only when name, file name and file are all equal.
 */
package com.ixlaren.resource.model;

import com.ixlaren.common.Strings;

import java.io.File;

/**
 * 封装了文件上传的key怎么取，显示名称是什么，文件文件是谁,效果为name="hei_image[]" filename="文件名";
 *
 */
public class UploadKeyFile {

    /**
     * 默认文件描述
     */
    private static final String DEFAULT_NAME = "file";
    private String name;
    private String fileName;
    private File file;

    /**
     * 创建一个默认文件描述，默认为name="file" filename="文件名"
     *
     * @param file 文件
     */
    public UploadKeyFile(File file) {
        this(null, null, file);
    }

    /**
     * 创建一个自定义key的文件描述,默认为name="标识key" filename="文件名"
     *
     * @param name 标识key
     * @param file 文件
     */
    public UploadKeyFile(String name, File file) {
        this(name, null, file);
    }

    /**
     * 创建一个自定义的文件描述
     *
     * @param name     标识key
     * @param fileName 在服务器服务显示的文件名
     * @param file     文件
     */
    public UploadKeyFile(String name, String fileName, File file) {
        // A file is required; a blank name or file name is allowed and replaced by a default
        // below.
        if (file == null)
            throw new NullPointerException("UploadKeyFile file==null....");
        if (Strings.isBlank(name))
            this.name = DEFAULT_NAME;
        else
            this.name = name;
        this.file = file;
        // A blank fileName falls back to the file's own name, so new UploadKeyFile(new
        // File("/tmp/a.png")) gets name "file" and fileName "a.png".
        if (Strings.isBlank(fileName))
            this.fileName = file.getName();
        else
            this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store values as given, without the blank-to-default rule of the constructor, so null
     * can be set here.
     */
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

        // Fields are compared null-safely, since the setters can leave any of them null.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) {
            return false;
        }
        return file != null ? file.equals(that.file) : that.file == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (file != null ? file.hashCode() : 0);
        return result;
    }
}
