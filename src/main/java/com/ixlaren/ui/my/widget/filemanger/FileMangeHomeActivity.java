/*
 * Hosts a five-tab local file picker (audio/video, images, documents, apps, other) whose fragments
 * share one selection callback. Tapping a file calls changeSize, which toggles it in
 * allsenDiskFiles, enforces the maximum held by the LocalFileSelectManager singleton and
 * recomputes the total size and labels. It then writes the list size back to the manager so grid
 * cells can check the limit. The chosen list leaves through the send button or a "sendselectFile"
 * broadcast; both broadcast it tagged with fromClass, set it as the result under "choiceList" and
 * finish. Setup order matters: the callback must exist before the tabs are built, and maxSize must
 * be read before the limit is set.
 */
package com.ixlaren.ui.my.widget.filemanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.widget.filemanger.adapter.HomepageAdapter;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.RefreshBundle;
import com.ixlaren.ui.my.widget.filemanger.bean.SelectFileBean;
import com.ixlaren.ui.my.widget.filemanger.fragement.ApkFragment;
import com.ixlaren.ui.my.widget.filemanger.fragement.OfflineBaseFragment;
import com.ixlaren.ui.my.widget.filemanger.fragement.PhotoFragment;
import com.ixlaren.ui.my.widget.filemanger.localefilebrowser.LocaleStorageListActivity;
import com.ixlaren.ui.my.widget.filemanger.utils.FileManagerUtils;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileAssortment;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileSelectManager;
import com.ixlaren.ui.my.widget.viewpagerindicator.FileHomeChangeListener;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileMangeHomeActivity extends BaseScreenFragmentAct implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public static final String intent_talkToNick = "talkToNick";

    /**
     * Static fields are shared by every instance. The talkToNick, parentPath and offlineStorePath
     * values present when the tabs are built are copied into their argument bundles.
     */
    public static int m_setCurrentItem = 0;
    public static String talkToNick = "";
    public static boolean toFinish = false;// 为 true 时在 onResume 中退出当前页面
    public static boolean isFromAppActivity = false;
    public static String parentPath;
    public static String offlineStorePath;
    /**
     * Selected files in selection order. Its size is the count mirrored into
     * LocalFileSelectManager and shown on the send button and title.
     */
    public List<OfflineDbTrasmission> allsenDiskFiles = new ArrayList<OfflineDbTrasmission>();
    /**
     * Rebuilt from zero on each change by summing the on-disk length of every selected path.
     */
    protected long currentToalfilesize = 0;
    public boolean hasInit = false;
    public String fromClass = "";

    private PhotoFragment localFilephotoFragment;
    private OfflineBaseFragment localFilevideoFragment;
    private OfflineBaseFragment localFileotherFragment;
    private OfflineBaseFragment localFiledocFragment;
    private TopNavigationBarView mTopbar;

    private Button size_previewButton;
    private Button sendButton;
    private finishCallBack SelectcallBack;// 已选择文件callback
    private LocalFileAssortment assortment;

    /**
     * -1 means the caller passed no "max" extra, in which case initData falls back to a limit of
     * 5.
     */
    private int maxSize = -1;

    /**
     * Single-method callback handed to the tabs that are given it. The implementation in
     * initSelectCallback toggles the given file in the selected list.
     */
    public interface finishCallBack {
        void changeSize(OfflineDbTrasmission file);// 当用户选择和反选的时候会触发到此对象
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_my_file_manager_home_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initUIView must run before initData, because it reads maxSize from the extras that
        // initData turns into the limit. With "max"=9 the limit becomes 9; in the other order it
        // would always be 5.
        if (!hasInit) {
            toFinish = false;
            initUIView();
            initData();
            initListener();
            hasInit = true;
        }
    }

    LocalFileSelectManager bfm;

    @Override
    public void initData() {
        super.initData();
        // bfm is assigned here and read by changeSize, so selection callbacks depend on initData
        // having run. The shared manager is cleared before this screen's limit is applied.
        bfm = LocalFileSelectManager.getInstance();
        bfm.setLimitMax(true);
        bfm.clear();
        
        if(maxSize != -1){
        	bfm.setMaxCanSelect(maxSize);
        }else{
        	bfm.setMaxCanSelect(5);
        }

       
    }

    @Override
    public void initUIView() {

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {

            this.maxSize = bundle.getInt("max",-1);
            this.isFromAppActivity = bundle.getBoolean("isFromAppActivity");
            this.fromClass = bundle.getString("class");
        }

        mTopbar = (TopNavigationBarView) getViewById(R.id.filemang_home_topbar);

        mTopbar.initView(getString(R.string.cancle), R.drawable.public_topbar_back_arrow, 0,
                getString(R.string.fileselect), getString(R.string.all_localeFile), 0, 0);
        mTopbar.getRight_btn().setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);

        sendButton = (Button) getViewById(R.id.send);
        size_previewButton = (Button) getViewById(R.id.size_preview);

        // The callback must be created before initLocalFileView. The tabs receive SelectcallBack
        // when they are built, so creating it later would leave them holding null.
        initSelectCallback();

        initLocalFileView();

    }

    private void initSelectCallback() {

        SelectcallBack = new finishCallBack() {

            // 选择/反选文件时更新已选列表、已选大小和按钮文字
            @Override
            public void changeSize(OfflineDbTrasmission file) {
                // Searches for the file already in the list. It matches first by equal file IDs.
                // When the IDs differ and either side came from the SD card, it matches by equal
                // file paths.
                boolean listhas = false;
                int indexfromList = -1;
                for (int i = 0; i < allsenDiskFiles.size(); i++) {
                    OfflineDbTrasmission item = allsenDiskFiles.get(i);
                    if (item.getFileID() != null && item.getFileID().equals(file.getFileID())) {
                        listhas = true;
                        indexfromList = i;
                        break;
                    } else {

                        if (file.isIsfromSdCard() | item.isIsfromSdCard()) {
                            if (item.getFilepath() != null
                                    && item.getFilepath().equals(file.getFilepath())) {
                                listhas = true;
                                indexfromList = i;
                                break;
                            }
                        }
                    }
                }

                // A match means a deselect, so the entry is removed without any limit check.
                if (listhas && indexfromList >= 0) {
                    allsenDiskFiles.remove(indexfromList);
                } else {

                    boolean limitMax = bfm.isLimitMax();
                    // 判断如果没达到最大可选数，那么依然添加到集合，否则
                    // 如果不允许limitMax那么也添加到集合
                    if ((bfm.getCurrentSelectfileNum() == bfm.getMaxCanSelect()) & limitMax) {
                        return;
                    }
                    allsenDiskFiles.add(file);

                }

                // The size label and title are only updated when the preview button exists.
                // sizeString stays empty when nothing is selected, which blanks the label, and a
                // missing file adds 0 because File.length() returns 0.
                if (size_previewButton != null) {
                    currentToalfilesize = 0;
                    String sizeString = "";
                    if (allsenDiskFiles.size() > 0) {
                        for (int i = 0; i < allsenDiskFiles.size(); i++) {
                            OfflineDbTrasmission selectedFile = allsenDiskFiles.get(i);
                            File presendFile = new File(selectedFile.getFilepath());
                            currentToalfilesize += presendFile.length();
                        }
                        sizeString = "已选" + FileManagerUtils.getFilesize(currentToalfilesize);
                    }
                    size_previewButton.setText(sizeString);
                    mTopbar.setTitle("已选择(" + allsenDiskFiles.size() + ")" + "个文件");
                }
                sendButton.setText("发送(" + allsenDiskFiles.size() + ")");
                // Writing the list size back keeps the manager's count equal to
                // allsenDiskFiles.size(). That count is what the grid click listener and the limit
                // check above compare against the maximum.
                LocalFileSelectManager.getInstance().setCurrentSelectfileNum(allsenDiskFiles.size());
            }
        };
    }

    @Override
    public void initListener() {
        super.initListener();
        mTopbar.getLeft_btn().setOnClickListener(this);
        mTopbar.getRight_btn().setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Builds the tabs in pager order: 0 video, 1 photo, 2 doc, 3 apk, 4 other. titleArrayList
     * stays index-aligned with fragmentList for HomepageAdapter.
     */
    public void initLocalFileView() {

        assortment = new LocalFileAssortment();
        assortment.init(this);

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        ArrayList<String> titleArrayList = new ArrayList<String>();

        Bundle local_video_bundle = new Bundle();
        local_video_bundle.putString("path", offlineStorePath);
        local_video_bundle.putString("talkToNick", talkToNick);
        local_video_bundle.putString("type", "video");
        localFilevideoFragment = getFragment(local_video_bundle);
        localFilevideoFragment.init(this);
        fragmentList.add(localFilevideoFragment);
        titleArrayList.add(getResources().getString(R.string.audio_video));

        localFilephotoFragment = new PhotoFragment();
        Bundle local_name_bundle = new Bundle();
        local_name_bundle.putString("path", offlineStorePath);
        local_name_bundle.putString("talkToNick", talkToNick);
        local_name_bundle.putString("type", "photo");
        localFilephotoFragment.setArguments(local_name_bundle);
        localFilephotoFragment.setCallBack(SelectcallBack);
        localFilephotoFragment.setLocalFileAssortment(assortment);
        localFilephotoFragment.init(this);
        fragmentList.add(localFilephotoFragment);
        titleArrayList.add(getResources().getString(R.string.image));

        Bundle local_doc_bundle = new Bundle();
        local_doc_bundle.putString("path", offlineStorePath);
        local_doc_bundle.putString("talkToNick", talkToNick);
        local_doc_bundle.putString("type", "doc");
        localFiledocFragment = getFragment(local_doc_bundle);
        localFiledocFragment.init(this);
        fragmentList.add(localFiledocFragment);
        titleArrayList.add(getResources().getString(R.string.document));

        Bundle local_bundle = new Bundle();
        local_bundle.putString("type", "apk");
        local_bundle.putString("path", parentPath);
        local_bundle.putString("talkToNick", talkToNick);

        // The app tab reads parentPath instead of offlineStorePath and gets no assortment and no
        // init call.
        ApkFragment apkFragment = new ApkFragment();
        apkFragment.setArguments(local_bundle);
        apkFragment.setCallBack(SelectcallBack);
        fragmentList.add(apkFragment);
        titleArrayList.add("应用");

        Bundle local_other_bundle = new Bundle();
        local_other_bundle.putString("path", offlineStorePath);
        local_other_bundle.putString("talkToNick", talkToNick);
        local_other_bundle.putString("type", "other");
        localFileotherFragment = getFragment(local_other_bundle);
        localFileotherFragment.init(this);
        fragmentList.add(localFileotherFragment);
        titleArrayList.add(getResources().getString(R.string.other));

        ViewPager local_gridview_vPager = (ViewPager) getViewById(R.id.local_gridview_vPager);
        HomepageAdapter localFileadapter = new HomepageAdapter(getSupportFragmentManager(),
                titleArrayList, fragmentList);
        local_gridview_vPager.setAdapter(localFileadapter);

        local_gridview_vPager.setOnPageChangeListener(new FileHomeChangeListener(this, this,
                local_gridview_vPager));

        // Flags the four tabs that were given the assortment for refresh; the app tab is left out.
        localFiledocFragment.isRefresh = true;
        localFilephotoFragment.isRefresh = true;
        localFilevideoFragment.isRefresh = true;
        localFileotherFragment.isRefresh = true;

    }

    /**
     * Builds a generic tab wired to the shared callback and assortment, so both must already be
     * set when this is called.
     */
    public OfflineBaseFragment getFragment(Bundle bundle) {
        OfflineBaseFragment baseFragment = new OfflineBaseFragment();
        baseFragment.setArguments(bundle);
        baseFragment.setCallBack(SelectcallBack);
        baseFragment.setLocalFileAssortment(assortment);
        return baseFragment;
    }

    @Override
    public void onClick(View v) {
        // Sums the byte size of the current selection and passes that total, not the list itself,
        // to the full storage browser as "hasSelcetFileSize".
        if (v == mTopbar.getRight_btn()) {
           
            Bundle bundle = new Bundle();
            long fileSize=0;
            for(OfflineDbTrasmission f : allsenDiskFiles){
              File  itemFile = new File(f.getFilepath());
              if(itemFile!=null){
                  fileSize+=itemFile.length();
              }
            }
            
            bundle.putLong("hasSelcetFileSize", fileSize);
            ActivityHelper.toAct(this,LocaleStorageListActivity.class, bundle);
            
        } else if (v == mTopbar.getLeft_btn()) {
            finish();
        }else if(v == sendButton){
        	// Broadcasts the selection tagged with fromClass, sets it as the result for a caller
        	// that asked for one, then closes.
        	SelectFileBean selectFileBean = new SelectFileBean(fromClass, allsenDiskFiles);
            BusinessBroadcastUtils.sendBroadcast(this,"Local_FileBrower_Mange_Home_Send_Mult_File", selectFileBean);
            setResult(RESULT_OK, new Intent().putExtra("choiceList", new ArrayList<OfflineDbTrasmission>(allsenDiskFiles)));
        	finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    // ==============================刷新UI===============================
    /**
     * 刷新本地文件UI：19 刷新视频，1 刷新图片，0 刷新文档和其他
     */
    public void refreshLocalFileUI(int type) {
        // The video and photo refreshes are posted to the UI thread, while type 0 updates the
        // document and other tabs directly on the calling thread. Each refresh passes the matching
        // assortment list with offlineStorePath as the parent path. Any other type does nothing.
        if (type == 19) {
            runOnUiThread(new Runnable() {
                public void run() {
                    RefreshBundle video_refreshBundle = new RefreshBundle();
                    video_refreshBundle.type = "video";
                    video_refreshBundle.ParentFilePath = offlineStorePath;
                    localFilevideoFragment.notifyDataFile(assortment.albumFile,
                            video_refreshBundle);
                }
            });

        }
        if (type == 1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    RefreshBundle phtoto_refreshBundle = new RefreshBundle();
                    phtoto_refreshBundle.type = "photo";
                    phtoto_refreshBundle.ParentFilePath = offlineStorePath;
                    localFilephotoFragment.notifyPhotoFile(assortment.photoFile,
                            phtoto_refreshBundle);
                }
            });
        }
        if (type == 0) {
            RefreshBundle doc_refreshBundle = new RefreshBundle();
            doc_refreshBundle.type = "doc";
            doc_refreshBundle.ParentFilePath = offlineStorePath;
            localFiledocFragment.notifyDataFile(assortment.docFile, doc_refreshBundle);
            RefreshBundle other_refreshBundle = new RefreshBundle();
            other_refreshBundle.type = "other";
            other_refreshBundle.ParentFilePath = offlineStorePath;
            localFileotherFragment.notifyDataFile(assortment.otherFile, other_refreshBundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // toFinish is static, so another screen can request the close. It is reset before popping
        // so the pop happens only once.
        if (toFinish) {
            toFinish = false;
            FragmentHelper.popBackFragment(FileMangeHomeActivity.this);
        }
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

        // Lets another screen trigger the same send-and-finish path as the send button.
        if (type.equals("sendselectFile")) {
            SelectFileBean selectFileBean = new SelectFileBean(fromClass, allsenDiskFiles);
            BusinessBroadcastUtils.sendBroadcast(this,"Local_FileBrower_Mange_Home_Send_Mult_File", selectFileBean);
            setResult(RESULT_OK, new Intent().putExtra("choiceList", new ArrayList<OfflineDbTrasmission>(allsenDiskFiles)));
        	finish();
        } else if (type.equals("Local_FileBrower_change_Size_CallBack")) {
            OfflineDbTrasmission file = (OfflineDbTrasmission) mode;
            SelectcallBack.changeSize(file);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
