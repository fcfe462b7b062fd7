/*
 * Serializable, cloneable value describing one selected picture by local path, remote url, type
 * string, free-form tag and extra info, plus an original flag, a QR-code url and an edit path. The
 * constructors chain down to the five-argument form, and the two-argument one sets the type to
 * "image". Equality uses the first identity present on both sides: path, then url, then tag.
 */
package me.nereo.multi_image_selector.b;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageBean implements Serializable,Cloneable {
    private String path;
    private String url;
    private String type;
    private Object tag;
    private ExtraInfo info;
    private boolean original;
    private String qrCodeUrl;
    private String editPath;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), which catches the checked exception itself, so callers of clone
        // never see it thrown.
        return copy();
    }

    public ImageBean() {
    }

    public ImageBean(String path) {
        this(path, null);
    }

    public ImageBean(String path, String url) {
        // Sets the type to "image" when only path and url are given.
        this(path, url,"image");
    }

    public ImageBean(String path, String url, String type) {
        this(path, url, type, null);
    }

    public ImageBean(String path, String url, String type, Object tag) {
        this(path, url, type, tag, null);
    }

    public ImageBean(String path, String url, String type, Object tag, ExtraInfo info) {
        this.path = path;
        this.url = url;
        this.type = type;
        this.tag = tag;
        this.info = info;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public ExtraInfo getInfo() {
        return info;
    }

    public void setInfo(ExtraInfo info) {
        this.info = info;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof ImageBean)) {
            return false;
        }
        ImageBean targetBean = (ImageBean) obj;
        String targetPath = targetBean.getPath();
        // Path decides only when both beans have a non-empty path; e.g. paths "/a.jpg" and
        // "/b.jpg" are unequal even if their urls match, while an empty path on either side falls
        // through to the url comparison.
        if (!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(this.path)) {
            return targetPath.equals(this.path);
        }
        String targetUrl = targetBean.getUrl();
        if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(this.url)) {
            return targetUrl.equals(this.url);
        }
        Object targetTag = targetBean.getTag();
        // Last resort: both tags must be non-null and of exactly the same class before their own
        // equals is consulted; two distinct beans with no path, url or tag are never equal.
        return targetTag != null && this.tag != null && targetTag.getClass() == this.tag.getClass() && targetTag.equals(this.tag);
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    /**
     * True only for a non-null, non-empty edit path.
     */
    public boolean hasEditPath(){
        return !TextUtils.isEmpty(editPath);
    }

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    /**
     * Shallow copy through Object.clone, so the tag and info references are shared with the source
     * bean; returns null only if cloning throws.
     */
    public ImageBean copy() {
        ImageBean bean = null;
        try {
            bean = (ImageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public String toString() {
        return "path:" + path + "\nurl:" + url + "\ntag:" + tag;
    }
}
