/*
 * The selection lives in static fields so that the storage and file list screens can read it
 * directly. This activity receives each tick through oncallbackPath and recomputes the size text
 * after every change. It registers itself as LocaleStorageListActivity's listener, starts that
 * screen once, and turns its result into its own.
 */
package com.ixlaren.memobile.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.filepicker.callback.OnCallBackPathListener;
import com.ixlaren.memobile.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Entry of the file picker. Keeps the selection shared by the storage and file lists, opens the
 * storage list, and returns the chosen paths (extra KEY_SELECTED_PATHS, RESULT_OK) once the user
 * sends; a cancel returns RESULT_CANCELED.
 */
public class FilePickerActivity extends Activity implements OnCallBackPathListener {

    public static final String KEY_SELECTED_PATHS = "selected_paths";
    private static final int REQUEST_STORAGE = 1;

    public static final ArrayList<String> mSelectFilePaths = new ArrayList<>();
    public static String mTotalSize = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared and launched only on a fresh start, so a re-created activity neither drops the
        // selection nor opens a second storage list.
        if (savedInstanceState == null) {
            mSelectFilePaths.clear();
        }
        updateTotalSize(this);
        // Registered again on every create, so the listener always points at the current instance.
        LocaleStorageListActivity.setOnCallBackPathListener(this);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, LocaleStorageListActivity.class), REQUEST_STORAGE);
        }
    }

    @Override
    public void oncallbackPath(String path, boolean selected) {
        if (selected) {
            // Duplicate selections are ignored, so each path appears once; deselecting an absent
            // path changes nothing.
            if (!mSelectFilePaths.contains(path)) {
                mSelectFilePaths.add(path);
            }
        } else {
            mSelectFilePaths.remove(path);
        }
        updateTotalSize(this);
    }

    private static void updateTotalSize(Activity activity) {
        long total = 0;
        // Sizes are read from disk on each change. A path that no longer exists adds 0, because
        // File.length returns 0 for it.
        for (String p : mSelectFilePaths) {
            total += new File(p).length();
        }
        mTotalSize = String.format(activity.getString(R.string.hasselect_leng_format), FileUtils.convertFileSize(total));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_STORAGE) {
            // Only result code 9999 sends the selection back, as a copy so that later clearing of
            // the shared list cannot change it. Any other code, including a back press, cancels.
            if (resultCode == 9999) {
                Intent result = new Intent();
                result.putStringArrayListExtra(KEY_SELECTED_PATHS, new ArrayList<>(mSelectFilePaths));
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
