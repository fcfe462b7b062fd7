/*
 * Tests ImagePickerActivity as started from a plain host activity. setUp writes three small files,
 * lists them in FakeMediaProvider, registers it under the media store authority and clears
 * FileProvider's root cache. startPicker calls ImagePickerActivity.start, takes the started intent
 * from the host and builds the picker from it. The tests then pick from the recent list, take a
 * photo through a resolved camera intent (also across recreation), or go through the multi-image
 * selector and hand its result back to the picker. Each one reads the picked paths from
 * "image_path_list" in the picker's result.
 */
package com.taltetec.imagepickerlib;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.ixlaren.memobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottom picker started by ImagePickerActivity.start: it lists the recent pictures from the
 * media store, and returns the paths of the ones picked under "image_path_list"; its album button
 * opens the multi-image selector, whose picks come back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    /** The media store: the test's pictures, newest first. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Filled by setUp in the order c, b, a; row i of every query is IMAGES.get(i).
         */
        static final List<File> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // URI, selection, arguments and sort order are all ignored: every query gets every
            // file, in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Date values are now - i, so row 0 is the newest: c.png gets 1,700,000,000, b.png one
            // less and a.png two less.
            long now = 1_700_000_000L;
            for (int i = 0; i < IMAGES.size(); i++) {
                File f = IMAGES.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        // _ID is 1-based, so c.png is 1, b.png is 2 and a.png is 3.
                        case BaseColumns._ID: row[c] = i + 1; break;
                        case MediaStore.MediaColumns.DATA: row[c] = f.getAbsolutePath(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = f.getName(); break;
                        // SIZE is the file's real length, which is 7 bytes for each file setUp
                        // writes.
                        case MediaStore.MediaColumns.SIZE: row[c] = f.length(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = "image/png"; break;
                        // Any column not named above gets the date value, not only DATE_ADDED and
                        // DATE_MODIFIED.
                        default: row[c] = now - i; break; // DATE_ADDED / DATE_MODIFIED
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No type is reported for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Files go under pictures in the app's cache; mkdirs leaves an existing folder as it is.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures");
        dir.mkdirs();
        // IMAGES is static, so it is cleared each time to keep the previous test's files out.
        FakeMediaProvider.IMAGES.clear();
        for (String name : new String[]{"c.png", "b.png", "a.png"}) {
            File f = new File(dir, name);
            // Every file gets the same seven bytes; the files differ only in name and path.
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            FakeMediaProvider.IMAGES.add(f);
        }
        // Registered once IMAGES is filled; query reads IMAGES at the time of each query.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // FileProvider keeps the roots it read first, but each test has its own files directory.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // A plain activity to start the picker from; its shadow records the intents it starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ImagePickerActivity startPicker(int maxSelected) {
        // maxSelected is the third argument, and the last is the host's cache directory path; 5
        // and false are passed as they stand.
        ImagePickerActivity.start(host, 5, maxSelected, false, host.getCacheDir().getPath());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        // Fires pre-draw listeners as a first frame would, then idles, so work the picker defers
        // to its first draw or posts has run.
        picker.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * The list is measured and laid out by hand at 1080 by 300 so that it binds its items;
     * findViewHolderForAdapterPosition only finds holders that are laid out.
     */
    private RecyclerView recentList(ImagePickerActivity picker) {
        RecyclerView list = picker.findViewById(R.id.rv_recent_images);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list;
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private static List<String> paths(Intent data) {
        // Gives null if the extra is missing.
        return data.getStringArrayListExtra("image_path_list");
    }

    @Test
    public void pickTwoRecentImages() {
        ImagePickerActivity picker = startPicker(9);
        RecyclerView list = recentList(picker);
        // One item for each file in the provider.
        assertEquals(3, list.getAdapter().getItemCount());

        // Positions 0 and 2 are c.png and a.png, and the result is expected in the order they were
        // picked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        View finish = picker.findViewById(R.id.tv_finish);
        assertTrue(finish.isEnabled());
        finish.performClick();
        // The looper runs for a second before the result is read, so posted or delayed finishing
        // work has run.
        idleFor(1000);

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(FakeMediaProvider.IMAGES.get(0).getAbsolutePath(),
                FakeMediaProvider.IMAGES.get(2).getAbsolutePath()), paths(shadow.getResultIntent()));
    }

    @Test
    public void pickBeyondMaximumIsRefused() {
        // With a maximum of one, the second pick must be refused with a toast and not added.
        ImagePickerActivity picker = startPicker(1);
        RecyclerView list = recentList(picker);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(100);

        assertNotNull(ShadowToast.getLatestToast());
        picker.findViewById(R.id.tv_finish).performClick();
        idleFor(1000);
        // Only the first pick, c.png, is returned.
        assertEquals(Arrays.asList(FakeMediaProvider.IMAGES.get(0).getAbsolutePath()),
                paths(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void shootPictureReturnsItsPath() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the picker finds an app to handle its
        // shoot intent.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ImagePickerActivity picker = startPicker(9);

        picker.findViewById(R.id.tv_shoot).performClick();
        Intent shoot = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI, as FileProvider gives, and not a file path.
        assertEquals("content", output.getScheme());
        // The camera returns no data intent, so the picker must rely on the output it chose
        // itself.
        shadowOf(picker).receiveResult(shoot, Activity.RESULT_OK, null);

        assertTrue(picker.isFinishing());
        List<String> result = paths(shadowOf(picker).getResultIntent());
        assertEquals(1, result.size());
        // The returned path ends with the URI's last path segment, which ties it to the file the
        // camera was told to write.
        assertTrue(result.get(0), result.get(0).endsWith(output.getLastPathSegment()));
    }

    @Test
    public void shootPictureSurvivesRecreationWhileCameraIsOpen() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ImagePickerActivity.start(host, 5, 9, false, host.getCacheDir().getPath());
        // The picker is built through a controller here so that it can be recreated.
        ActivityController<ImagePickerActivity> controller =
                Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(host).getNextStartedActivity()).setup();

        controller.get().findViewById(R.id.tv_shoot).performClick();
        Intent shoot = shadowOf(controller.get()).getNextStartedActivity();
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The system destroys the picker while the camera app is in front, and rebuilds it from
        // its saved state before the camera's result arrives.
        controller.recreate();
        ImagePickerActivity picker = controller.get();
        // The result goes to the new instance, which must still know the output chosen by the old
        // one.
        shadowOf(picker).receiveResult(shoot, Activity.RESULT_OK, null);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> result = paths(shadowOf(picker).getResultIntent());
        assertEquals(1, result.size());
        assertNotNull("path of the shot", result.get(0));
        assertTrue(result.get(0), result.get(0).endsWith(output.getLastPathSegment()));
    }

    @Test
    public void pickTwoImagesInAlbumSelector() throws Exception {
        ImagePickerActivity picker = startPicker(9);
        picker.findViewById(R.id.tv_album).performClick();
        Intent selectorIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), selectorIntent.getComponent().getClassName());

        ActivityController<MultiImageSelectorActivity> controller =
                Robolectric.buildActivity(MultiImageSelectorActivity.class, selectorIntent).setup();
        MultiImageSelectorActivity selector = controller.get();
        GridView grid = selector.findViewById(R.id.mis_grid);
        // The selector fills its grid asynchronously; this polls up to 200 times with 10 ms
        // sleeps, about two seconds in all, idling the looper each time.
        for (int i = 0; i < 200 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount());
        // Commit stays disabled until something is picked.
        assertFalse(selector.findViewById(R.id.mis_commit).isEnabled());

        // Item clicks need no view here; positions 1 and 2 are b.png and a.png.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        selector.findViewById(R.id.mis_commit).performClick();

        ShadowActivity selectorShadow = shadowOf(selector);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, selectorShadow.getResultCode());
        // The selector's result is handed to the picker as the answer to the start it made, and
        // the picker passes it on as its own result.
        shadowOf(picker).receiveResult(selectorIntent, selectorShadow.getResultCode(), selectorShadow.getResultIntent());

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The paths come back in the order they were picked.
        assertEquals(Arrays.asList(FakeMediaProvider.IMAGES.get(1).getAbsolutePath(),
                FakeMediaProvider.IMAGES.get(2).getAbsolutePath()), paths(shadowOf(picker).getResultIntent()));
    }
}
