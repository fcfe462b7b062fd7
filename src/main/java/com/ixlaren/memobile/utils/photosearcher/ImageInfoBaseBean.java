package com.ixlaren.memobile.utils.photosearcher;

/**
 * One image found in the media store: name, path, MIME type, size, date (ms) and pixel size.
 */
public class ImageInfoBaseBean {
    private String name;
    private String path;
    private String mimeType;
    private long size;
    private long date;
    private int width;
    private int height;

    public ImageInfoBaseBean(String name, String path, String mimeType, long size, long date) {
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
        this.date = date;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
