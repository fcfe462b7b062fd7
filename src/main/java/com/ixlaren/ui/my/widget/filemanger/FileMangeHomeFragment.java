/*
 * Lets the user pick local files to send in a chat, grouped into five swipeable tabs (apps,
 * documents, images, audio/video, other), and hands the picked list back when done. Every tab and
 * the full file browser share one selection callback, which toggles files in allsenDiskFiles,
 * enforces the limit held by the LocalFileSelectManager singleton and refreshes the size, title
 * and send-button texts. Setup runs once through initFragment: arguments are read first, then the
 * callback is built before the tabs that receive it, then the select limit is set. Sending, either
 * from the send button or the "sendselectFile" broadcast, passes the list to sendCallback and pops
 * this fragment.
 */
package com.ixlaren.ui.my.widget.filemanger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.widget.filemanger.adapter.HomepageAdapter;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.RefreshBundle;
import com.ixlaren.ui.my.widget.filemanger.fragement.ApkFragment;
import com.ixlaren.ui.my.widget.filemanger.fragement.OfflineBaseFragment;
import com.ixlaren.ui.my.widget.filemanger.fragement.PhotoFragment;
import com.ixlaren.ui.my.widget.filemanger.localefilebrowser.LocaleFileMainFragment;
import com.ixlaren.ui.my.widget.filemanger.utils.FileManagerUtils;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileAssortment;
import com.ixlaren.ui.my.widget.filemanger.utils.LocalFileSelectManager;
import com.ixlaren.ui.my.widget.viewpagerindicator.FileHomeChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileMangeHomeFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final String intent_fileId = "backFile";

    public static final String intent_hasSelect = "hasSelcet";
    public static final String intent_hasSelectSize = "hasSelcetSize";
    public static final String bound_resourceId = "resourceId";
    public static final String intent_talkToNick = "talkToNick";
    /**
     * Static paths and nick are read only when the tabs are built in initLocalFileView, so they
     * must be set before initFragment runs.
     */
    public static String offlineStorePath;
    public static String my_loginId;
    public static String parentPath;

    public static int m_setCurrentItem = 0;

    public static String talkToNick = "";

    private Button sendButton, size_previewButton;

    private TopNavigationBarView mTopbar;
    /**
     * Static, so it is shared by every instance; onResume checks it, resets it and closes the
     * screen.
     */
    public static boolean toFinish = false;

    private LinearLayout recent_layout, local_layout;

    private CallbackInterface sendCallback;


    /**************************************文件管理************************************************/
    private HomepageAdapter localFileadapter;
    private LocalFileAssortment assortment;
    private OfflineBaseFragment localFileapkFragment;
    private OfflineBaseFragment localFiledocFragment;
    private PhotoFragment localFilephotoFragment;
    private OfflineBaseFragment localFilevideoFragment;
    private OfflineBaseFragment localFileotherFragment;
    /**************************************文件管理************************************************/

    public List<OfflineDbTrasmission> allsenDiskFiles = new ArrayList<OfflineDbTrasmission>();

    /**
     * Running total in bytes of the selected files; changeSize rebuilds it from zero on each
     * change instead of adding or subtracting.
     */
    public int intentLocalRequestNum = 7;

    protected long currentToalfilesize = 0;


    private finishCallBack SelectcallBack;


    /**
     * Container id for the full browser opened from the left button; 0 means fall back to the
     * activity's main_fragment_layout.
     */
    private int resourceId = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_file_manager_home_view;
    }

    public boolean hasInit = false;

    @Override
    public void initFragment() {
        // The hasInit guard makes repeated initFragment calls do nothing. The order matters:
        // initUIView reads maxSize from the arguments before initData uses it.
        if (!hasInit) {
            FileMangeHomeFragment.toFinish = false;
            initUIView();
            initData();
            initListener();
            hasInit = true;
        }
    }

    public void initData() {
        super.initData();
        // The manager is a shared singleton, so clear() drops any selection left over from an
        // earlier use of this screen.
        bfm = LocalFileSelectManager.getInstance();
        bfm.setLimitMax(true);
        bfm.clear();
        // A "max" argument in the bundle overrides the default limit of 5; the getInt default of
        // -1 means none was given.
        if (maxSize != -1) {
            bfm.setMaxCanSelect(maxSize);
        } else {
            bfm.setMaxCanSelect(5);//默认选择5个文件
        }
    }

    /**
     * Filled from the "max" argument in initUIView; -1 means none was given.
     */
    private int maxSize = -1;

    @Override
    public void initUIView() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            resourceId = bundle.getInt(bound_resourceId);
            maxSize = bundle.getInt("max", -1);
        }
        mTopbar = (TopNavigationBarView) getViewById(R.id.filemang_home_topbar);
        mTopbar.initView(getResources().getString(R.string.all_localeFile), R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.fileselect),
                getResources().getString(R.string.cancel), 0, 0);
        mTopbar.getRight_btn().setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
        sendButton = (Button) getViewById(R.id.send);
        size_previewButton = (Button) getViewById(R.id.size_preview);
        // The callback must exist before initLocalFileView, because each tab stores the
        // SelectcallBack reference when it is created and would otherwise keep null.
        initSelectCallback();
        initLocalFileView();
    }

    private void initSelectCallback() {
        SelectcallBack = new finishCallBack() {

            @Override
            public void changeSize(OfflineDbTrasmission file) {
                boolean listhas = false;
                int indexfromList = -1;
                for (int i = 0; i < allsenDiskFiles.size(); i++) {
                    OfflineDbTrasmission item = allsenDiskFiles.get(i);
                    if (item.getFileID() != null && item.getFileID().equals(file.getFileID())) {
                        listhas = true;
                        indexfromList = i;
                        break;
                    } else if (file.isIsfromSdCard() | item.isIsfromSdCard()) {
                        if (item.getFilepath() != null && item.getFilepath().equals(file.getFilepath())) {
                            listhas = true;
                            indexfromList = i;
                            break;
                        }
                    }
                }
                if (listhas && indexfromList >= 0) {
                    allsenDiskFiles.remove(indexfromList);
                } else {
                    //如果超过了最大选择次数，则返回
                    boolean limitMax = bfm.isLimitMax();
                    // Checks equality with the manager's count, which is synced to the list size
                    // at the end of every call that gets past this point. A blocked add returns
                    // here, before any text is updated.
                    if ((bfm.getCurrentSelectfileNum() == (bfm.getMaxCanSelect())) & (limitMax == true)) {
                        return;
                    } else {
                        allsenDiskFiles.add(file);
                    }

                }


                if (size_previewButton != null) {
                    String sizeString = "";
                    // Sums File.length() over all selected paths. For example, files of 1000 and
                    // 2500 bytes give 3500, which getFilesize formats into the "已选" label. An
                    // empty list clears the label instead.
                    currentToalfilesize = 0;
                    if (allsenDiskFiles.size() > 0) {
                        for (int i = 0; i < allsenDiskFiles.size(); i++) {
                            OfflineDbTrasmission OfflineDbTrasmission1 = allsenDiskFiles.get(i);
                            File presendFile = new File(OfflineDbTrasmission1.getFilepath());
                            currentToalfilesize += presendFile.length();
                        }

                        sizeString = "已选" + FileManagerUtils.getFilesize(currentToalfilesize);
                    } else {

                        sizeString = "";
                    }
                    size_previewButton.setText(sizeString);
                    // The title count sits inside the null check, so it is updated only when the
                    // size button was found.
                    mTopbar.setTitle("已选择(" + allsenDiskFiles.size() + ")个文件");

                }

                sendButton.setText("发送(" + allsenDiskFiles.size() + ")");

                // Keeps the shared manager's count equal to the list size; the limit check above
                // reads this value on the next call.
                LocalFileSelectManager.getInstance().setCurrentSelectfileNum(allsenDiskFiles.size());

            }
        };
    }

    @Override
    public void initListener() {
        super.initListener();
        // Re-registers the same top-bar listeners set in initUIView and adds the send button,
        // which is registered only here.
        mTopbar.getLeft_btn().setOnClickListener(this);
        mTopbar.getRight_btn().setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    public void setSendCallBack(CallbackInterface callback) {
        this.sendCallback = callback;
    }


    /**
     * Builds the five tabs in a fixed order, with the titles list kept parallel to the fragment
     * list for the adapter. The apps tab is browsed under parentPath; the other four use
     * offlineStorePath. The document, video and other tabs, plus the image tab, get the shared
     * assortment. The apps tab gets only the callback.
     */
    public void initLocalFileView() {
        local_layout = (LinearLayout) getViewById(R.id.local_layout);
        assortment = new LocalFileAssortment();
        // assortment is given this fragment, and its docFile, photoFile, albumFile and otherFile
        // lists are what refreshLocalFileUI later pushes into the tabs.
        assortment.init(this);
        // 将要分页显示的View装入数组中
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        ArrayList<String> titleArrayList = new ArrayList<String>();

        Bundle local_bundle = new Bundle();
        local_bundle.putString("type", "apk");
        local_bundle.putString("path", parentPath);
        local_bundle.putString("talkToNick", talkToNick);
        ApkFragment apkFragment = new ApkFragment();
        apkFragment.setArguments(local_bundle);
        apkFragment.setCallBack(SelectcallBack);
        fragmentList.add(apkFragment);
        titleArrayList.add("应用");

        local_bundle = new Bundle();
        local_bundle.putString("path", offlineStorePath);
        local_bundle.putString("talkToNick", talkToNick);
        local_bundle.putString("type", "doc");
        localFiledocFragment = getFragment(local_bundle);
        fragmentList.add(localFiledocFragment);
        titleArrayList.add(getResources().getString(R.string.document));

        localFilephotoFragment = new PhotoFragment();
        local_bundle = new Bundle();
        local_bundle.putString("path", offlineStorePath);
        local_bundle.putString("talkToNick", talkToNick);
        local_bundle.putString("type", "photo");
        localFilephotoFragment.setArguments(local_bundle);
        localFilephotoFragment.setCallBack(SelectcallBack);
        localFilephotoFragment.setLocalFileAssortment(assortment);
        fragmentList.add(localFilephotoFragment);
        titleArrayList.add(getResources().getString(R.string.image));

        local_bundle = new Bundle();
        local_bundle.putString("path", offlineStorePath);
        local_bundle.putString("talkToNick", talkToNick);
        local_bundle.putString("type", "video");
        localFilevideoFragment = getFragment(local_bundle);
        fragmentList.add(localFilevideoFragment);
        titleArrayList.add(getResources().getString(R.string.audio_video));

        local_bundle = new Bundle();
        local_bundle.putString("path", offlineStorePath);
        local_bundle.putString("talkToNick", talkToNick);
        local_bundle.putString("type", "other");
        localFileotherFragment = getFragment(local_bundle);
        fragmentList.add(localFileotherFragment);
        titleArrayList.add(getResources().getString(R.string.other));

        ViewPager local_gridview_vPager = (ViewPager) getViewById(R.id.local_gridview_vPager);

        // Child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        localFileadapter = new HomepageAdapter(getChildFragmentManager(), titleArrayList, fragmentList);
        local_gridview_vPager.setAdapter(localFileadapter);
        local_gridview_vPager.setOnPageChangeListener(new FileHomeChangeListener(this, local_gridview_vPager));

    }

    /**
     * Builds a generic list tab from the given bundle, wired to the shared select callback and
     * assortment like the image tab.
     */
    public OfflineBaseFragment getFragment(Bundle bundle) {
        OfflineBaseFragment m_OfflineBaseFragment = new OfflineBaseFragment();
        m_OfflineBaseFragment.setArguments(bundle);
        m_OfflineBaseFragment.setCallBack(SelectcallBack);
        m_OfflineBaseFragment.setLocalFileAssortment(assortment);
        return m_OfflineBaseFragment;
    }

    /**************************************文件管理************************************************/


    @Override
    public void onClick(View v) {
        // Left button opens the full file browser on top of this screen. It shares the same
        // callback, so files picked there land in the same list, and it gets the byte total
        // already selected.
        if (v == mTopbar.getLeft_btn()) {
            LocaleFileMainFragment localeFileMainFragment = new LocaleFileMainFragment();
            localeFileMainFragment.setSendCallBack(SelectcallBack);
            Bundle bundle = new Bundle();
            long fileSize = 0;
            File itemFile = null;
            for (OfflineDbTrasmission f : allsenDiskFiles) {
                itemFile = new File(f.getFilepath());
                if (itemFile != null) {
                    fileSize += itemFile.length();
                }
            }
            bundle.putLong("hasSelcetFileSize", fileSize);
            // A non-zero resourceId is also forwarded in the bundle, so the browser can place its
            // own fragments in the same container.
            if (resourceId != 0) {
                bundle.putInt("resourceId", resourceId);
                FragmentHelper.addFrag(this, localeFileMainFragment, resourceId, bundle);
            } else {
                FragmentHelper.addFrag(this, localeFileMainFragment, R.id.main_fragment_layout, bundle);
            }


        } else if (v == mTopbar.getRight_btn()) {
            // Right button, set up with the cancel text, just pops back without calling
            // sendCallback.
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == sendButton) {
            if (sendCallback != null) {
                // The send callback receives the live list, not a copy.
                sendCallback.onCallback(ChatView.FuntionEnum.file, allsenDiskFiles);
            }
            FragmentHelper.popBackFragment(getActivity());

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    LocalFileSelectManager bfm;

    /**
     * Pushes the assortment's current lists into the document, image, video and other tabs; the
     * apps tab is not refreshed here. The video tab is fed assortment.albumFile. It must run after
     * initLocalFileView, because the tab fields are set there.
     */
    public void refreshLocalFileUI() {
        RefreshBundle doc_refreshBundle = new RefreshBundle();
        doc_refreshBundle.type = "doc";
        doc_refreshBundle.ParentFilePath = offlineStorePath;
        localFiledocFragment.notifyDataFile(assortment.docFile, doc_refreshBundle);

        RefreshBundle phtoto_refreshBundle = new RefreshBundle();
        phtoto_refreshBundle.type = "photo";
        phtoto_refreshBundle.ParentFilePath = offlineStorePath;

        localFilephotoFragment.notifyPhotoFile(assortment.photoFile, phtoto_refreshBundle);

        RefreshBundle video_refreshBundle = new RefreshBundle();
        video_refreshBundle.type = "video";
        video_refreshBundle.ParentFilePath = offlineStorePath;
        localFilevideoFragment.notifyDataFile(assortment.albumFile, video_refreshBundle);

        RefreshBundle other_refreshBundle = new RefreshBundle();
        other_refreshBundle.type = "other";
        other_refreshBundle.ParentFilePath = offlineStorePath;
        localFileotherFragment.notifyDataFile(assortment.otherFile, other_refreshBundle);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before popping, so a later resume of another instance does not close
        // again.
        if (toFinish) {
            toFinish = false;
            FragmentHelper.popBackFragment(getActivity());
        }
    }

    @Override
    public void getBroadcastReceiverMessage(String action, Object object) {
        // Does the same as the send button: hands over the selection and closes. Other actions are
        // ignored.
        if (action.equals("sendselectFile")) {
            if (sendCallback != null) {
                sendCallback.onCallback(ChatView.FuntionEnum.file, allsenDiskFiles);
            }
            FragmentHelper.popBackFragment(getActivity());
        }
    }

    /**
     * Contract each tab and the file browser call when the user taps a file; the single
     * implementation is built in initSelectCallback.
     */
    public interface finishCallBack {
        void changeSize(OfflineDbTrasmission item);
    }
}
