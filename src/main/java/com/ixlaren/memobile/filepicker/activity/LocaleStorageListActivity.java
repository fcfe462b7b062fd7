/*
 * Offers the entry points of local file picking: a button that just closes, browsing from the
 * filesystem root, and browsing from the external storage root. Both browse choices start
 * LocaleStorageFileListActivity for request 8888 with the start folder and the amounts already
 * selected, and hand it the static path listener. A 9999 result from that screen, or send here
 * with a non-empty selection, ends this screen with 9999 so the chain of screens closes together.
 * onResume redraws the selected count and total size, because the file list changes that shared
 * state while this screen is hidden.
 */
package com.ixlaren.memobile.filepicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseActivity;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.filepicker.callback.OnCallBackPathListener;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBarListener;
import com.ixlaren.mmuilayer.button.ColorBackgroundButton;

public class LocaleStorageListActivity extends BaseActivity<IBasePresenter> implements View.OnClickListener {
    //已选中文件大小全局变量，用于传递至文件列表中-----------------
    public final String intent_hasSelect = "hasSelcet";//已选文件路径集合
    /**
     * Extra keys shared with LocaleStorageFileListActivity, which reads the same literal strings.
     */
    public final static String intent_hasSelectFileSize = "hasSelcetFileSize";//已选文件大小
    public final static String intent_hasSelectNum = "hasSelcetNum";//已选文件个数
    /**
     * Values received in this screen's own extras and forwarded unchanged to each file list; 0
     * when the extras are absent.
     */
    public int intentselectedNum = 0;
    public long intentselectedFileSize = 0;

    private TextView selectFileSizeTextView;
    private ColorBackgroundButton localefileSendButton;
    /**
     * Set by the caller before this screen opens, then passed on to the file list, which reports
     * each add and remove through it.
     */
    public static OnCallBackPathListener listener;
    private NavigationBar mTopbar;
    private View mView;
    private String extSdCardPath;
    /**
     * The file list sets this to true just before it finishes on send.
     */
    public static boolean toFinish = false;//用于判断本界面的finish是否由发送按钮引起的
    public static String refreshUI = "refreshLocaleFileMain";

    public LocaleStorageListActivity() {
    }

    public static void setOnCallBackPathListener(OnCallBackPathListener onCallBackPathListener) {
        listener = onCallBackPathListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so a value left from an earlier send does not carry into a new instance.
        toFinish = false;
        initData();
        initListener();
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.activity_localstoragelist);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intentselectedNum = bundle.getInt(intent_hasSelectNum);
            intentselectedFileSize = bundle.getLong(intent_hasSelectFileSize);
        }
        mTopbar = (NavigationBar) getViewById(R.id.mTopBar);
        //设置标题
        TopBarBuilder.buildCenterTextTitle(mTopbar, getContext(), String.format(getString(R.string.hasselect_count), FilePickerActivity.mSelectFilePaths.size()));
        TopBarBuilder.buildLeftArrowTextById(mTopbar, getContext(), R.string.back);

        localefileSendButton = (ColorBackgroundButton) getViewById(R.id.localefile_send_btn);
        selectFileSizeTextView = (TextView) getViewById(R.id.localefile_bottom_tv);
    }

    @Override
    public void initData() {
        // mTotalSize is used directly as the text, with no formatting.
        selectFileSizeTextView.setText(FilePickerActivity.mTotalSize);
    }

    @Override
    public void initListener() {
        getViewById(R.id.localefile_download).setOnClickListener(this);
        getViewById(R.id.localefile_ram).setOnClickListener(this);
        getViewById(R.id.localefile_sdcard).setOnClickListener(this);
        localefileSendButton.setOnClickListener(this);

        mTopbar.setNavigationBarListener(new NavigationBarListener() {
            @Override
            public void onClick(ViewGroup containView, NavigationBar.Location location) {
                switch (location) {
                    case LEFT_FIRST:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the shared count and size anew on each resume instead of reusing the values this
        // screen was started with.
        mTopbar.setTextByLocation(NavigationBar.Location.CENTER, String.format(getString(R.string.hasselect_count), FilePickerActivity.mSelectFilePaths.size()));
        selectFileSizeTextView.setText(FilePickerActivity.mTotalSize);
    }

    @Override
    public void onClick(View v) {
        // This choice only closes the screen, returning to whatever opened it.
        if (v.getId() == R.id.localefile_download) {
            finish();
        } else if (v.getId() == R.id.localefile_ram) {
            Bundle bundle = new Bundle();
            // "/" starts browsing at the filesystem root; the file list treats that folder as its
            // top level, so back from there closes the list.
            bundle.putString("startPath", "/");
            bundle.putString("title", getString(R.string.bxfile_ram));
            bundle.putLong(intent_hasSelectFileSize, intentselectedFileSize);
            bundle.putInt(intent_hasSelectNum, intentselectedNum);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            navigatorToActivityForResult(intent, LocaleStorageFileListActivity.class, 8888);
            // The listener is read only on item clicks in the file list, so setting it right after
            // the launch call still comes before any use.
            LocaleStorageFileListActivity.setOnCallBackPathListener(listener);
        } else if (v.getId() == R.id.localefile_sdcard) {
            Bundle bundle = new Bundle();
            bundle.putString("startPath", Environment.getExternalStorageDirectory().getAbsolutePath());
            bundle.putString("title", getString(R.string.bxfile_sdcard));
            bundle.putLong(intent_hasSelectFileSize, intentselectedFileSize);
            bundle.putInt(intent_hasSelectNum, intentselectedNum);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            navigatorToActivityForResult(intent, LocaleStorageFileListActivity.class, 8888);
            LocaleStorageFileListActivity.setOnCallBackPathListener(listener);
        } else if (v == localefileSendButton) {
            if (FilePickerActivity.mSelectFilePaths.size() <= 0) {
                ToastUtils.showShort(getString(R.string.please_selectFile_todo));
            } else {
                // Same result code the file list uses on send, so both ways out report 9999
                // upward.
                setResult(9999);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 9999 result for the browse request closes this screen; backing out of the file
        // list sets no result, so this screen stays open.
        if (requestCode == 8888 && resultCode == 9999) {
            setResult(9999);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The file list holds its own static copy and clears it in its own onDestroy. A rotation's
        // new instance still passes this one on, so it stays then.
        if (!isChangingConfigurations()) {
            listener = null;
        }
    }

}
