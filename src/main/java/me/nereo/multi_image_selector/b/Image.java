package me.nereo.multi_image_selector.b;

/** A picture on the device. */
public class Image extends MediaItem {

    public Image(String path, String name, long time, long size, String type) {
        super(path, name, time, size, type);
    }
}
