package com.ixlaren.memobile.filepicker;

import com.ixlaren.memobile.filepicker.activity.FilePickerActivity;
import com.ixlaren.memobile.utils.file.FileUtils;

import java.io.File;

/**
 * Counts and sizes of the current file selection.
 */
public class LocalFileSelectManager {

    public int getCurrentSelectfileNum() {
        return FilePickerActivity.mSelectFilePaths.size();
    }

    /**
     * Size text of the selected files plus the given bytes already chosen elsewhere.
     */
    public String getFilesSizesAddSelected(long selectedSize) {
        long total = selectedSize;
        for (String path : FilePickerActivity.mSelectFilePaths) {
            total += new File(path).length();
        }
        return FileUtils.convertFileSize(total);
    }
}
