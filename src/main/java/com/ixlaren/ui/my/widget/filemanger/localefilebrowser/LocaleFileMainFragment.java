/*
 * Fragment for the entry screen of a local file picker. It reads the earlier selection count, the
 * earlier selection size and a container id from its arguments. It shows the current selection
 * from the LocalFileSelectManager singleton in the title, the bottom text and the send button.
 * Tapping a storage row opens a LocaleFileBrowser in that container, which gets the same send
 * callback and starting totals. The "sendselectFile" broadcast pops this fragment, and the
 * refreshUI broadcast redraws the counts.
 */
package com.ixlaren.ui.my.widget.filemanger.localefilebrowser;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.SdCardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeFragment;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileSelectManager;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 本地文件浏览器--分几种情况（内存/sdcard,已选择文件数量，文件大小等）
 *
 */
public class LocaleFileMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 是否关闭
     */
    public static boolean toFinish = false;
    /**
     * 已选择文件数量
     */
    public int intentselectedNum = 0;
    /**
     * 已选择文件大小
     */
    public long intentselectedFileSize = 0;
    /**
     * 已选择文件数量
     */
    public static final String intent_hasSelectNum = "hasSelcetNum";
    /**
     * 已选择文件大小
     */
    public final static String intent_hasSelectFileSize = "hasSelcetFileSize";
    /**
     * 是否选择
     */
    public final String intent_hasSelect = "hasSelcet";
    /**
     * Default container for the browsers this fragment opens; an argument value can replace it.
     */
    private int baseResourceId = R.id.main_fragment_layout;
    /**
     * 刷新对勾状态通知
     */
    public static String refreshUI = "refreshLocaleFileMain";
    /**
     * 直接发送的回调
     */
    private FileMangeHomeFragment.finishCallBack sendCallback;
    /**
     * 当前工具类
     */
    private LocalFileSelectManager bfm;
    /**
     * sd卡的路径
     */
    private String extSdCardPath;
    /**
     * 标题栏控件
     */
    private TopNavigationBarView mTopbar;

    private Button localefileSendButton;
    /**
     * 已选择文件大小
     */
    private TextView selectFileSizeTextView;
    /**
     * 布局控件
     */
    private View mView;
    /**
     * 状态更新的接口
     */
    CallbackInterface refreshUIcallback;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_localefile_main;
    }

    @Override
    public void initFragment() {
        // toFinish is static and shared by every instance, so each init resets it to false.
        toFinish = false;
        initUIView();
        initData();
        // Views are fetched in initUIView before initListener attaches click handlers to them, so
        // this order must stay.
        initListener();
    }

    @Override
    public void initUIView() {
        Bundle bun = getArguments();
        if (bun != null) {
            // Bundle.getInt gives 0 for a missing key, which the check below turns back into the
            // default container.
            baseResourceId = bun.getInt("resourceId");
            intentselectedNum = bun.getInt(intent_hasSelectNum);
            intentselectedFileSize = bun.getLong(intent_hasSelectFileSize);
        }
        if (baseResourceId == 0) {
            baseResourceId = R.id.main_fragment_layout;
        }
        mTopbar = (TopNavigationBarView) getViewById(R.id.localfile_main_topbar);
        mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.localeFile), "", 0, 0);
        localefileSendButton = (Button) getViewById(R.id.localefile_send_btn);
        selectFileSizeTextView = (TextView) getViewById(R.id.localefile_bottom_tv);
        bfm = LocalFileSelectManager.getInstance();
        // The count comes from the manager, not from intentselectedNum; with 0 the title keeps the
        // localeFile text set just above.
        int selnums = bfm.getCurrentSelectfileNum();
        if (selnums > 0) {
            String title = String.format(getString(R.string.hasselect_size_format), selnums);
            mTopbar.setTitle(title);
        }
        // The size carried in the arguments is passed to the manager, and its result fills the
        // size format string.
        selectFileSizeTextView.setText(String.format(getString(R.string.hasselect_leng_format), bfm.getFilesSizesAddSelected(intentselectedFileSize)));
        localefileSendButton.setText(String.format(getString(R.string.file_choosedCnt), selnums));

        // 是否有sdcard2
        extSdCardPath = SdCardUtils.getSecondExterPath(getActivity());
        // When a second storage path exists, the extended-storage row is made visible and the
        // plain sdcard row is hidden.
        if (!TextUtils.isEmpty(extSdCardPath)) {
            View zqview = getViewById(R.id.localefile_sdcard);
            View exttext = getViewById(R.id.show_extr_layout);
            exttext.setVisibility(View.VISIBLE);
            zqview.setVisibility(View.GONE);
            zqview.setBackgroundResource(R.drawable.shape_no_corner_without_bottom);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Expects data[0] to be the size text and data[1] to be the title, both Strings; fewer
        // items or other types throw before any view changes.
        refreshUIcallback = new CallbackInterface() {

            @Override
            public void onCallback(Object... data) {
                String filesize = (String) data[0];
                String title = (String) data[1];
                selectFileSizeTextView.setText(filesize);
                mTopbar.setTitle(title);
            }
        };
    }

    @Override
    public void initListener() {
        getViewById(R.id.localefile_download).setOnClickListener(this);
        getViewById(R.id.localefile_ram).setOnClickListener(this);
        getViewById(R.id.localefile_sdcard).setOnClickListener(this);
        getViewById(R.id.localefile_sdcard1).setOnClickListener(this);
        getViewById(R.id.localefile_extSdcard).setOnClickListener(this);
        localefileSendButton.setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both internal-storage rows open the same path, the primary external storage directory.
        if (v.getId() == R.id.localefile_sdcard1 || v.getId() == R.id.localefile_sdcard) {
            // 打开内置sdcard
            Bundle bundle = new Bundle();
            bundle.putString("startPath", Environment.getExternalStorageDirectory().getAbsolutePath());
            bundle.putString("title", getString(R.string.bxfile_sdcard));
            bundle.putLong(intent_hasSelectFileSize, intentselectedFileSize);
            LocaleFileBrowser browser = new LocaleFileBrowser();
            browser.setSendCallBack(sendCallback);
            bundle.putInt(intent_hasSelectNum, intentselectedNum);
            FragmentHelper.addFrag(this, browser, baseResourceId, bundle);
        } else if (v.getId() == R.id.localefile_extSdcard) {
            // 打开扩展sdcard
            Bundle bundle = new Bundle();
            bundle.putString("startPath", extSdCardPath);
            bundle.putString("title", getString(R.string.bxfile_extsdcard));
            bundle.putLong(intent_hasSelectFileSize, intentselectedFileSize);
            LocaleFileBrowser browser = new LocaleFileBrowser();
            browser.setSendCallBack(sendCallback);
            bundle.putInt(intent_hasSelectNum, intentselectedNum);
            FragmentHelper.addFrag(this, browser, baseResourceId, bundle);
        } else if (v.getId() == R.id.localefile_ram) {
            Bundle bundle = new Bundle();
            // The memory row browses from the filesystem root.
            bundle.putString("startPath", "/");
            bundle.putString("title", getString(R.string.bxfile_ram));
            LocaleFileBrowser browser = new LocaleFileBrowser();
            bundle.putLong(intent_hasSelectFileSize, intentselectedFileSize);
            browser.setSendCallBack(sendCallback);
            bundle.putInt(intent_hasSelectNum, intentselectedNum);
            FragmentHelper.addFrag(this, browser, baseResourceId, bundle);
        } else if (v.getId() == R.id.localefile_download) {
            // The download row only returns to the previous fragment, the same as the back button.
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == mTopbar.getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == localefileSendButton) {
            // The count is read fresh from the manager, so it includes files picked in child
            // browsers, not only intentselectedNum.
            int count = bfm.getCurrentSelectfileNum();
            if (count <= 0) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.please_selectFile_todo));
            }
            else {
                // The broadcast carries no payload, and this fragment also handles it in
                // getBroadcastReceiverMessage by popping itself.
                BusinessBroadcastUtils.sendBroadcast(getActivity(),"sendselectFile",null);
            }
        }

    }

    /**
     * 发送的回调
     */
    public void setSendCallBack(FileMangeHomeFragment.finishCallBack callBack) {
        // The stored callback is handed to every LocaleFileBrowser created in onClick; it is null
        // there if this was never called before a tap.
        this.sendCallback = callBack;

    }

    @Override
    public void getBroadcastReceiverMessage(String action, Object o) {
        //直接发送
        if(action.equals("sendselectFile")){
            // Popping on "sendselectFile" closes this screen after the selected files are sent,
            // whichever fragment sent the broadcast.
            FragmentHelper.popBackFragment(getActivity());
        }
        else if(action.equals(refreshUI)){
            //刷新选中状态
            selectFileSizeTextView.setText(String.format(getString(R.string.hasselect_leng_format), bfm.getFilesSizesAddSelected(intentselectedFileSize)));
            // Redraws the size, title and button like initUIView, but uses the bxfile_choosedCnt
            // format for the button; when the count drops to 0 the title is left as it was.
            int selnums = bfm.getCurrentSelectfileNum();
            if (selnums > 0) {
                String title = String.format(getString(R.string.hasselect_size_format), selnums);
                mTopbar.setTitle(title);
            }
            localefileSendButton.setText(String.format(getString(R.string.bxfile_choosedCnt), selnums));
            // Only a refresh sets the enabled state, so before the first refresh a tap with
            // nothing selected reaches the toast branch in onClick.
            localefileSendButton.setEnabled(selnums > 0);
        }

    }
}
