package com.ixlaren.memobile.filepicker.callback;

/**
 * Told each time a file is selected (true) or deselected (false) in the file list.
 */
public interface OnCallBackPathListener {
    void oncallbackPath(String path, boolean selected);
}
