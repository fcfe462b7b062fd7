/*
 * Drives the file picker's three activities by hand under Robolectric. FilePickerActivity starts
 * LocaleStorageListActivity for a result, and tapping the SD card there starts
 * LocaleStorageFileListActivity. Robolectric launches neither activity, so each test captures the
 * started intent and builds the next activity from it. The selection is kept in
 * FilePickerActivity's static fields, and the result code 9999 is handed back up the chain with
 * receiveResult until the picker finishes with RESULT_OK.
 */
package com.ixlaren.memobile.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.filepicker.activity.FilePickerActivity;
import com.ixlaren.memobile.filepicker.activity.LocaleStorageFileListActivity;
import com.ixlaren.memobile.filepicker.activity.LocaleStorageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file picker: from the storage list into the SD card, into a folder, select a file, send;
 * the picker returns the chosen path.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /**
     * Inflates each adapter row and compares its fileName text. It throws AssertionError when no
     * row matches, so a missing file fails with its name.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.fileName);
            if (name.contentEquals(row.getText())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void pickFileFromSdCard() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        File docs = new File(sd, "docs");
        // mkdirs returns false when the folder already exists, so isDirectory keeps the setup
        // passing when the folder is left from an earlier run.
        assertTrue(docs.mkdirs() || docs.isDirectory());
        File report = new File(docs, "report.txt");
        try (FileOutputStream out = new FileOutputStream(report)) {
            // 2048 zero bytes, which the picker shows as "2.0KB" (2048 / 1024 = 2.0).
            out.write(new byte[2048]);
        }

        ActivityController<FilePickerActivity> picker = Robolectric.buildActivity(FilePickerActivity.class).setup();
        // The picker starts the storage list as soon as it is set up. Its intent is reused below
        // when the result comes back.
        Intent toStorage = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        ActivityController<LocaleStorageListActivity> storage = Robolectric.buildActivity(LocaleStorageListActivity.class, toStorage).setup();

        storage.get().findViewById(R.id.localefile_sdcard).performClick();
        ShadowActivity.IntentForResult toFiles = shadowOf(storage.get()).getNextStartedActivityForResult();
        assertEquals(LocaleStorageFileListActivity.class.getName(), toFiles.intent.getComponent().getClassName());
        LocaleStorageFileListActivity files = Robolectric.buildActivity(LocaleStorageFileListActivity.class, toFiles.intent).setup().get();

        ListView list = files.findViewById(R.id.listView);
        int dir = indexOf(list, "docs");
        // Tapping a folder row opens it in place, so curDir shows the folder's absolute path and
        // the same list now holds its files.
        list.performItemClick(list.getAdapter().getView(dir, null, list), dir, dir);
        assertEquals(docs.getAbsolutePath(), ((TextView) files.findViewById(R.id.curDir)).getText().toString());
        int row = indexOf(list, "report.txt");
        // Tapping a file row selects it. The path and total size go into FilePickerActivity's
        // static fields rather than into this activity.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        assertEquals(1, FilePickerActivity.mSelectFilePaths.size());
        assertEquals(report.getAbsolutePath(), FilePickerActivity.mSelectFilePaths.get(0));
        assertEquals(files.getString(R.string.hasselect_leng_format, "2.0KB"), FilePickerActivity.mTotalSize);

        files.findViewById(R.id.localefile_send_btn).performClick();
        // Send finishes the file list with the code 9999.
        assertEquals(9999, shadowOf(files).getResultCode());
        // Each parent only learns the result through receiveResult, so the code is passed by hand
        // from the file list to the storage list and then to the picker.
        shadowOf(storage.get()).receiveResult(toFiles.intent, 9999, null);
        assertEquals(9999, shadowOf(storage.get()).getResultCode());
        shadowOf(picker.get()).receiveResult(toStorage, 9999, null);

        // The picker answers 9999 with RESULT_OK and the selected paths under KEY_SELECTED_PATHS.
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        ArrayList<String> chosen = shadowOf(picker.get()).getResultIntent().getStringArrayListExtra(FilePickerActivity.KEY_SELECTED_PATHS);
        assertEquals(report.getAbsolutePath(), chosen.get(0));
    }

    @Test
    public void selectingAFileAfterRotationReachesThePicker() throws Exception {
        File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write(new byte[10]);
        }
        ActivityController<FilePickerActivity> picker = Robolectric.buildActivity(FilePickerActivity.class).setup();
        Intent toStorage = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        ActivityController<LocaleStorageListActivity> storage = Robolectric.buildActivity(LocaleStorageListActivity.class, toStorage).setup();
        // recreate destroys and rebuilds the activity as a rotation would. Both the storage list
        // and the file list go through it before use.
        storage.recreate();
        storage.get().findViewById(R.id.localefile_sdcard).performClick();
        Intent toFiles = shadowOf(storage.get()).getNextStartedActivityForResult().intent;
        ActivityController<LocaleStorageFileListActivity> files = Robolectric.buildActivity(LocaleStorageFileListActivity.class, toFiles).setup();
        files.recreate();

        ListView list = files.get().findViewById(R.id.listView);
        int row = indexOf(list, "note.txt");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The selection still reaches the picker's static list after both activities were rebuilt.
        assertEquals(1, FilePickerActivity.mSelectFilePaths.size());
        assertEquals(note.getAbsolutePath(), FilePickerActivity.mSelectFilePaths.get(0));
    }
}
