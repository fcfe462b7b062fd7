package me.nereo.multi_image_selector.e;

import com.ixlaren.view.imageeditor.bean.EditorResult;

import me.nereo.multi_image_selector.b.ImageBean;

/**
 * Holds the caller's callback for editing picked images: it names the files an edit reads and
 * writes, and hears the edit's result.
 */
public final class ImageEditor {

    public interface Callback {
        /** The edit of bean ended with result. */
        void update(ImageBean bean, EditorResult result);

        /**
         * Fills paths: [0] the edited file if there is one, [1] the file to edit, [2] where the
         * edited file goes.
         */
        void buildPaths(ImageBean bean, String[] paths);
    }

    private static Callback callback;

    private ImageEditor() {
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static Callback getCallback() {
        return callback;
    }
}
