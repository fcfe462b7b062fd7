/*
 * Hosts the image-grid fragment, keeps the picks it reports through its callbacks in resultList,
 * and on submit returns them in the form the caller's SELECTED_TYPE asks for. Submitting first
 * writes upright copies of EXIF-rotated picks to a temp folder. The list then goes back as file
 * names or as name-and-path entries, or, for chat sends, is copied on a pool thread into original
 * and thumbnail folders and broadcast. A camera shot goes through PhotoPreViewActivity, and its
 * returned path is sent straight back. Every exit runs the overridden finish with its slide
 * animation.
 */
package com.ixlaren.ui.my.widget.imageselect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.app.coreutillib.R;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.multiimageselector.MultiImageSelectorFragment;
import com.ixlaren.multiimageselector.bean.MultiSelectorImage;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.my.activity.PhotoPreViewActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Multi image selector
 */
@SuppressWarnings("deprecation")
public class MultiImageSelectorActivity extends FragmentActivity implements MultiImageSelectorFragment.Callback,
    View.OnClickListener {

  private static final int LOADER_ALL = 0;

  /**
   * Max select count，int
   */
  public static final String EXTRA_SELECT_COUNT = "max_select_count";
  public static final String EXTRA_SHOW_CAMERA = "show_camera";
  /**
   * Select mode
   *
   * @see MultiImageSelectorActivity.MODE_MULTI
   * @see MultiImageSelectorActivity.MODE_SINGLE
   */
  public static final String EXTRA_SELECT_MODE = "select_count_mode";
  /**
   * Default selected images
   */
  public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
  /**
   * Select result
   */
  public static final String EXTRA_RESULT = "select_result";
  /**
   * Single select
   */
  public static final int MODE_SINGLE = 0;
  /**
   * Multi select
   */
  public static final int MODE_MULTI = 1;
  public static String SELECTED_PATH = "selected_path";
  /**
   * Intent extra whose string is matched against the choicePhotoType values in onCreate; it
   * decides which branch sendPhoto and onActivityResult take.
   */
  public static String SELECTED_TYPE = "selected_type";
  protected MultiImageSelectorFragment showSelectFragment;
  protected Intent intent;
  protected Button mSubmitButton;
  protected RelativeLayout send_photo_progressBar;
  private int mDefaultCount;
  /**
   * Picks in selection order, shared by the fragment callbacks, the submit handler and sendPhoto;
   * in multi mode the caller's default list can replace it.
   */
  private ArrayList<MultiSelectorImage> resultList = new ArrayList<MultiSelectorImage>();
  private UserInfo userInfo;
  /**
   * Quality for the thumbnail copies in storePhoto; the fragment's original checkbox flips it
   * through original_checkClick, and it stays STANDARD until then.
   */
  private ImageOprateUtils.IMAGE_QUAITY sendquality = ImageOprateUtils.IMAGE_QUAITY.STANDARD;
  private String type;
  /**
   * Stays null when SELECTED_TYPE is absent or matches none of the three known values, in which
   * case sendPhoto takes none of its branches.
   */
  private MessageEnum.choicePhotoType choiceType;
  // Temporary directory for rotated images
  private String tempPath;

  // Path of the photo returned by the camera
  private String activityResultFilePath;
  protected Uri mImageUri;
  /**
   * Request code that ties startCamera to the branch in onActivityResult.
   */
  private int WHAT_CAMERA = 100;
  /**
   * One-shot guard so the submit handler runs sendPhoto at most once per activity.
   */
  boolean isEnableSubmit = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_default);

    send_photo_progressBar = (RelativeLayout) findViewById(com.ixlaren.memobile.R.id.send_photo_progress_layout);
    userInfo = ColleagueUtil.getUserInfo(getApplicationContext());

    intent = getIntent();
    // Defaults are up to 9 picks, multi mode and a visible camera tile.
    mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
    int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
    boolean isShow = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
    // A preselected list is only used in multi mode; the cast assumes the caller put an ArrayList
    // of MultiSelectorImage.
    if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
      resultList = (ArrayList<MultiSelectorImage>) intent.getSerializableExtra(EXTRA_DEFAULT_SELECTED_LIST);
    }
    // 用于判断本次的图片选择是从哪里来的
    type = intent.getStringExtra(SELECTED_TYPE);
    if (type != null) {
      if (type.equals(MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO.getStringValue())) {
        choiceType = MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO;
      } else if (type.equals(MessageEnum.choicePhotoType.TYPE_FROM_JS.getStringValue())) {
        choiceType = MessageEnum.choicePhotoType.TYPE_FROM_JS;
      } else if (type.equals(MessageEnum.choicePhotoType.TYPE_CIRCLE_CHOOSE_IMAGES.getStringValue())) {
        choiceType = MessageEnum.choicePhotoType.TYPE_CIRCLE_CHOOSE_IMAGES;
      }
    }
    // The fragment receives the count, mode and camera flag, plus the current list under
    // default_result.
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount);
    bundle.putInt(EXTRA_SELECT_MODE, mode);
    bundle.putBoolean(EXTRA_SHOW_CAMERA, isShow);
    bundle.putSerializable("default_result", resultList);
    bundle.putString(type, MessageEnum.choicePhotoType.TYPE_CIRCLE_CHOOSE_IMAGES.getStringValue());
    showSelectFragment = new MultiImageSelectorFragment();
    FragmentHelper.showFrag(this, R.id.image_grid, showSelectFragment, bundle);

    findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The submit handler makes the progress layout visible, so closing is refused while picks
        // are being processed.
        if (MultiImageSelectorActivity.this.send_photo_progressBar.getVisibility() == android.view.View.GONE) {
          setResult(RESULT_CANCELED);
          finish();
        } else {
          ToastUtils.show(MultiImageSelectorActivity.this, "正在处理图片，不可关闭");
        }
      }
    });
    findViewById(R.id.btn_back_text).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (MultiImageSelectorActivity.this.send_photo_progressBar.getVisibility() == android.view.View.GONE) {
          setResult(RESULT_CANCELED);
          finish();
        } else {
          ToastUtils.show(MultiImageSelectorActivity.this, "正在处理图片，不可关闭");
        }
      }
    });
    mSubmitButton = (Button) findViewById(R.id.commit);
    // The label shows picked/max; for example, 3 preselected with the default count gives 完成(3/9).
    // With no picks the button stays disabled until onImageSelected enables it.
    if (resultList != null && resultList.size() > 0) {
      //can select and finish
      mSubmitButton.setText("完成(" + resultList.size() + "/" + mDefaultCount + ")");
      mSubmitButton.setEnabled(true);
    } else {
      // no select
      mSubmitButton.setText("完成");
      mSubmitButton.setEnabled(false);
    }
    // Single mode has no submit, because onSingleImageSelected returns the pick at once.
    if (mode == MODE_SINGLE) {
      mSubmitButton.setVisibility(View.GONE);
    }
    mSubmitButton.setOnClickListener(this);

    // Folder for the rotated copies written by rotateItemImages.
    tempPath = FilePathConfigUtil.getInstance(this)
        .getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID, FilePathConfigUtil.FileTypeName.Temp, true);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  private void sendPhoto(ArrayList<MultiSelectorImage> resultList) {
    // Rotation runs on the UI thread before any branch is taken, and the returned list holds only
    // picks whose files still exist.
    List<ImageItem> rotatedataListSelected = rotateSelectImage(resultList, sendquality);

    // For a JS caller the result is just the file names, taken from getlocalIdList.
    if (choiceType == MessageEnum.choicePhotoType.TYPE_FROM_JS) {
      Intent data = new Intent();
      Bundle bundle = new Bundle();
      bundle.putSerializable("choiceList", (java.io.Serializable) getlocalIdList(rotatedataListSelected));
      data.putExtras(bundle);
      setResult(RESULT_OK, data);
      FragmentHelper.popBackFragment(this);
      finish();
    } else if (choiceType == MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO) {
      // For a chat send the picks go out by broadcast from storePhoto, which finishes the activity
      // itself.
      storePhoto(rotatedataListSelected);
    } else if (choiceType == MessageEnum.choicePhotoType.TYPE_CIRCLE_CHOOSE_IMAGES) {
      // For a circle caller each item becomes an entry with its name and current path, which is
      // the temp copy for rotated photos.
      Intent data = new Intent();
      Bundle bundle = new Bundle();
      List<OfflineDbTrasmission> choiceList = new ArrayList<>();
      for (ImageItem img : rotatedataListSelected) {
        OfflineDbTrasmission entity = new OfflineDbTrasmission();
        entity.setFileName(img.getName());
        entity.setFilepath(img.getImagePath());
        choiceList.add(entity);
      }
      bundle.putSerializable("choiceList", (java.io.Serializable) choiceList);
      data.putExtras(bundle);
      setResult(RESULT_OK, data);
      finish();
    }
  }

  /**
   * Each image is copied twice under the same new name: once at ORIGINAL quality into
   * originalPath, and once at sendquality into thumbnailPath. An item whose copy fails keeps its
   * source file and is left out of the broadcast; the loop continues with the next item.
   */
  protected void storePhoto(final List<ImageItem> list) {
    final String originalPath = FilePathConfigUtil.getInstance(this)
        .getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_original, true);
    final String thumbnailPath = FilePathConfigUtil.getInstance(this)
        .getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_thumbnail, true);
    // sendquality is read when send is pressed, not when the task runs.
    final ImageOprateUtils.IMAGE_QUAITY quality = sendquality;
    Runnable runnable = new Runnable() {
      @Override public void run() {
        List<ImageItem> stored = new ArrayList<>();
        for (ImageItem item : list) {
          // Copy picture
          int indexLastPoint = item.getName().lastIndexOf(".");
          // The extension is kept from the last dot, e.g. photo.v2.jpg gives .jpg and a name
          // without a dot gives none; the new name is a UUID plus that extension.
          String extName = indexLastPoint >= 0 ? item.getName().subSequence(indexLastPoint, item.getName().length()) + "" : "";
          String uuid = StringUtils.getUUID();
          String strImageId = uuid + extName;
          // The item is renamed before copying, so a failed item also carries its new name, though
          // it is not broadcast.
          item.setName(strImageId);
          // The non-short-circuit | makes both copies run even when the first fails, and a failure
          // of either one skips the item.
          try {
            //originalImage
            if (!ImageOprateUtils.copyImageAndCompressByAsk(item.getImagePath(), originalPath, strImageId,
                ImageOprateUtils.IMAGE_QUAITY.ORIGINAL, null)
                //thumbnaiImage
                | !ImageOprateUtils.copyImageAndCompressByAsk(item.getImagePath(), thumbnailPath, strImageId, quality,
                null)) {
              continue;
            }
          } catch (Exception e) {
            e.printStackTrace();
            continue;
          }

          //delete temp file filePath is chat temp
          String srcFilePath = item.getImagePath();
          // Only sources inside the user's Temp folder are deleted, and only after both copies
          // succeed; other source files are left in place.
          String tempDirPath =
              FilePathConfigUtil.getInstance(MultiImageSelectorActivity.this).getFilePath(userInfo.getUserId(),
                  FilePathConfigUtil.FileTypeName.Temp, true);
          if (srcFilePath.contains(tempDirPath)) {
            File tempFile = new File(srcFilePath);
            if (tempFile.exists()) {
              boolean isDelete = tempFile.delete();
              if (!isDelete) {
                LogUtils.e("临时文件" + item.getImagePath() + "删除失败！");
              }
            }
          }

          // From here the item points at its thumbnail copy, which is what receivers of the
          // broadcast read.
          item.setImagePath(thumbnailPath + "/" + strImageId);
          stored.add(item);
        }
        // The broadcast is sent even when every item failed, with an empty list; it and finish run
        // on the pool thread.
        FileSelectBean baseReceiveMode = new FileSelectBean();
        baseReceiveMode.setType(ChatView.FuntionEnum.photo);
        baseReceiveMode.setImageSelectList(stored);
        baseReceiveMode.setSendquality(quality);
        BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "chat_select_file_send", baseReceiveMode);
        finish();
      }
    };
    ThreadPoolUtils.execute(runnable);
  }

  private List<String> getlocalIdList(List<ImageItem> rotatedataListSelected) {
    List<String> choiceList = new ArrayList<>();
    // Keeps the text after the last slash, e.g. /x/Temp/123.jpg gives 123.jpg.
    for (int i = 0; i < rotatedataListSelected.size(); i++) {
      //文件全路径
      String[] strs = rotatedataListSelected.get(i).getImagePath().split("/");
      String fileName = null;
      if (strs != null) {
        fileName = strs[strs.length - 1];
      }
      choiceList.add(fileName);
    }
    return choiceList;
  }

  /**
   * In single mode the pick's path goes back under SELECTED_PATH and the activity closes with no
   * rotation or copying.
   */
  @Override public void onSingleImageSelected(MultiSelectorImage image) {
    Intent intent = new Intent();
    resultList.add(image);
    intent.putExtra(SELECTED_PATH, image.path);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Every close in this activity goes through here, so the slide-out animation is applied on each
   * path.
   */
  @Override public void finish() {
    super.finish();
    overridePendingTransition(com.ixlaren.memobile.R.anim.slide_left_in, com.ixlaren.memobile.R.anim.slide_right_out);
  }

  @Override public void onImageUnselected(MultiSelectorImage image) {
    // Both branches set the same label; e.g. removing one of 3 picks with max 9 gives 完成(2/9), and
    // reaching zero resets it to 完成 and disables submit.
    if (resultList.contains(image)) {
      resultList.remove(image);
      mSubmitButton.setText("完成(" + resultList.size() + "/" + mDefaultCount + ")");
    } else {
      mSubmitButton.setText("完成(" + resultList.size() + "/" + mDefaultCount + ")");
    }
    if (resultList.size() == 0) {
      mSubmitButton.setText("完成");
      mSubmitButton.setEnabled(false);
    }
  }

  @Override public void onCameraShot() {
    startCamera();
  }

  /**
   * Two passes: the first drops picks whose files are gone and copies their sizes, and the second
   * replaces each pick with a positive EXIF rotation by an upright temp copy.
   */
  public List<ImageItem> rotateSelectImage(ArrayList<MultiSelectorImage> resultList,
      ImageOprateUtils.IMAGE_QUAITY sendquality) {
    List<ImageItem> rotateList = new ArrayList<>();
    List<ImageItem> ImageItemList = new ArrayList<>();
    for (int i = 0; i < resultList.size(); i++) {
      MultiSelectorImage msitem = resultList.get(i);
      File addFile = new File(msitem.path);
      if (addFile.exists()) {
        ImageItem imageItem = new ImageItem();
        imageItem.setImagePath(msitem.path);
        imageItem.setName(addFile.getName());
        //set imageResolution
        if (!StringUtils.isBlank(msitem.height) && !StringUtils.isBlank(msitem.width)) {
          imageItem.setHeight(Integer.parseInt(msitem.height));
          imageItem.setWidth(Integer.parseInt(msitem.width));
        } else {
          imageItem.setHeight(0);
          imageItem.setWidth(0);
        }
        ImageItemList.add(imageItem);
      }
    }

    for (int i = 0; i < ImageItemList.size(); i++) {
      //判断是否需要旋转照片
      ImageItem item = ImageItemList.get(i);
      // Only a positive angle triggers rotation; an angle of 0 keeps the item as it is.
      int currentRotate = ImageOprateUtils.readPictureDegree(item.getImagePath());
      if (currentRotate > 0) {
        item.setRotateAngle(currentRotate);
        ImageItem rotateItem = rotateItemImages(item);
        rotateList.add(rotateItem);
      } else {
        rotateList.add(item);
      }
    }
    return rotateList;
  }

  /**
   * rotate Image
   */
  public ImageItem rotateItemImages(ImageItem item) {
    // If the bitmap cannot be loaded, the item comes back with its original path and size, but
    // with the rotateAngle the caller already set.
    Bitmap currentBitmap = null;
    try {
      currentBitmap = ImageOprateUtils.getLocalBitmap(this, item.getImagePath());
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (currentBitmap != null) {
      // The output is named by the current time in milliseconds inside tempPath.
      String activityResultFilePath = tempPath + "/" + System.currentTimeMillis() + ".jpg";
      Bitmap bitmap = ImageOprateUtils.rotaingImageView(item.getRotateAngle(), currentBitmap);
      ImageOprateUtils.savePhotoToSDCard(bitmap, activityResultFilePath);
      // The size is read back from the saved file, so a 4000 by 3000 photo turned by 90 reports
      // 3000 by 4000.
      final BitmapFactory.Options options = ImageOprateUtils.getImageOptions(activityResultFilePath);
      item.setWidth(options.outWidth);
      item.setHeight(options.outHeight);
      item.setImagePath(activityResultFilePath);
    }
    return item;
  }

  @Override public void onImageSelected(MultiSelectorImage image) {
    // The contains check keeps the same image from being counted twice.
    if (!resultList.contains(image)) {
      resultList.add(image);
    }
    if (resultList.size() > 0) {
      mSubmitButton.setText("完成(" + resultList.size() + "/" + mDefaultCount + ")");
      if (!mSubmitButton.isEnabled()) {
        mSubmitButton.setEnabled(true);
      }
    }
  }

  /**
   * Only sets the field; storePhoto reads it when submit is pressed.
   */
  @Override public void original_checkClick(boolean isChecked) {
    if (isChecked) {
      sendquality = ImageOprateUtils.IMAGE_QUAITY.ORIGINAL;
    } else {
      sendquality = ImageOprateUtils.IMAGE_QUAITY.STANDARD;
    }
  }

  /**
   * get user os path
   */
  public String getSDPath() {
    File sdDir = null;
    // Falls back to the app's internal files directory when external storage is not mounted.
    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // judge sdcard is exist
    if (sdCardExist) {
      sdDir = Environment.getExternalStorageDirectory();   // get user catalog
    } else {
      sdDir = getFilesDir();
    }
    // The app name and Camera folder are appended with no separator of their own.
    return sdDir.toString() + MyApplication.NEW_APPNAME + "/Camera/";
  }

  /**
   * Hands PhotoPreViewActivity a path in the getSDPath folder together with the take-photo flag;
   * its result comes back to onActivityResult under WHAT_CAMERA.
   */
  private void startCamera() {
    // Camera output file named by a fresh UUID
    String picFilePath = getSDPath() + StringUtils.getUUID() + ".jpg";
    Bundle bundle = new Bundle();
    bundle.putString(PhotoPreViewActivity.bound_String_filePath, picFilePath);
    bundle.putBoolean(PhotoPreViewActivity.bound_String_takePhoto, true);
    Intent intent = new Intent(this, PhotoPreViewActivity.class);
    intent.putExtras(bundle);
    startActivityForResult(intent, WHAT_CAMERA);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A canceled shot or null data is ignored, and the selector stays open.
    if (requestCode == WHAT_CAMERA && resultCode == RESULT_OK && data != null) {
      activityResultFilePath = data.getStringExtra(PhotoPreViewActivity.bound_String_filePath);
      // Any exception, such as a null returned path, is printed, and the activity stays open
      // without a result.
      try {
        //文件全路径
        String[] strs = activityResultFilePath.split("/");
        String fileName = null;
        if (strs != null) {
          fileName = strs[strs.length - 1];
        }
        // Circle callers get one entry named after the shot, with the path from the filePath
        // extra; others get the name under localId. Either way the preview's own intent is
        // returned.
        if (MessageEnum.choicePhotoType.TYPE_CIRCLE_CHOOSE_IMAGES.getStringValue().equals(type)) {
          String filePath = data.getStringExtra("filePath");
          List<OfflineDbTrasmission> choiceList = new ArrayList<>();
          Bundle bundle = new Bundle();
          OfflineDbTrasmission entity = new OfflineDbTrasmission();
          entity.setFileName(fileName);
          entity.setFilepath(filePath);
          choiceList.add(entity);
          bundle.putSerializable("choiceList", (java.io.Serializable) choiceList);
          data.putExtras(bundle);
        } else {
          data.putExtra("localId", fileName);
        }
        setResult(RESULT_OK, data);
        finish();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onClick(View v) {
    if (v == mSubmitButton) {
      // The flag is cleared on the first press even when the list is empty, so later presses do
      // nothing.
      if (isEnableSubmit) {
        if (resultList != null && resultList.size() > 0) {
          // Shown before sendPhoto so that the back buttons refuse to close while processing.
          send_photo_progressBar.setVisibility(View.VISIBLE);
          sendPhoto(resultList);
        }
        isEnableSubmit = false;
      }
    }
  }
}
