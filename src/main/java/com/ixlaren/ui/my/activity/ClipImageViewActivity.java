/*
 * Lets the user crop an image, taken either from a file path in the launching intent or from a new
 * camera photo, in a ClipImageLayout. The crop is saved as a JPEG in a per-user temp directory,
 * and its path goes back to the caller. initData picks the source. With the take-photo flag it
 * launches the camera, and onActivityResult later shows the captured file; otherwise it shows the
 * given path at once. displayImage uses rotateBitmap to fill the shared bitmap field, turned by
 * the rotation stored in the picture. The send button runs clipAndSave on a pool thread, then sets
 * RESULT_OK with the file path extra and finishes.
 */
package com.ixlaren.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.widget.clipheadphoto.ClipImageLayout;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;

public class ClipImageViewActivity extends MyBaseActivity implements
        View.OnClickListener {

    private ClipImageLayout mClipImageLayout;
    /**
     * Loaded image after rotation correction; rotateBitmap writes it and displayImage reads it,
     * and it stays null if getBitmap throws on the first load.
     */
    Bitmap bitmap;
    public TopNavigationBarView mTopbar;
    /**
     * Result of the last crop, scaled to 800 by 800 pixels unless original quality is selected.
     */
    public Bitmap clipBitmap;
    private String backButtonDesc;
    // 裁剪好的图片路径
    private String activityResultFilePath = "";
    /**
     * Path from the launching intent's filePath extra, shown only when no camera capture is
     * requested.
     */
    private String intentImageFilePath = "";
    /**
     * File the camera is told to write to, named in startCamera as tempPath + "/" + current millis
     * + ".jpg"; it is shown on return and deleted after a crop.
     */
    private String takePhotofilePath = "";
    // 发送按钮
    private Button clipButton;
    // 临时图片路径
    public static String tempPath;
    /**
     * Shown by onClick and dismissed by the worker runnable once the result is set.
     */
    private ProgressHUD progressHUD;
    /**
     * Set by the checkbox listener; the STANDARD default makes clipAndSave downscale the crop.
     */
    private ImageOprateUtils.IMAGE_QUAITY sendquality = ImageOprateUtils.IMAGE_QUAITY.STANDARD;
    // 拍照请求码
    public static final int WHAT_CAMERA = 222;
    /**
     * One key serves both the incoming source path and the outgoing result path.
     */
    public static String bound_String_filePath = "filePath";
    public static String bound_String_takePhoto = "takephoto";
    /**
     * Key of the quality extra in the result intent.
     */
    public static String bound_String_sendquality = "isOrignal";
    /**
     * Read from the takephoto extra; it also decides whether clipAndSave deletes the camera file.
     */
    public boolean toTakePhoto = false;
    CheckBox imageQuaityCheckBox;


    /**
     * Rotation read from the picture file in degrees; only values above zero lead to a rotate.
     */
    private int currentRotate;

    @Override
    protected int getLayoutId() {
        return R.layout.tab_my_activity_clipimage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found first, because initData uses mTopbar and mClipImageLayout and
        // initListener attaches to clipButton and the checkbox.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        // Fullscreen hides the status bar while cropping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTopbar = (TopNavigationBarView) findViewById(R.id.topbar_photo_clip);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        clipButton = (Button) findViewById(R.id.bt_send);
        imageQuaityCheckBox = (CheckBox) getViewById(R.id.cb_imagequaity_preview);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();

        // Without extras, toTakePhoto stays false and the empty default path is passed to
        // displayImage.
        if (bundle != null) {
            intentImageFilePath = bundle.getString(bound_String_filePath);
            toTakePhoto = bundle.getBoolean(bound_String_takePhoto, false);
            backButtonDesc = bundle
                    .getString(TopNavigationBarView.bound_String_backDesc);
        }
        // Falls back to the localized back label when the caller passes none.
        if (StringUtils.isEmpty(backButtonDesc)) {
            backButtonDesc = this.getResources().getString(R.string.back);
        }
        // 标题
        mTopbar.initView(
                backButtonDesc,
                R.drawable.public_topbar_back_arrow,
                0, this.getResources().getString(R.string.photo_clip),
                "", 0, 0);
        // 隐藏底线
        mTopbar.getBottomLineView().setVisibility(View.GONE);
        // tempPath is static, so every instance shares it; it must be set before startCamera and
        // clipAndSave build file paths from it.
        tempPath = FilePathConfigUtil.getInstance(this).getFilePath(
                BusinessBroadcastUtils.USER_VALUE_USER_ID,
                FilePathConfigUtil.FileTypeName.Temp, true);

        if (this.toTakePhoto) {
            startCamera();
        } else {
            displayImage(intentImageFilePath);
        }
        // Makes sure the directory exists for the JPEG that clipAndSave writes later; the camera
        // branch already creates it inside startCamera.
        File file = new File(tempPath);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        // 裁剪按钮事件
        clipButton.setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
        //是否原图监听
        CompoundButton.OnCheckedChangeListener originImgeChangeListener=new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked keeps the original resolution; unchecked goes back to STANDARD, which
                // scales the crop to 800 by 800.
                if (isChecked) {
                    sendquality = ImageOprateUtils.IMAGE_QUAITY.ORIGINAL;
                } else {
                    sendquality = ImageOprateUtils.IMAGE_QUAITY.STANDARD;//改成标清
                }
            }
        };
        imageQuaityCheckBox.setOnCheckedChangeListener(originImgeChangeListener);
    }
    
    /**
     * Runs on a pool thread started by onClick. It crops the current view and scales it if needed,
     * deletes the camera source, and saves to a new file whose path stays in
     * activityResultFilePath for the result intent.
     */
    private void clipAndSave(){
        clipBitmap = mClipImageLayout.clip();
        // Scaling ignores aspect ratio: any crop becomes exactly 800 by 800 pixels, with filtering
        // off.
        if (sendquality != ImageOprateUtils.IMAGE_QUAITY.ORIGINAL) {
            // 非原图压缩
            clipBitmap = Bitmap
                    .createScaledBitmap(clipBitmap, 800, 800, false);
        }
        
        if (toTakePhoto) {// 拍照如果裁剪成功则删除源文件
            // The camera file is removed here, once the crop has been taken from it.
            File file = new File(takePhotofilePath);
            file.delete();
        }
        // A new timestamped name on each run, so earlier crops in the temp directory are not
        // overwritten.
        activityResultFilePath = tempPath + "/"
                + System.currentTimeMillis() + ".jpg";
        ImageOprateUtils.savePhotoToSDCard(clipBitmap,
                activityResultFilePath);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    // 照相
    private void startCamera() {
        // Any exception while building or launching the capture intent, such as no camera app,
        // shows a toast and closes the screen.
        try {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(tempPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            takePhotofilePath = tempPath + "/"
                    + System.currentTimeMillis()
                    + ".jpg";
            File mCurrentPhotoFile = new File(takePhotofilePath);
            if (mCurrentPhotoFile.exists()) {
                mCurrentPhotoFile.mkdirs();
            }
            Uri imageFilePath = Uri.fromFile(mCurrentPhotoFile);
            // EXTRA_OUTPUT makes the camera write the full image to takePhotofilePath instead of
            // returning a thumbnail in the result data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
            startActivityForResult(intent, WHAT_CAMERA);
        } catch (Exception e) {
            ToastUtils.show(this, "您的相机暂时无法使用！");
            this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消拍照
        boolean cancelTakePhoto = (resultCode != Activity.RESULT_OK);

        // Only RESULT_OK for the camera request shows the captured photo; a cancel or any other
        // request code closes the activity without an OK result.
        if (requestCode == WHAT_CAMERA & !cancelTakePhoto) {// 照相返回
            displayImage(this.takePhotofilePath);
        } else {
            this.finish();
        }
    }

    /**
     * A missing file or a null decode gives a toast instead of an exception, and the clip layout
     * keeps what it showed before.
     */
    private void displayImage(String showPath) {
        File toFile = new File(showPath);
        if (toFile.exists()) {
            this.rotateBitmap(showPath);
            if (this.bitmap == null) {
                Toast.makeText(this,"图片加载失败",Toast.LENGTH_SHORT).show();
            } else {
                mClipImageLayout.setBitmap(this.bitmap);
            }
        } else {
            Toast.makeText(this,"图片加载失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A RuntimeException is logged and swallowed, leaving bitmap as it was; a degree of 90 leads
     * to rotaingImageView(90, bitmap), while 0 keeps the decoded image.
     */
    private void rotateBitmap(String filepath) {
        try {
            this.bitmap = ImageOprateUtils.getBitmap(filepath);
            this.currentRotate = ImageOprateUtils.readPictureDegree(filepath);
            if (this.currentRotate > 0) {
                this.bitmap = ImageOprateUtils.rotaingImageView(
                        currentRotate, this.bitmap);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes without setting a result.
        if (v == mTopbar.getLeft_btn()) {
            this.finish();
        }
        // 发送（裁剪）
        else if (v == clipButton) {
            //等待提示
            progressHUD = ProgressHUD.show(ClipImageViewActivity.this, this.getResources()
                            .getString(R.string.being_processed), false,
                    true, null, null);
            
            // Cropping and writing the file run off the main thread while the progress dialog
            // shows; the runnable then sets the result and finishes.
            ThreadPoolUtils.execute(new Runnable() {
                
                @Override
                public void run() {
                    clipAndSave();
                    Intent data = new Intent();
                    // The quality extra is this constant string; sendquality only affects the
                    // scaling inside clipAndSave.
                    String isorigenal = "1";
                    data.putExtra(bound_String_filePath,
                            activityResultFilePath);
                    data.putExtra(bound_String_sendquality,
                            isorigenal);
                    ClipImageViewActivity.this.setResult(Activity.RESULT_OK, data);
                    progressHUD.dismiss();
                    ClipImageViewActivity.this.finish();
                    // Replaces the default exit animation with clip_photo_bottom_out and no enter
                    // animation.
                    overridePendingTransition(0, R.anim.clip_photo_bottom_out);

                }
            });
            
        }
    }

}
