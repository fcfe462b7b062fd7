/*
 * Reuses the multi-image selector screen to browse chat images instead of picking them. onCreate
 * builds the image list either from the path list in the intent or, when a folder path is given,
 * from that folder's files. onResume then hands the list to the selector fragment. Tapping an
 * image opens it in a viewer, and the submit button and popup anchor are hidden.
 */
package com.ixlaren.ui.chat.activity;

import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.ixlaren.memobile.R;
import com.ixlaren.multiimageselector.bean.MultiSelectorImage;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatPhotoRecordActivity extends MultiImageSelectorActivity {

	public static final String key_ImagePath_ArrayListExtra="ImagePath_ArrayListExtra";
	public static final String key_folder_path="folder_path";
	
	ArrayList<String> Imagelist=new ArrayList<String>();
	 private List<MultiSelectorImage> images;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从Intent取出图片路径列表
		Imagelist=intent.getStringArrayListExtra(key_ImagePath_ArrayListExtra);
		images=new ArrayList<MultiSelectorImage>();
		// The extra may be absent, which leaves Imagelist null; each path otherwise becomes an
		// image with only its path set.
		if(Imagelist!=null&&Imagelist.size()>0){
			for(int i=0;i<Imagelist.size();i++){
				MultiSelectorImage itemImage=new MultiSelectorImage(Imagelist.get(i));
				images.add(itemImage);
			}
		}
		
		// The empty warning only reflects the path list, because a folder path read further down
		// can still fill images.
		if(images.size()==0){
			ToastUtils.show(this, getString(R.string.chat_image_empty));
		}

		if(mSubmitButton!=null){
			mSubmitButton.setVisibility(View.GONE);
		}
		
		if(showSelectFragment!=null){
			showSelectFragment.setLoadSystemImage(false);
			//传递了路径表明加载指定路径下的图片
			String path=intent.getStringExtra(key_folder_path);
			// A non-empty folder path replaces any list already built from the path extra.
			if(StringUtils.isNotEmpty(path)){
				images=initImageDatas(path);
			}
			if(showSelectFragment.getmPopupAnchorView()!=null){
				showSelectFragment.getmPopupAnchorView().setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载指定目录下的图片
	 */
	public List<MultiSelectorImage> initImageDatas(String path) {
	// Every entry in the folder becomes an item, including subfolders and files that are not
	// images; a missing or unlistable path gives an empty list.
	List<MultiSelectorImage> datas=new ArrayList<MultiSelectorImage>();
			File folderFile=new File(path);
			if(folderFile.exists()){
				File[] files=folderFile.listFiles();
				MultiSelectorImage imageItem;
				// listFiles() 在路径不是可读目录时返回 null
				if(files!=null){
					for(int k=0;k<files.length;k++){
						File item=files[k];
						//获取图片的默认路径
						imageItem=new MultiSelectorImage(item.getAbsolutePath());
						datas.add(imageItem);
					}
				}
				
			}
		return datas;
	}
	
	@Override
	public void onSingleImageSelected(MultiSelectorImage path) {
		Bundle bundle = new Bundle();
		bundle.putString("filePath", path.path);
		// Passes the tapped image's path under the filePath key and starts the viewer with a
		// zoom-in animation.
		ActivityHelper.toAct(this, ImageShowActivity.class, bundle);
		overridePendingTransition(com.app.coreutillib.R.anim.zoomin, 0);
	}
	
	@Override
	public void onImageSelected(MultiSelectorImage path) {
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list reaches the fragment only when the popup anchor view exists, and it is set
		// again on every resume.
		if (showSelectFragment!=null) {
			if(showSelectFragment.getmPopupAnchorView()!=null){
				showSelectFragment.getmPopupAnchorView().setVisibility(View.GONE);
				showSelectFragment.setDatas(images);
			}
		}
	}
	
}
