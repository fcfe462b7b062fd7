/*
 * Loads a user's avatar into an ImageView using Universal Image Loader. The address is split on a
 * "temp_" marker. A bitmap cached under the user id is tried first; otherwise a placeholder is
 * drawn from the user name, or a plain load runs if the name is blank. When a cached or drawn
 * bitmap exists, it is shown through getOptions(Bitmap) while a single-part address, or the part
 * after the marker, downloads. CustomImageLoadingListener and HeadImageLoadingListener receive the
 * loader's callbacks.
 */
package com.android.miracle.app.util.headimg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 
 * 修改圆头像工具类
 */
public final class UserHeadImageUtils {

	
	public static void loadUserHead(Context context,String userid,String url,String  userName, ImageView imgView){
		// Locking on the view serializes callers loading into the same ImageView, and turning a
		// null address into "" keeps replaceUrl from calling contains on null.
		synchronized (imgView) {
			 if (url  == null ) {
			    	url = "";
		    }
 			String[] urls = replaceUrl(url);
			displayUserHeadImg(context,userid,urls,userName,imgView);
		}
	}
	 
	/**
	 * 没有用户id时以头像地址作为缓存的键
	 */
	public static void loadUserHead(Context context, String url, String userName, ImageView imgView) {
		loadUserHead(context, url, url, userName, imgView);
	}

	// 按 "temp_" 分割地址
	private static String[] replaceUrl(String url){
		String[] loadurl = null;
		if(StringUtils.isNotEmpty(url)
				&&url.contains("temp_")){
			loadurl = url.split("temp_");
		}else{
			// An empty or marker-free address becomes a one-element array, so urls[0] exists for
			// every result of this method.
			loadurl = new String[]{url};
		}
		return loadurl;
	}

	/**
	 * 设置 头像
	 * @param context
	 * @param userid
	 * @param urls
	 * @param userName
	 * @param imgView
	 */
	@SuppressLint("NewApi")
	public static void displayUserHeadImg(Context context, String userid,String[] urls,String  userName ,ImageView imgView){
 		Bitmap bitmap =null;
		if(null != urls&&(null ==bitmap)){
			// The in-memory lookup is keyed by the user id (or by the address, through the
			// four-argument overload), not by the URL being loaded.
			bitmap = ImageLoadUtils.getBitmapFromCache(imgView,userid);
		}
		 if(null != urls){
			 if(null == bitmap ){
				 if(!StringUtils.isBlank(userName)){
					 // A blank user name leaves bitmap null, which sends the load down the plain
					 // path below with no placeholder options.
					 bitmap = DrawHeadUtils.getUserHeadImg(context ,userName,imgView);
				 }
				CustomImageLoadingListener cil = new CustomImageLoadingListener(context,imgView,urls,userid);
 				HeadImageLoadingListener mCurResourceImageLoadingListener = new HeadImageLoadingListener(context,imgView,urls,userid);
 				 if(null == bitmap){
					 // No cached or drawn bitmap: load the first part with only the custom
					 // listener and the loader's default options.
					 ImageLoader.getInstance().displayImage(urls[0],imgView, cil);
 				 }else{
 					 DisplayImageOptions options = getOptions(bitmap);	
 					  if(urls.length ==1){
 						 // With a placeholder, a single-part address loads urls[0] while the
 						 // placeholder shows during loading.
 						 ImageLoader.getInstance(). displayImage(urls[0],imgView, options,cil,mCurResourceImageLoadingListener);
 					 }else if(urls.length ==2){
 						 // A two-part address loads only the text after "temp_"; arrays of any
 						 // other length start no load here.
 						 ImageLoader.getInstance(). displayImage(urls[1],imgView, options,cil,mCurResourceImageLoadingListener);
 					 }
 				 }
			}else{
				if(urls.length ==1){
					if(bitmap.isRecycled())
						bitmap = ImageLoadUtils.getBitmapFromCache(imgView,userid);
					imgView.setImageBitmap(null);
					imgView.setImageBitmap(bitmap);
				}else{
					 if(urls.length ==2){
			 			 // A cached bitmap with a two-part address is shown as the loading image
			 			 // while the part after the marker downloads.
			 			 CustomImageLoadingListener cil = new CustomImageLoadingListener(context,imgView,urls,userid);
			 			 HeadImageLoadingListener mCurResourceImageLoadingListener = new HeadImageLoadingListener(context,imgView,urls,userid);
			 			 DisplayImageOptions options = getOptions(bitmap);	
			 			 ImageLoader.getInstance().displayImage(urls[1],imgView, options,cil,mCurResourceImageLoadingListener);
					 }
				 }
			}
		 }
}
 
	 
	 	/**
	 	 * 
	 	 * 
	 	 * @param bitmap
	 	 * @param mcontext
	 	 * @return
	 	 */
	 	public static Drawable bitmapToDrawble(Bitmap bitmap ,Context mcontext) {
	 		return new BitmapDrawable(mcontext.getResources(), bitmap);
		}
	 	
	 	// 获取DisplayImageOptions实例
		public static DisplayImageOptions getOptions(Bitmap bitmap) {
			
			
			BitmapDrawable showIngDrawable = new BitmapDrawable(bitmap);
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// The view keeps its current image until the new one arrives, and no fail image is
			// set, so on a failed load the view shows what it already had; EXIF orientation is
			// applied to the decoded image.
			DisplayImageOptions options =  builder.resetViewBeforeLoading(false)
				 						.showImageForEmptyUri(showIngDrawable)
	 									.showImageOnLoading(showIngDrawable)
	 									.delayBeforeLoading(0)
	 									.imageScaleType(ImageScaleType.EXACTLY)
										.bitmapConfig(Bitmap.Config.ARGB_8888)
										.displayer(new SimpleBitmapDisplayer())
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.considerExifParams(true)
										.build();
			
 			return options;
		}
		
		// 获取DisplayImageOptions实例
		public static DisplayImageOptions getOptions(Drawable drawable) {
			
			
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// Unlike the Bitmap variant, the view is reset first and the same drawable is used for
			// empty, failed and in-progress loads, after a 10 ms delay.
			DisplayImageOptions options =  builder.resetViewBeforeLoading(true)
				 						.showImageForEmptyUri(drawable)
				 						.showImageOnFail(drawable) 
	 									.showImageOnLoading(drawable)
	 									.delayBeforeLoading(10)
	 									.imageScaleType(ImageScaleType.EXACTLY)
										.bitmapConfig(Bitmap.Config.ARGB_8888)
										.displayer(new SimpleBitmapDisplayer())
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.build();
			
 			return options;
		}
		/**
		 * Same options as the Drawable variant, but the images are given as a resource id.
		 */
		public static DisplayImageOptions getOptions(int drawable) {
			
			
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			DisplayImageOptions options =  builder.resetViewBeforeLoading(true)
				 						.showImageForEmptyUri(drawable)
				 						.showImageOnFail(drawable) 
	 									.showImageOnLoading(drawable)
	 									.delayBeforeLoading(10)
	 									.imageScaleType(ImageScaleType.EXACTLY)
										.bitmapConfig(Bitmap.Config.ARGB_8888)
										.displayer(new SimpleBitmapDisplayer())
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.build();
			
 			return options;
		}
		  
}
