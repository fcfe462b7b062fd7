package me.nereo.multi_image_selector.b;

/** A video on the device, with its length in ms. */
public class VideoItem extends MediaItem {
    public long duration;

    public VideoItem(String path, String name, long time, long size, String type, long duration) {
        super(path, name, time, size, type);
        this.duration = duration;
    }
}
