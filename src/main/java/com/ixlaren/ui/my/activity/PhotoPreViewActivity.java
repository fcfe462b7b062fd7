/*
 * Previews one photo before it is sent back to the calling screen, either a file named in the
 * launch extras or a fresh shot from the system camera. initData reads the extras and then either
 * starts the camera or calls displayImage directly; after a camera launch, onActivityResult calls
 * displayImage. displayImage loads the bitmap and turns it upright by the degree
 * ImageOprateUtils.readPictureDegree reports for the file. The rotate button and the quality
 * checkbox change currentRotate and sendquality. The send button reads both and returns either the
 * untouched path or a newly saved rotated copy, together with the quality flag and dimensions,
 * through setResult.
 */
package com.ixlaren.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.image.ImageOprateUtils.IMAGE_QUAITY;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.widget.photoview.PhotoView;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;

public class PhotoPreViewActivity extends MyBaseActivity implements View.OnClickListener{

	/**相机返回码*/
	public static final int WHAT_CAMERA = 0x6f;
	
	
	/**相片ID*/
	public static String bound_resourceId = "resourceId";
	
	/**相片路径绑定*/
	public static String bound_String_filePath = "filePath";
	/**相片是否原图发送还是标准图发送*/
	public static String bound_String_sendquality = "isOrignal";
	/**相片宽度*/
	public static String bound_String_width = "width";
	
	/**
	 * Result key for the returned height, used exactly as spelled here.
	 */
	public static String bound_String_higth = "higth";
	
	/**是否启动相机拍照*/
	public static String bound_String_takePhoto = "takephoto";
	
	/**临时文件目录*/
	public static String tempPath;
	/**是否由相机让进入此预览页*/
	public boolean toTakePhoto = false;
	/**
	 * Quality flag sent back, set on each send press: "1" when ORIGINAL was chosen, "0" otherwise.
	 */
	private String isorigenal;
	
	/**返回按钮的描述*/
	private String backButtonDesc;
	
	public TopNavigationBarView mTopbar;
	private PhotoView mPhotoView;
	
	
	private String filePath = bound_String_filePath;
	
	/**相片质量类型：原相或标准相*/
	private IMAGE_QUAITY sendquality = IMAGE_QUAITY.STANDARD;
	
	/**
	 * 原相或者标准相的选择控件
	 */
	CheckBox imageQuaityCheckBox;

	/**
	 * Dimensions of the displayed upright bitmap. They stay -1 when no image was loaded and are
	 * returned as they are in that case.
	 */
	int width=-1;
	int height=-1;

	/**
	 * Upright bitmap from showRotateBitmap. Rotate presses never replace it, so each preview turn
	 * and the saved copy start from it.
	 */
	Bitmap bitmap;
	
	/**
	 * 发送按钮
	 */
	private Button sendButton;
	
	/**
	 * 图片旋转按钮
	 */
	private Button turnRightButton;

	/**
	 * 当前旋转角度
	 */
    private int currentRotate;
	
	public PhotoPreViewActivity(){
	}
	@Override
	protected int getLayoutId() {
		return R.layout.tab_my_photopreview;
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		super.initUIView();
		mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_photo_preview);
		mPhotoView = (PhotoView) getViewById(R.id.photoview_pre);
		imageQuaityCheckBox = (CheckBox) getViewById(R.id.cb_imagequaity_preview);
		sendButton = (Button) getViewById(R.id.bt_send);
		turnRightButton = (Button) getViewById(R.id.img_turnright);
	}

	@Override
	@SuppressWarnings("static-access")
	public void initData() {
		super.initData();
		Bundle bundle;
		bundle = getIntent().getExtras();
		if (bundle != null) {
			filePath = bundle.getString(bound_String_filePath);
			toTakePhoto = bundle.getBoolean(bound_String_takePhoto, false);
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
        
		if(StringUtils.isEmpty(backButtonDesc)){
			backButtonDesc = getResources().getString(R.string.back);
		}

		
		mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, getResources().getString(com.app.coreutillib.R.string.preview), getResources().getString(R.string.cancel), 0, 0);
		mTopbar.getBottomLineView().setVisibility(View.GONE);

		// Per-user temp directory, from FilePathConfigUtil with USER_VALUE_USER_ID. Both the
		// camera output and rotated copies are written under it.
		tempPath = FilePathConfigUtil.getInstance(this)
				.getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID, FilePathConfigUtil.FileTypeName.Temp, true);
		// With takePhoto, filePath is replaced by the camera's target file, and the image is shown
		// only once the capture returns.
		if(toTakePhoto){
			startCamera();
		}else if(!toTakePhoto){
			displayImage();
		}
		// 得到默认发送类型
		if (imageQuaityCheckBox.isChecked()) {
			// The checkbox listener is attached later in initListener, so the checkbox's starting
			// state is read here once.
			sendquality = IMAGE_QUAITY.ORIGINAL;
		} else {
			sendquality = IMAGE_QUAITY.STANDARD;
		}
	}
	/**
	 * 显示待预览的相片
	 */
	private void displayImage(){
		// When the file is missing, nothing is shown and sending stays enabled; send then returns
		// the unchanged path with -1 dimensions.
		File file = new File(filePath);
		if(file.exists()){
			try {
				// A failed load leaves bitmap null, because showRotateBitmap swallows the error.
				// getWidth below then throws, and the catch disables sending and shows the
				// empty-photo image.
				showRotateBitmap(filePath);
				mPhotoView.setImageBitmap(bitmap);
				width=bitmap.getWidth();
				height=bitmap.getHeight();
			} catch (Exception e) {
				sendButton.setClickable(false);
				mPhotoView.setImageResource(R.drawable.empty_photo);
				Toast.makeText(this, "相片路径出错或图片已损坏", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 读取相片并按其旋转角度摆正
	 */
	private void showRotateBitmap(String filepath){
		try {
			bitmap = ImageOprateUtils.getBitmap(filePath);
			// currentRotate starts at the file's own degree, so the angle applied later is
			// measured from this already upright bitmap.
			currentRotate = ImageOprateUtils.readPictureDegree(filepath);
			if(currentRotate > 0){
				bitmap = ImageOprateUtils.rotaingImageView(currentRotate, bitmap);
			}
		} catch (RuntimeException e) {
			// A RuntimeException is only logged, and bitmap keeps whatever was last assigned to
			// it.
			e.printStackTrace();
		}
	}
	

	@Override
	public void initListener() {
		mTopbar.getLeft_btn().setOnClickListener(this);
		mTopbar.getRight_btn().setOnClickListener(this);
		sendButton.setOnClickListener(this);
		turnRightButton.setOnClickListener(this);
		// Keeps sendquality in step with the checkbox. It decides both the preview scaling in
		// turnRightBitmap and the returned quality flag.
		CompoundButton.OnCheckedChangeListener originImgeChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					sendquality = IMAGE_QUAITY.ORIGINAL;
				} else {
					sendquality = IMAGE_QUAITY.STANDARD;
				}
			}
		};
		setoriginImgeChangeListener(originImgeChangeListener);
	}

	public void setoriginImgeChangeListener(
			CompoundButton.OnCheckedChangeListener originImgeChangeListener) {
		if (originImgeChangeListener != null) {
			imageQuaityCheckBox.setOnCheckedChangeListener(originImgeChangeListener);
		}
	}

	/**
	 * 启动系统相机
	 */
	private void startCamera(){
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The directory is created first so the camera app has a place to write the file.
			File dir = new File(tempPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// filePath now names the camera's output file, which displayImage reads after a
			// successful capture. The timestamp gives each shot a distinct name.
			filePath = tempPath + "/" + System.currentTimeMillis()+".jpg";
			File mCurrentPhotoFile = new File(filePath);
			Uri imageFilePath = Uri.fromFile(mCurrentPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
			startActivityForResult(intent, WHAT_CAMERA);
		} catch (Exception e) {
			// Any failure here, such as no app handling ACTION_IMAGE_CAPTURE, closes the preview.
			ToastUtils.show(this, "您的相机暂时无法使用！");
			finish();
		}
	}
	@Override
	public void getBroadcastReceiverMessage(String action, Object obj) {
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or any other request closes the preview.
		if (requestCode==WHAT_CAMERA & resultCode == Activity.RESULT_OK) {
			displayImage();
		} else {
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			isorigenal = "0";
			if (sendquality == IMAGE_QUAITY.ORIGINAL) {
				isorigenal = "1";
			}
			// 判断是否旋转，没有则不要保存图片
			if (currentRotate != 0 && bitmap != null) {
				// Any non-zero currentRotate sends a newly saved copy built from the full-size
				// bitmap, not the scaled preview. This holds even when it equals the file's own
				// degree and the button was never pressed.
				progressHUD = ProgressHUD.show(PhotoPreViewActivity.this, getResources().getString(R.string.being_processed), false, true, null,null);
				final Bitmap source = bitmap;
				// The angle is measured from the upright bitmap. Example: file degree 90 and one
				// press give currentRotate 135, so 135 - 90 = 45 degrees.
				final float angle = currentRotate - ImageOprateUtils.readPictureDegree(filePath);
				// 快速生成
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						// The copy goes to a new timestamped file in tempPath. Its own width and
						// height are returned, since a turn can swap them.
						String activityResultFilePath = tempPath + "/"
								+ System.currentTimeMillis() + ".jpg";
						Matrix matrix = new Matrix();
						matrix.postRotate(angle);
						Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
						ImageOprateUtils.savePhotoToSDCard(rotated, activityResultFilePath);
						Intent date = new Intent();
						date.putExtra(bound_String_sendquality, isorigenal);
						date.putExtra(bound_String_width, rotated.getWidth());
						date.putExtra(bound_String_higth, rotated.getHeight());
						date.putExtra(bound_String_filePath, activityResultFilePath);
						setResult(Activity.RESULT_OK, date);
						progressHUD.dismiss();
						finish();
					}
				});
			} else {
				// With no rotation, the original file is returned unchanged, with the dimensions
				// recorded by displayImage.
				Intent date1 = new Intent();
				date1.putExtra(bound_String_filePath, filePath);
				date1.putExtra(bound_String_sendquality, isorigenal);
				date1.putExtra(bound_String_width, width);
				date1.putExtra(bound_String_higth, height);
				setResult(Activity.RESULT_OK, date1);
				finish();
			}

		}else if(v == turnRightButton){
			if (bitmap == null) {
				return;
			}
			// Each press adds 45 degrees and 360 wraps to 45, so after a press currentRotate
			// cycles through 45 to 360. Example: 315 goes to 360, then to 45.
			if(currentRotate == 360){
				currentRotate = 45;
			}else{
				currentRotate += 45;
			}
			// Always turns the upright source bitmap by the angle beyond the file's own
			// orientation, so presses do not compound.
			turnRightBitmap(bitmap, mPhotoView, (float) (currentRotate - ImageOprateUtils.readPictureDegree(filePath)));
		}else if (v == mTopbar.getLeft_btn()) {
			finish();
		} else if (v == mTopbar.getRight_btn()) {
			finish();
		}
	}

	/**
	 * 进度条
	 */
    private ProgressHUD progressHUD;
	
	/**
	 * 图片旋转方法
	 * 
	 * @param bitmapOrg 原图
	 * @param mImageView 显示旋转结果的控件
	 * @param rote 旋转角度
	 */
	private void turnRightBitmap(Bitmap bitmapOrg, PhotoView mImageView,
			float rote) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rote);

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		Bitmap resizedBitmap = null;
		// ORIGINAL previews at full size. Only the on-screen bitmap is affected, since sending
		// rotates the bitmap field itself.
		if (sendquality == IMAGE_QUAITY.ORIGINAL) {
			resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height,
					matrix, true);
		} else {
			// Standard quality scales the whole image down to fit within 480x800.
			int hh = 800;
			int ww = 480;
			// The scale comes from the unrotated size and is capped at 1, so small images are
			// never enlarged. Example: 1080x1920 gives min(0.444, 0.417) = 0.417, about 450x800
			// before turning.
			float scale = Math.min(1f, Math.min((float) ww / width, (float) hh / height));
			matrix.postScale(scale, scale);
			resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix,
					true);
		}
		mImageView.setImageBitmap(resizedBitmap);
		System.gc();
	}	

}
