package me.nereo.multi_image_selector.b;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picture or video on the device: where it is, its name, when it was added (ms), its size
 * (bytes) and MIME type. Two items are the same when their paths are.
 */
public abstract class MediaItem implements Serializable {
    public String path;
    public String name;
    public long time;
    public long size;
    public String type;

    public MediaItem(String path, String name, long time, long size, String type) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.size = size;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && TextUtils.equals(((MediaItem) o).path, path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
