package com.ixlaren.memobile.filepicker;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.filepicker.activity.FilePickerActivity;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.ToastUtils;

/**
 * Limits of the file picker.
 */
public class FileManager {

    public static final int MAX_SELECT_COUNT = 9;

    /**
     * True (and a toast) when no more files may be selected.
     */
    public static boolean JudgeSelectedCount() {
        if (FilePickerActivity.mSelectFilePaths.size() >= MAX_SELECT_COUNT) {
            ToastUtils.showShort(String.format(ResourcesUtil.getResourcesString(R.string.select_file_max), MAX_SELECT_COUNT));
            return true;
        }
        return false;
    }
}
