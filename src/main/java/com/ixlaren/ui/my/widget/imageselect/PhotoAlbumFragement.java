/*
 * Shows the device's image buckets from AlbumHelper in a grid and, when one is tapped, replaces
 * itself with a RecentPhotoFragment for that bucket's images. Arguments supply the container to
 * use, whether the user came from the recent-photos view, and the function name. All three, plus
 * any send callback set through setSendCallBack, are passed on to the next fragment. The top bar's
 * 取消 button only pops this fragment.
 */
package com.ixlaren.ui.my.widget.imageselect;

import android.content.AsyncQueryHandler;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.bean.ImageBucket;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.widget.imageselect.helper.AlbumHelper;
import com.ixlaren.ui.my.widget.imageselect.helper.PhotoAlbumView;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumFragement extends BaseFragment implements View.OnClickListener {

  private View mView;
  private PhotoAlbumView abAlbumView;
  private CallbackInterface sendCallback;
  /**
   * Public static bitmap that is decoded again on each initUIView call.
   */
  public static Bitmap bimap;
  private AsyncQueryHandler asyncQuery;
  private static final String[] STORE_IMAGES = {
      MediaStore.Images.Media.DISPLAY_NAME, // 显示的名字
      MediaStore.Images.Media.LATITUDE, //纬度
      MediaStore.Images.Media.LONGITUDE, //经度
      MediaStore.Images.Media._ID, // ID
      MediaStore.Images.Media.BUCKET_ID,//bucketId
      MediaStore.Images.Media.BUCKET_DISPLAY_NAME//文件夹名字
  };
  ProgressBar shearchProgressBar;

  AlbumHelper helper;

  // 是否是点击的最近照片以及resourceID
  private boolean isfromRecent = false;
  public static String bound_resourceId = "resourceId";
  public static String bound_isfromRecent = "isfromRecent";

  private String functionName;
  /**
   * Container for the next fragment; a missing or 0 argument falls back to main_fragment_layout.
   */
  private int resourceId = R.id.main_fragment_layout;

  @Override protected View getRootView() {
    abAlbumView = new PhotoAlbumView(getActivity());
    return abAlbumView;
  }

  /**
   * initUIView loads the buckets and sets the grid click listener; initData does nothing.
   */
  @Override public void initFragment() {
    initUIView();
    initData();
    initListener();
  }

  @Override public void initUIView() {
    Resources res = getResources();
    Bundle bundle = getArguments();
    if (bundle != null) {
      resourceId = bundle.getInt(bound_resourceId);
      isfromRecent = bundle.getBoolean(bound_isfromRecent);
      if (resourceId == 0) {
        resourceId = R.id.main_fragment_layout;
      }
      functionName = bundle.getString(RecentPhotoFragment.intent_Funtion);
    }

    abAlbumView.getTopbar()
        .initView("", 0, 0, res.getString(R.string.album_list), "取消", 0, 0);
    abAlbumView.getTopbar().getRight_btn().setOnClickListener(this);
    bimap = BitmapFactory.decodeResource(getResources(), R.drawable.public_addpic_unfocused);
    helper = AlbumHelper.getHelper();
    helper.init(getActivity().getApplicationContext());
    // Buckets are loaded synchronously here, after helper.init has given AlbumHelper the
    // application context.
    dataList = helper.getImagesBucketList(true);
    abAlbumView.initGridView(dataList);
    abAlbumView.aibumGV.setOnItemClickListener(aibumClickListener);
  }

  /**
   * Filled in initUIView; grid positions index into it.
   */
  List<ImageBucket> dataList;

  @Override public void initData() {

  }

  @Override public void getBroadcastReceiverMessage(String type, Object mode) {

  }

  /**
   * 相册列表监听
   */
  AdapterView.OnItemClickListener aibumClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Bundle bundle = new Bundle();
      // The tapped bucket's images, its name as the title, the function name and the container id
      // go to the next fragment.
      bundle.putSerializable("aibum", (Serializable) dataList.get(position).imageList);
      bundle.putSerializable(RecentPhotoFragment.intent_Title, dataList.get(position).bucketName);
      bundle.putString(RecentPhotoFragment.intent_Funtion, functionName);
      bundle.putInt(bound_resourceId, resourceId);
      RecentPhotoFragment recentPhotoFragment = new RecentPhotoFragment();
      // sendCallback is null unless setSendCallBack ran before the tap.
      recentPhotoFragment.setSendCallBack(sendCallback);
      // This fragment is popped first so the photo grid takes its place in the same container.
      FragmentHelper.popBackFragment(getActivity());
      // 从最近照片跳转而来
      if (isfromRecent) {
        // The flag is only added when true; otherwise the key is absent.
        bundle.putBoolean(RecentPhotoFragment.bound_isFromRecent, true);
      }
      // 资源ID为0时使用默认布局
      if (resourceId == 0) {
        resourceId = R.id.main_fragment_layout;
      }
      FragmentHelper.showFrag(getActivity(), resourceId, recentPhotoFragment, bundle);
    }

  };

  @Override public void onClick(View v) {
    // The right button is the 取消 set up in initUIView.
    if (v == abAlbumView.getTopbar().getRight_btn()) {
      FragmentHelper.popBackFragment(getActivity());
    }
  }

  /**
   * Must be called before an album is tapped for the callback to reach RecentPhotoFragment.
   */
  public void setSendCallBack(CallbackInterface mSendCallback) {
    this.sendCallback = mSendCallback;
  }
}
