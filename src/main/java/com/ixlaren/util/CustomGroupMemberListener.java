/*
 * Image-load listener for group avatars. When an image loads, it marks the member bean as checked
 * and asks HeadImageUtils to merge the group head image. When loading fails, it reports the bean's
 * group id through the callback after 500 ms. With the two-argument constructor the extra fields
 * stay null, so only the base class behaviour runs.
 */
package com.ixlaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.headimg.CustomImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.Timer;
import java.util.TimerTask;

/**@描述：合并组头像监听 */

public class CustomGroupMemberListener extends CustomImageLoadingListener{
	HeadImageUtils imageUtils;
	private CallbackInterface broadCallback; //回调函数
	private HeadImageUtils.HumanHeadImgBean humanBean;
	
	

	public CustomGroupMemberListener(Context ctx, ImageView img,HeadImageUtils imageUtils, CallbackInterface broadCallback,HeadImageUtils.HumanHeadImgBean humanBean) {
		super(ctx, img);
		this.imageUtils = imageUtils;
		this.broadCallback = broadCallback;
		this.humanBean = humanBean;
	}

	public CustomGroupMemberListener(Context ctx, ImageView img) {
		super(ctx, img);
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
		if (broadCallback != null) {
			// The daemon timer does not keep the process alive. Cancelling inside run stops it
			// after one run, and the callback runs on the timer thread.
			final Timer timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					broadCallback.onCallback(humanBean.groupId);
				}
			}, 500);
		}
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		
		// The merge only runs with a usable bitmap; a null or recycled bitmap leaves the bean
		// unchecked.
		if (humanBean != null && imageUtils != null && loadedImage != null && !loadedImage.isRecycled()) {
			humanBean.setHasCheck(true);
			imageUtils.mergerGroupHeadImg(humanBean);
		}
		
	}

}
