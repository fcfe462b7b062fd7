/*
 * Lets the user pick pictures from a grid, up to a limit, or take a new photo with the camera app,
 * and returns the picks to the caller. On creation it reads mode, limit and camera visibility from
 * the intent, wires the grid, folder list and buttons, and starts the all-pictures loader.
 * ImageLoaderCallback fills both adapters, and ImageAdapter keeps the picks. The commit button, a
 * grid tap or a camera shot all end in finishWith, which sets RESULT_OK with the picks. The temp
 * photo file is kept in saved state so that a camera result can still find it after the activity
 * is recreated.
 */
package me.nereo.multi_image_selector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaren.memobile.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.a.FolderAdapter;
import me.nereo.multi_image_selector.a.ImageAdapter;
import me.nereo.multi_image_selector.b.Folder;
import me.nereo.multi_image_selector.b.ImageBean;
import me.nereo.multi_image_selector.d.ImageLoaderCallback;
import me.nereo.multi_image_selector.f.FileUtils;

/**
 * Picks pictures from the device, all of them or one folder's, newest first, up to a count; or
 * takes a new one. Returns RESULT_OK with the picks (ArrayList of ImageBean) under
 * {@link #EXTRA_RESULT}.
 */
public class MultiImageSelectorActivity extends FragmentActivity {

    /**
     * The extra keys are the ones MultiImageSelector writes. MODE_SINGLE makes onCreate ignore
     * EXTRA_SELECT_COUNT and allow one pick.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Loader ids. Switching between all pictures and one folder restarts one of these with the
     * same loaderCallback.
     */
    private static final int LOADER_ALL = 1000;
    private static final int LOADER_FOLDER = 1001;
    private static final int REQUEST_CAMERA = 100;

    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private ImageLoaderCallback loaderCallback;
    private TextView commit;
    private ListView folderList;
    private int maxCount;
    /**
     * The file the camera app writes into. It is set before that app starts and read when its
     * result comes back.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path saved by onSaveInstanceState, so a result arriving after
        // recreation still knows which file holds the photo.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }
        setContentView(R.layout.mis_activity_selector);
        Intent intent = getIntent();
        int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // Single mode pins the limit to 1. Otherwise the extra is used, with the builder's default
        // of 9.
        maxCount = mode == MODE_SINGLE ? 1 : intent.getIntExtra(EXTRA_SELECT_COUNT, 9);

        // Cell side in pixels, a third of the screen width: on a 1080 px wide screen each cell is
        // 360 px square.
        int itemSize = getResources().getDisplayMetrics().widthPixels / 3;
        imageAdapter = new ImageAdapter(this, itemSize);
        folderAdapter = new FolderAdapter(this, getString(R.string.mis_folder_all));

        GridView grid = (GridView) findViewById(R.id.mis_grid);
        grid.setAdapter(imageAdapter);
        // toggle refuses a new pick once maxCount are picked, and a toast shows the limit.
        // updateCommit runs either way, so the count on the button stays current.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (!imageAdapter.toggle(position, maxCount)) {
                Toast.makeText(this, getString(R.string.mis_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
            }
            updateCommit();
        });

        folderList = (ListView) findViewById(R.id.mis_folder_list);
        folderList.setAdapter(folderAdapter);
        // Picking a folder hides the list. Row 0 (a null item) reloads every picture, and any
        // other row reloads only the pictures under that folder's path, passed as the "path"
        // argument.
        folderList.setOnItemClickListener((parent, view, position, id) -> {
            folderList.setVisibility(View.GONE);
            Folder<?> folder = folderAdapter.getItem(position);
            if (folder == null) {
                getSupportLoaderManager().restartLoader(LOADER_ALL, null, loaderCallback);
            } else {
                Bundle args = new Bundle();
                args.putString("path", folder.path);
                getSupportLoaderManager().restartLoader(LOADER_FOLDER, args, loaderCallback);
            }
        });
        // The category view only shows or hides the folder list; it does not load anything.
        findViewById(R.id.mis_category).setOnClickListener(v ->
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        View camera = findViewById(R.id.mis_camera);
        // The camera button is visible unless the caller asked for no camera.
        camera.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true) ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(v -> showCamera());

        commit = (TextView) findViewById(R.id.mis_commit);
        // Commit returns the current picks in pick order.
        commit.setOnClickListener(v -> finishWith(imageAdapter.getSelected()));
        findViewById(R.id.mis_back).setOnClickListener(v -> {
            // Going back returns RESULT_CANCELED with no picks.
            setResult(RESULT_CANCELED);
            finish();
        });
        // Runs before anything loads, so the button starts disabled and shows a count of 0.
        updateCommit();

        // The folder click listener reads loaderCallback only when a row is tapped, so assigning
        // it after the listeners are set is enough. initLoader reuses a running loader with this
        // id instead of starting a new one.
        loaderCallback = new ImageLoaderCallback(this, null, imageAdapter, folderAdapter, false);
        getSupportLoaderManager().initLoader(LOADER_ALL, null, loaderCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the path is saved; onCreate turns it back into a File.
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    /**
     * Commit is enabled only with at least one pick. Its text is formatted with the pick count and
     * the limit.
     */
    private void updateCommit() {
        int count = imageAdapter.getSelected().size();
        commit.setEnabled(count > 0);
        commit.setText(getString(R.string.mis_action_done, count, maxCount));
    }

    /**
     * The temp file is created before the camera app starts. If it can't be made, a toast shows
     * and no camera is launched.
     */
    private void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            cameraFile = FileUtils.createTmpFile(this);
        } catch (IOException e) {
            Toast.makeText(this, R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // FileProvider hands out a content URI for the file under this authority. The read and
        // write grant flags let the camera app write the photo through that URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".viewers.fileprovider", cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && cameraFile != null) {
                ArrayList<ImageBean> picks = imageAdapter.getSelected();
                // When the limit is already reached, the new photo cannot join the picks. Its file
                // is deleted and the selector stays open.
                if (picks.size() >= maxCount) {
                    Toast.makeText(this, getString(R.string.mis_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
                    cameraFile.delete();
                    return;
                }
                // The photo is appended after the earlier picks and the selector finishes at once,
                // so the photo never appears in the grid.
                picks.add(new ImageBean(cameraFile.getAbsolutePath()));
                finishWith(picks);
            } else if (cameraFile != null) {
                cameraFile.delete();
            }
        }
    }

    /**
     * Common exit: the picks go under EXTRA_RESULT with RESULT_OK.
     */
    private void finishWith(ArrayList<ImageBean> picks) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, picks);
        setResult(RESULT_OK, data);
        finish();
    }
}
