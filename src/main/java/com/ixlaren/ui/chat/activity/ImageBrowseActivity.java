/*
 * Shows every image message of one conversation in a full-screen pager, starting at the record
 * whose server message id came in the intent. Over the pager, a ScaleLocaltionImageView grows the
 * tapped thumbnail from its on-screen rectangle, and the pager appears once that transform
 * completes. On back, the view shrinks to the thumbnail again only while the user is still on the
 * tapped image; otherwise the activity closes with a slide-out animation. onCreate must run
 * initUIView, then initData, then initListener: each step reads fields the one before it set. The
 * adapter reports close, GIF exit, hide-overlay and long-press events through one callback, and a
 * long press can copy the current original image to external storage.
 */
package com.ixlaren.ui.chat.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FileOperatiorUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.chat.CHAT_OBJECT_TYPE_BEAN;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.imageview.ScaleLocaltionImageView;
import com.android.miracle.widget.photoview.PhotoTextView;
import com.android.miracle.widget.progressbar.RoundProgressBarWidthNumber;
import com.android.miracle.widget.viewpage.ScrollViewPager;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.adapter.ImageBrowseAdapter;
import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.memobile.R;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Listens to its own pager so the "n/total" label and the current list index follow each page
 * change.
 */
public class ImageBrowseActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener {
    private ScrollViewPager mImageViewPager;
    private Bundle mBundle;
    private ImageBrowseAdapter mImageAdapter;

    /**
     * 返回时的当前位置，当前显示页位置
     */
    private int mCheckCurrentIndex, mCurrentViewPagePosition;
    /**
     * mTargetID picks the conversation's chat table; the getters below also return it and the
     * title.
     */
    String mTargetID, mChatTitleString;

    /**
     * When true, onBackPressed and onPause never use the shrink transform, even on the tapped
     * image.
     */
    private boolean mIsPersonHead;

    UserInfo mCheckLoginUserInfo;
    private LinearLayout mBottomLayout;
    private RelativeLayout mRootlayout;
    /**
     * Set on the first pager scroll so the overlay image is hidden only once.
     */
    private boolean mThumbImgeGone = false;
    /**
     * Query order fixes the page order; a pager position modulo the list size gives the index into
     * this list.
     */
    List<Chat> mChatList;
    MessageBaseEntity.CHAT_OBJECT_TYPE mChatType;
    /**
     * mClickPosition is the list index of the tapped record and does not change after initData;
     * onBackPressed and onPause compare against it.
     */
    private int mImageChatTotal, mClickPosition;
    /**
     * Raw pager position, which may include the large offset added in initListener.
     */
    private int mAdapterPosition;
    private PhotoTextView mPhotoIndexTextView;
    ScaleLocaltionImageView mScaleImageView = null;
    /**
     * Bitmap decoded from the tapped image's local file; it is kept so the shrink animation on
     * back can show it.
     */
    private Bitmap mClickBitmap;
    RoundProgressBarWidthNumber mNumBerProcesess;

    /**
     * Built lazily on the first long press and reused after that.
     */
    private ChatBaseDialog mSaveImgDalog;
    //定义参数locationX,locationY,width,height
    private int mLocationX;
    private int mLocationY;

    public static final String key_isHiddenphotoIndex = "isHiddenphotoIndex";
    /**
     * Screen bounds passed in the extras; the overlay transform uses them to start from and return
     * to the thumbnail.
     */
    private int mMaxY, mMinY, mWidth, mHeight;

    @Override
    protected int getLayoutId() {
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onConfigurationChanged replaces this request with SCREEN_ORIENTATION_USER once the
        // device reports landscape.
        setRequestedOrientation(4);
        return R.layout.image_browse_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData looks up views found here, and initListener needs the image count and start
        // position set by initData.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        setHasCustomOutAnim(true);
        mImageViewPager = (ScrollViewPager) getViewById(com.app.coreutillib.R.id.imagebrowser_svp_pager);
        mBottomLayout = (LinearLayout) getViewById(R.id.ll_bottom);
        mRootlayout = (RelativeLayout) getViewById(R.id.roolayout);
        mPhotoIndexTextView = (PhotoTextView) getViewById(com.app.coreutillib.R.id.imagebrowser_ptv_page);
        mNumBerProcesess = (RoundProgressBarWidthNumber) getViewById(R.id.process_round);
        // initListener sets the label text and then makes it visible.
        mPhotoIndexTextView.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        // Reattaching the adapter at the current item rebuilds the pages for the new configuration
        // without moving the user off the image.
        mImageViewPager.setAdapter(mImageAdapter, mImageViewPager.getCurrentItem());
    }

    @Override
    public void initData() {
        mBundle = getIntent().getExtras();
        if (mBundle == null) {
            finish();
        }
        boolean isHiddenphotoIndex = mBundle.getBoolean(key_isHiddenphotoIndex, false);
        if (isHiddenphotoIndex) {
            mPhotoIndexTextView.setVisibility(View.GONE);
        }
        mCheckLoginUserInfo = (UserInfo) mBundle.getSerializable("userInfo");
        CHAT_OBJECT_TYPE_BEAN bean = (CHAT_OBJECT_TYPE_BEAN) mBundle.getSerializable("chatType");
        mChatType = bean.getValue();
        mTargetID = mBundle.getString("targetID", "");
        mChatTitleString = mBundle.getString("title", "");
        String mesSvrID = mBundle.getString("mesSvrID", "");

        // All five extras are required; if any is missing the error is logged and the activity
        // finishes.
        if (mCheckLoginUserInfo == null || mChatType == null || "".equals(mesSvrID)
                || "".equals(mTargetID) || "".equals(mChatTitleString)) {
            LogUtils.e("必须的字段缺失！");
            finish();
        }

        //初始化聊天记录
        String tableName = DbTableUtil.getTableName(Chat.class, mTargetID);
        // Every row of this conversation's table whose "type" column is "3" becomes one page.
        mChatList = DbUtil.queryAllDataByWhere(tableName, Chat.class, "type", "3");
        mImageChatTotal = mChatList.size();
        // Rectangle of the tapped thumbnail; a missing extra becomes 0.
        mLocationX = mBundle.getInt("locationX", 0);
        mLocationY = mBundle.getInt("locationY", 0);
        mMaxY = mBundle.getInt("maxY", 0);
        mMinY = mBundle.getInt("minY", 0);

        mWidth = mBundle.getInt("width", 0);
        mHeight = mBundle.getInt("height", 0);

        mIsPersonHead = mBundle.getBoolean("isPersonHead", false);

        String filePath;
        mScaleImageView = (ScaleLocaltionImageView) findViewById(R.id.scaleimg_click);

        // The overlay needs the thumbnail rectangle and the vertical limits before transformIn
        // starts the enlarge animation.
        mScaleImageView.setDecorViewTop(mRootlayout.getBottom());
        mScaleImageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        mScaleImageView.setOriginalLimtMaxY(mMaxY);
        mScaleImageView.setOriginalLimtminY(mMinY);
        mScaleImageView.transformIn();
        mScaleImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mScaleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //查找点击的图片位置
        mClickPosition = -1;
        Chat chat = null;
        for (int i = 0; i < mImageChatTotal; i++) {
            if (mesSvrID.equals(mChatList.get(i).getMesSvrID())) {
                mClickPosition = i;
                mAdapterPosition = i;
                chat = mChatList.get(i);
                break;
            }
        }
        // If no record matches, browsing starts at the first image; an empty list finishes before
        // the adapter is built.
        if (mClickPosition == -1) {
            // 未找到时默认取第一张图
            if (mImageChatTotal == 0) {
                finish();
                return;
            }
            mClickPosition = 0;
            mAdapterPosition = 0;
            chat = mChatList.get(0);
        }
        //获取本地路径
        filePath = getFilePath(chat);
        mCurrentViewPagePosition = mClickPosition;

        mImageAdapter = new ImageBrowseAdapter(mChatList, this);
        mImageAdapter.setProgressHUD(mNumBerProcesess);
        // objects[0] is the name of the adapter event; each name maps to one reaction below.
        mImageAdapter.setCallBack(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                String funtion = (String) objects[0];
                if (funtion.equals(ImageBrowseAdapter.finishCall)) {
                    onBackPressed();
                } else if (funtion.equals(ImageBrowseAdapter.finishCall_gif)) {
                    mRootlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mBottomLayout.setVisibility(View.INVISIBLE);
                    finishAct();
                } else if (funtion.equals(ImageBrowseAdapter.imgeGoneCall)) {
                    mScaleImageView.setVisibility(View.GONE);
                } else if (funtion.equals(ImageBrowseAdapter.imgelongclick)) {
                    showOperateDialog();
                }
            }
        });

        // Mode 2 finishes the activity; onBackPressed reaches it through transformOut. Mode 1
        // shows the black background and the pager, after transformIn.
        mScaleImageView.setOnTransformListener(new ScaleLocaltionImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                if(mode == 2){
                    finish();
                }else if (mode == 1){
                    mRootlayout.setBackgroundColor(getResources().getColor(R.color.black));
                    mImageViewPager.setVisibility(View.VISIBLE);
                }
            }
        });

        // GIFs skip the enlarge overlay, so the pager is shown on black at once.
        if (filePath.endsWith(".gif")) {
            mRootlayout.setBackgroundColor(getResources().getColor(R.color.black));
            mImageViewPager.setVisibility(View.VISIBLE);
            mScaleImageView.setVisibility(View.GONE);
        }
        //初始化当前图片
        initExitShowImage(filePath);

    }

    /**
     * Fills the overlay with the tapped image so the back transform has something to shrink. A
     * null path leaves the view unchanged; a missing file, an undecodable file or a decode
     * exception shows empty_photo.
     */
    private void initExitShowImage(String filePath) {
        File thumbnailImageFile = null;
        if (filePath != null) {
            thumbnailImageFile = new File(filePath);
        }
        if (thumbnailImageFile != null) {
            if (thumbnailImageFile.exists()) {
                try {
                    mClickBitmap = ImageLoadUtils.getLocalFileBitMap(filePath);
                    if (mClickBitmap != null) {
                        mScaleImageView.setImageBitmap(mClickBitmap);
                    } else {
                        mScaleImageView.setImageResource(R.drawable.empty_photo);
                    }
                } catch (Exception e) {
                    mScaleImageView.setImageResource(R.drawable.empty_photo);
                    e.printStackTrace();
                }

            } else {
                mScaleImageView.setImageResource(R.drawable.empty_photo);
            }
        }
    }

    @Override
    public void initListener() {
        // With no images, no adapter or page listener is attached.
        if (mImageChatTotal == 0) {
            return;
        }
        if (mAdapterPosition > mImageChatTotal) {
            mAdapterPosition = mImageChatTotal - 1;
        }
        // Offsets the start so repeated swipes to the left do not reach position 0. Example: 5
        // images with index 2 tapped gives 2 + 5000 = 5002, and 5002 % 5 = 2, so the label reads
        // "3/5".
        if (mImageChatTotal > 1) {
            // 从中间位置开始，以便左右循环滑动
            mAdapterPosition = mAdapterPosition + mImageChatTotal * 1000;
            mPhotoIndexTextView.setText((mAdapterPosition % mImageChatTotal + 1) + "/" + mImageChatTotal);
            mImageViewPager.setCurrentItem(mAdapterPosition, false);
            mImageViewPager.setAdapter(mImageAdapter, mAdapterPosition);
        } else {
            mImageViewPager.setAdapter(mImageAdapter);
            mPhotoIndexTextView.setText("1/1");
        }
        mPhotoIndexTextView.setVisibility(View.VISIBLE);
        // Turns the raw pager position back into a list index.
        mCurrentViewPagePosition = mAdapterPosition % mImageChatTotal;
        mImageViewPager.addOnPageChangeListener(this);
    }

    /**
     * The clicked item's tag is compared with the save label; the dialog is dismissed after any
     * item is clicked.
     */
    private void showOperateDialog() {
        if (mSaveImgDalog == null) {
            BottomSelectView parentView = new BottomSelectView(this);
            List<String> names = new ArrayList<>();
            names.add(getString(R.string.save_photo));
            parentView.addSelectItem(names, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals(getString(R.string.save_photo))) {
                        saveImage();
                    }
                    mSaveImgDalog.dismiss();
                }
            });
            mSaveImgDalog = new ChatBaseDialog(this, true, true);
            mSaveImgDalog.setBodyView(parentView);
        }
        mSaveImgDalog.showListDialog();
    }

    /**
     * Saves the page being shown, not the tapped one, using its original file (the thumbnail file
     * for GIFs).
     */
    private void saveImage() {
        final String filepath = getOriginalFilePath(mChatList.get(mCurrentViewPagePosition));
        final File srcFile = new File(filepath);
        if (!srcFile.exists()) {
            ToastUtils.show(this, getResources().getString(R.string.save_faile_photo_not_exit));
            return;
        }
        //判断是否可以对SDcard进行操作
        File mediaStorageDir = Environment.getExternalStorageDirectory();
        // If the external storage root is missing and cannot be created, saving stops with a
        // toast.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            ToastUtils.show(this, getResources().getString(R.string.failed_to_access_sd_card));
            return;
        }
        //文件保存路径
        String Images_name = File.separator + "miracle_Images";
        String Images_path = mediaStorageDir.getPath() + File.separator + Images_name;
        File ImagesFile = new File(Images_path);
        if (!ImagesFile.exists()) {
            ImagesFile.mkdirs();
        }
        String copyPath;
        // The extension is the text after the last dot, for example "jpg" for ".../a1.jpg". The
        // random UUID name keeps a new save from overwriting an earlier copy.
        String suffixName = filepath.substring(filepath.lastIndexOf(".") + 1);
        if (suffixName == null) {
            copyPath = mediaStorageDir.getPath() + File.separator + Images_name + File.separator + UUID.randomUUID();
        } else {
            copyPath = mediaStorageDir.getPath() + File.separator + Images_name + File.separator + UUID.randomUUID() + "." + suffixName;
        }
        File copyFile = new File(copyPath);
        // On success, a media-scanner broadcast for the copy makes it show up in the gallery; on
        // failure only a toast appears.
        FileUtil.copyFileToFile(srcFile, copyFile, new FileOperatiorUtils.IFileCopyCallback() {
            @Override
            public void success() {
                ToastUtils.show(ImageBrowseActivity.this, getResources().getString(R.string.save_success));
                //保存图片后发送广播通知媒体库扫描
                Uri fileUri = Uri.fromFile(copyFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(fileUri);
                sendBroadcast(mediaScanIntent);
            }

            @Override
            public void failed(Exception e) {
                ToastUtils.show(ImageBrowseActivity.this, getResources().getString(R.string.save_faile));
            }

            @Override
            public void startCopy() {

            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // The first scroll-state change of any kind hides the overlay; the flag skips the call
        // after that.
        if (!mThumbImgeGone) {
            mScaleImageView.setVisibility(View.GONE);
            mThumbImgeGone = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: position 5003 with 5 images gives index 3 and the label "4/5". The raw value is
        // kept for onBackPressed.
        mAdapterPosition = position;
        mCurrentViewPagePosition = position % mImageChatTotal;
        mPhotoIndexTextView.setText((mCurrentViewPagePosition + 1) + "/"
                + mImageChatTotal);
        mPhotoIndexTextView.setVisibility(View.VISIBLE);
        // Hides the progress indicator that a previous page's download may have left showing.
        mImageAdapter.getProgressHUD().setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A fast repeated back press is ignored, so the exit cannot start twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        try {
            //这里是要查找到原点击的item
            mCheckCurrentIndex = mAdapterPosition % mImageChatTotal;
            if (!mIsPersonHead & (mClickPosition == mCheckCurrentIndex)) {
                mBottomLayout.setVisibility(View.INVISIBLE);
                mImageViewPager.setVisibility(View.INVISIBLE);
                mRootlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                mScaleImageView.setVisibility(View.VISIBLE);
                // The activity finishes only when this transform completes with mode 2.
                mScaleImageView.transformOut();
            } else {
                mRootlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                mBottomLayout.setVisibility(View.INVISIBLE);
                finishAct();
            }
        } catch (Exception e) {
            mRootlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            mBottomLayout.setVisibility(View.INVISIBLE);
            finishAct();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 返回原点击图片时由缩放动画退出，不使用切换动画
        if ((isFinishing() & !mIsPersonHead) & mClickPosition == mCheckCurrentIndex) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void finish() {
        // Every close path, including transform completion and the early exits in initData, sends
        // this broadcast with a null payload first.
        BusinessBroadcastUtils.sendBroadcast(this, "type_local_image_browse", null);
        super.finish();
    }

    private void finishAct() {
        // Called after finish so the closing window plays image_exit and no enter animation runs.
        finish();
        overridePendingTransition(0, R.anim.image_exit);
    }

    public int getmCurrentViewPagePosition() {
        // List index of the page on screen, kept up to date by onPageSelected.
        return mCurrentViewPagePosition;
    }

    public int getclickPosition() {
        return mClickPosition;
    }

    public Bitmap getmClickBitmap() {
        return mClickBitmap;
    }

    public ScrollViewPager getmImageViewPager() {
        return mImageViewPager;
    }

    public UserInfo getuserInfo() {
        return mCheckLoginUserInfo;
    }

    public MessageBaseEntity.CHAT_OBJECT_TYPE getChatType() {
        return mChatType;
    }

    public String getTargetID() {
        return mTargetID;
    }

    public String getChatTitle() {
        return mChatTitleString;
    }

    /**
     * 获取文件名
     */
    public String getFileName(Chat chat) {
        // ChatUtil.analysis turns the stored message into JSON, and the name is attachId + "." +
        // attachExt; for example, id "a1" with ext "png" gives "a1.png".
        String data = ChatUtil.analysis(chat.getType(), chat.getMessage(), mChatType);
        JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(data);
        String attachId = obj.getString("attachId");
        String attachExt = obj.getString("attachExt");
        return attachId + "." + attachExt;
    }


    public String getFilePath(Chat chat) {
        //返回文件路径
        return FilePathConfigUtil.getInstance(this).getFilePath(mCheckLoginUserInfo.getUserId(), MessageBaseEntity.MESSAGE_TYPE.PICTRUE, true) + "/" + getFileName(chat);

    }

    public String getOriginalFilePath(Chat chat) {
        String jsonData = ChatUtil.analysis(chat.getType(), chat.getMessage(), mChatType);
        JSONObject obj = JSONObject.parseObject(jsonData);
        if (obj != null) {
            String suffix = obj.getString("attachExt");
            // GIFs are read from the thumbnail folder and everything else from the original
            // folder; both use the same file name.
            if ("gif".equals(suffix)) {
                return FilePathConfigUtil.getInstance(this).getFilePath(mCheckLoginUserInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_thumbnail, true) + "/" + getFileName(chat);
            }
        }
        return FilePathConfigUtil.getInstance(this).getFilePath(mCheckLoginUserInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_original, true) + "/" + getFileName(chat);
    }

    public String getURL(Chat chat) {
        String data = ChatUtil.analysis(chat.getType(), chat.getMessage(), mChatType);
        String id = com.alibaba.fastjson.JSONObject.parseObject(data).getString("attachId");
        // LinkedHashMap keeps id, s, mac and ticket in insertion order in the query string, which
        // is UTF-8 encoded.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);
        params.put("s", "true");
        params.put("mac", DeviceUtils.getInstance(this).getDeviceId());
        params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
        return ConfigUtil.DOWNLOAD_ADDRESS + "?" + MyHttpUtils.encodeParameters(params, MyHttpUtils.ENCODE_UTF8);
    }

}
