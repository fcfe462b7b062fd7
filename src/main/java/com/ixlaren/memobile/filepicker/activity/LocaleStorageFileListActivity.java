/*
 * Browses one folder of device storage at a time and lets the user tick files into a selection
 * held in FilePickerActivity's static state. setData lists a folder's children as sorted BXFile
 * rows and switches between the list and an empty view. Tapping a folder opens it, and the top
 * bar's left button climbs to the parent until the starting folder is reached, where it closes the
 * screen. Tapping a file reports the add or remove to the static listener and refreshes the shown
 * count and size. The send button returns result 9999 so the calling screen can close as well.
 */
package com.ixlaren.memobile.filepicker.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseActivity;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.filepicker.FileManager;
import com.ixlaren.memobile.filepicker.LocalFileSelectManager;
import com.ixlaren.memobile.filepicker.adapter.LocaleFileAdapter;
import com.ixlaren.memobile.filepicker.callback.OnCallBackPathListener;
import com.ixlaren.memobile.filepicker.entity.BXFile;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBarListener;
import com.ixlaren.mmuilayer.button.ColorBackgroundButton;
import com.ixlaren.memobile.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocaleStorageFileListActivity extends BaseActivity<IBasePresenter> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView curDir;
    private AbsListView.OnScrollListener onScrollListener;
    private ListView lv;
    private TextView emptyView;
    /**
     * Folder currently shown; back navigation compares it with startPath and moves to its parent.
     */
    private File curFile;
    /**
     * Backing list shared with the adapter; setData clears and refills this same instance so
     * notifyDataSetChanged picks up the new rows.
     */
    private List<BXFile> data;
    private LocaleFileAdapter adapter;
    private int firstImageFileIndex;
    private ColorBackgroundButton localefile_bottom_btn;
    private TextView localefile_bottom_tv;
    /**
     * Top folder for this screen, taken from the extras; replaced by the external storage root
     * when it is not a directory.
     */
    private String startPath;
    private NavigationBar mTopbar;
    /**
     * Count already selected, copied from the extras; it stays 0 when there are no extras.
     */
    private int intentselectedSize = 0;
    private LocalFileSelectManager fileSelectManager;

    /**
     * Set by the caller just before this screen starts, and cleared in onDestroy unless the screen
     * is being recreated for a configuration change. It is read only
     * on file item clicks.
     */
    static OnCallBackPathListener listener;
    /**
     * Guards onCreate so initData and initListener run at most once per instance.
     */
    private boolean hasInit = false;
    public long intentselectedFileSize = 0;

    public static void setOnCallBackPathListener(OnCallBackPathListener onCallBackPathListener) {
        listener = onCallBackPathListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData and initListener read fields such as curDir, lv and mTopbar that initViews
        // assigns, so initViews must have run before this point.
        if (!this.hasInit) {
            this.hasInit = true;
            initData();
            initListener();
        }
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.view_localefile_browser);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Keys match the ones LocaleStorageListActivity puts; absent keys leave the numbers at
            // 0 and startPath null.
            intentselectedFileSize = bundle.getLong("hasSelcetFileSize");
            startPath = bundle.getString("startPath");
            intentselectedSize = bundle.getInt("hasSelcetNum");
        }

        mTopbar = (NavigationBar) getViewById(R.id.filebrower_main_topbar);
        //设置标题
        TopBarBuilder.buildCenterTextTitle(mTopbar, getContext(), String.format(getString(R.string.hasselect_count), FilePickerActivity.mSelectFilePaths.size()));
        TopBarBuilder.buildLeftArrowTextById(mTopbar, getContext(), R.string.back);

        curDir = (TextView) getViewById(R.id.curDir);
        lv = (ListView) getViewById(R.id.listView);
        emptyView = (TextView) getViewById(R.id.emptyView);
        localefile_bottom_btn = (ColorBackgroundButton) getViewById(R.id.localefile_send_btn);
        localefile_bottom_tv = (TextView) getViewById(R.id.localefile_bottom_tv);
    }

    @Override
    public void initData() {
        // Example: a start path of "/" that is a directory is kept, while a path that is not a
        // directory falls back to the external storage root.
        if (!FileUtils.isDir(startPath)) {
            startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        setData(startPath);
    }

    @Override
    public void initListener() {
        lv.setOnItemClickListener(this);
        localefile_bottom_btn.setOnClickListener(this);
        mTopbar.setNavigationBarListener(new NavigationBarListener() {
            @Override
            public void onClick(ViewGroup containView, NavigationBar.Location location) {
                switch (location) {
                    case LEFT_FIRST:
                        // At the starting folder there is no level above, so the screen closes; in
                        // any deeper folder the parent is listed instead.
                        if (startPath.equals(curFile.getAbsolutePath())) { //即不存在上一级
                            finish();
                        } else {
                            setData(curFile.getParentFile().getAbsolutePath());
                        }
                        break;
                    // RIGHT_FIRST closes the screen from any folder depth.
                    case RIGHT_FIRST:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setData(String dirPath) {
        curDir.setText(dirPath);

        curFile = new File(dirPath);
        // listFiles returns null for a path that is not a readable directory; both that case and
        // an empty folder show the empty view and leave the previous rows in data untouched.
        File[] childs = curFile.listFiles();
        if (childs == null || childs.length == 0) {
            lv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (data != null) {
                data.clear();
            } else {
                data = new ArrayList<>();
            }
            for (File f : childs) {
                BXFile.Builder builder = new BXFile.Builder(f.getAbsolutePath());
                BXFile bxfile = builder.build();
                // The builder can yield null, and such entries are skipped rather than shown.
                if (bxfile != null) {
                    data.add(bxfile);
                }
            }
            // Rows are ordered by BXFile's own natural ordering before display.
            Collections.sort(data);
            initFirstFileIndex();
            // The adapter is created on the first non-empty folder only; later folders reuse it
            // and scroll back to the top row.
            if (adapter == null) {
                adapter = new LocaleFileAdapter<BXFile>(this, data);
                lv.setAdapter(adapter);
                lv.setOnScrollListener(onScrollListener);
            } else {
                adapter.notifyDataSetChanged();
                lv.setSelection(0);
            }
        }

        // Returning to the starting folder resets the left label that entering a subfolder
        // changed, and redraws the total-size line.
        if (startPath.equals(curFile.getAbsolutePath())) {
            mTopbar.setTextByLocation(NavigationBar.Location.LEFT_FIRST, "返回");
            localefile_bottom_tv.setText(FilePickerActivity.mTotalSize);
        }
    }

    private void initFirstFileIndex() {
        firstImageFileIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            BXFile f = data.get(i);
            if (!f.isDir() && f.getMimeType().equals(BXFile.MimeType.IMAGE)) {
                firstImageFileIndex = i;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Send needs at least one selected path; otherwise a toast appears and the screen stays
        // open.
        if (v == localefile_bottom_btn) {
            if (FilePickerActivity.mSelectFilePaths.size() <= 0) {
                ToastUtils.showShort(getString(R.string.please_selectFile_todo));
            } else {
                // toFinish records that this close comes from send, and result 9999 is what
                // LocaleStorageListActivity's onActivityResult waits for before closing itself
                // too.
                LocaleStorageListActivity.toFinish = true;
                setResult(9999);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        BXFile bxfile = data.get(pos);
        // Folders open in place, and the left label switches to the up-one-level text so the back
        // button reads correctly.
        if (bxfile.isDir()) {
            mTopbar.setTextByLocation(NavigationBar.Location.LEFT_FIRST, "上一级");
            setData(bxfile.getFilePath());
        } else {
            // The checkbox is found inside the tapped row so it changes at once without rebuilding
            // the list.
            CheckBox fileCheckBox = (CheckBox) view.findViewById(R.id.fileCheckBox);
            // Membership in the shared path set decides the toggle: a selected path is reported
            // with false (remove), an unselected one with true (add).
            if (FilePickerActivity.mSelectFilePaths.contains(bxfile.getFilePath())) {
                listener.oncallbackPath(bxfile.getFilePath(), false);
                fileCheckBox.setChecked(false);
            } else {
                // When this check returns true, the file is not added and nothing on screen
                // changes.
                if (FileManager.JudgeSelectedCount()) {
                    return;
                }
                listener.oncallbackPath(bxfile.getFilePath(), true);
                fileCheckBox.setChecked(true);
            }
            // Count and total size are read again from FilePickerActivity after the listener call,
            // so they reflect whatever the listener changed.
            mTopbar.setTextByLocation(NavigationBar.Location.CENTER, String.format(getString(R.string.hasselect_count), FilePickerActivity.mSelectFilePaths.size()));
            localefile_bottom_tv.setText(FilePickerActivity.mTotalSize);
        }
    }

    private void refreshNotice() {
        fileSelectManager.getCurrentSelectfileNum();
        String choiceLenth = fileSelectManager.getFilesSizesAddSelected(intentselectedFileSize);
        choiceLenth = String.format(getString(R.string.hasselect_leng_format), choiceLenth);
        localefile_bottom_tv.setText(choiceLenth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference keeps it from outliving this screen. A rotation's new
        // instance still needs it, so it stays then.
        if (!isChangingConfigurations()) {
            listener = null;
        }
    }
}
