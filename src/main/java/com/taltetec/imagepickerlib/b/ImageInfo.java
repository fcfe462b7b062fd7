/*
 * Holds one image's name, path, MIME type, byte size and modification time as read by MediaQuery,
 * plus a picked flag that the list item toggles and ImagePickerView may reset.
 */
package com.taltetec.imagepickerlib.b;

public class ImageInfo {

    private String name;
    private String path;
    private String type;
    private long size;
    /**
     * MediaQuery fills this in milliseconds, multiplying the store's seconds by 1000.
     */
    private long modify;
    /**
     * Starts false; setPicked is the only writer, called from the item click and from
     * ImagePickerView when a callback refuses a change.
     */
    private boolean picked;

    public ImageInfo(String name, String path, String type, long size, long modify) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.size = size;
        this.modify = modify;
    }

    public String getPath() {
        return path;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean selected) {
        this.picked = selected;
    }

    @Override
    public String toString() {
        return "name:" + name + "\npath:" + path + "\ntype:" + type + "\nsize:" + size + "\nmodify" + modify;
    }
}
