/*
 * Abstract base for a named media folder holding items of one MediaItem subtype; subclasses supply
 * name, type label, item list and count, while the public path field decides equality through the
 * cast-based equals below.
 */
package me.nereo.multi_image_selector.b;

import android.text.TextUtils;

import java.util.List;

public abstract class Folder<T extends MediaItem> {
    public String name;
    public String path;

    public abstract String getName();

    public abstract String getType();

    public abstract List<T> getImages();

    public abstract long getCount();

    @Override
    public boolean equals(Object o) {
        // Compared by path as an ImageFolder; any other type falls back to identity
        try {
            if (o == null) {
                return false;
            }
            ImageFolder other = (ImageFolder) o;
            return TextUtils.equals(other.path, path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
