/*
 * Pager adapter for a full-screen chat image browser. Each page is built on demand from a Chat. A
 * GIF goes into an inflated GifImageView scaled against the screen width. Other images go into a
 * PhotoView, taken from the local original file if it exists, otherwise from the local small file,
 * with the original downloaded behind a progress ring when the URL asks for a small image. Taps,
 * long presses and the PhotoView's handled event reach the registered CallbackInterface as string
 * codes. A finished download is moved from the image loader's disk cache into the user's
 * original-image folder.
 */
package com.ixlaren.adapter;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FilePathConfigUtil.FileTypeName;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DisPlayUtil;
import com.android.miracle.widget.photoview.PhotoView;
import com.android.miracle.widget.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.android.miracle.widget.photoview.PhotoViewAttacher.OnhandledListener;
import com.android.miracle.widget.progressbar.RoundProgressBarWidthNumber;
import com.ixlaren.bean.ImageProgress;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.listener.ImageBrowseLoadingProgressListener;
import com.ixlaren.listener.ImageBrowseLoadingProgressListener.UpdateProgressListener;
import com.ixlaren.listener.ImageBrowserLoadingListener;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ImageBrowseActivity;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageBrowseAdapter extends PagerAdapter {

	/**
	 * Chats shown as pages. Each page maps back to an entry by its position modulo this list's
	 * size.
	 */
	private List<Chat> chatList;
	/**
	 * Static so that the static saveheadImg can reach the activity for file paths. Every new
	 * adapter overwrites it in its constructor.
	 */
	static ImageBrowseActivity context;
	/**
	 * Codes passed to the callback: finishCall on a photo tap, finishCall_gif on a GIF click,
	 * imgeGoneCall when the PhotoView reports handled, and imgelongclick on any long press.
	 */
	public static String finishCall = "finish";
	public static String finishCall_gif = "finish_gif";
	public static String imgeGoneCall = "ScaleLocaltionImageView_finish";
	public static String imgelongclick="longclick";
	/**
	 * Small-file path of the page instantiated most recently. instantiateItem reads it again after
	 * its try block to decide whether the page is a GIF.
	 */
	private String small_img_filePath;
	/**
	 * Read when each page is built, so setCallBack must come before a page is instantiated for
	 * that page to report events.
	 */
	CallbackInterface photoCallback;
	/**
	 * Progress ring set through setProgressHUD. Every page's download shares it, and the progress
	 * handler in showOriginalPicture drives it.
	 */
	private RoundProgressBarWidthNumber progressHUD;

	public ImageBrowseAdapter(List<Chat> chatList, ImageBrowseActivity context) {
		this.chatList = chatList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// With two or more chats the pager reports Integer.MAX_VALUE pages so it can scroll
		// without end, and instantiateItem folds each position back with a modulo. With one or
		// zero chats the real size is used.
		return chatList.size() > 1 ? Integer.MAX_VALUE : chatList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Both views are created for every page, but only one of them is added to the container
		// and returned.
		final PhotoView photoView = new PhotoView(context);
		View giflayout = View.inflate(context, R.layout.chat_showgif, null);
		GifImageView gifView = (GifImageView) giflayout.findViewById(R.id.gifview_caht_showgif);
		try {
			// Example: with 3 chats, position 1000 maps to chat 1000 % 3 = 1.
			position = position % chatList.size();
			Chat chat = chatList.get(position);
			String url = context.getURL(chat);
			small_img_filePath= context.getFilePath(chat);
			final String originalFilePath = context.getOriginalFilePath(chat);
			if (!StringUtils.isEmpty(small_img_filePath)) {

				File file = new File(originalFilePath);
				// When the original file already exists no download is started. Only the
				// missing-original branch below may fetch it.
				if (file.exists()) {
					// The GIF choice goes by the small file's extension, and the GIF is decoded
					// from the small file in both branches.
					if(small_img_filePath.endsWith(".gif")){
						try {
							photoView.setVisibility(View.GONE);
							 gifView.setVisibility(View.VISIBLE);
							 GifDrawable gifFromFile = new GifDrawable(new File(small_img_filePath)); 
							 gifView.setImageDrawable(gifFromFile);
								// Example for the portrait loop: a natural width of 600 on a
								// 1080-pixel screen gives 600 at scale 1, then 1200 at scale 2, so
								// it stops at 2. If no factor exceeds the screen, the last tried
								// scale of 3 remains.
								if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						        {
									// 竖屏：逐步纵向放大，直到宽度超过屏幕宽度
									for (int i = 1; i <= 3; i++) {
										int screenWidth = DisPlayUtil.getScreenWidth(context);
										gifView.setScaleY(i);
										// measure(0, 0) passes UNSPECIFIED specs, so the measured
										// width is the view's natural width. Scale does not affect
										// measurement, so the loop multiplies by i itself.
										gifView.measure( 0,  0);
										int width1 = gifView.getMeasuredWidth();
										if (width1*i>screenWidth) {
											gifView.setScaleY(i);
											break;
										}
					                } 
									gifView.setScaleType(ScaleType.FIT_XY);
							        }else{
							        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	                                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	                                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
							        	gifView.setLayoutParams(lp);
							        	
							        	gifView.setScaleType(ScaleType.FIT_XY);
							        	// Landscape: tries horizontal scales 1 to 6 and keeps one
							        	// step below the first factor whose scaled width exceeds
							        	// the screen, but never less than 1. For example, width 300
							        	// on a 1000-pixel screen stops at 4 and keeps 3.
							        	for (int i = 1; i <= 6; i++) {
											int screenWidth = DisPlayUtil.getScreenWidth(context);
											gifView.setScaleX(i);
											gifView.measure( 0,  0);
											int width1 = gifView.getMeasuredWidth();
											
											if (width1*i>screenWidth) {
												gifView.setScaleX(Math.max(1, i-1));
												break;
											}
										}
							        }
						} catch (Exception e) {
							e.printStackTrace();
							gifView.setImageResource(R.drawable.empty_photo);
						}
						 // The GIF layout is added here. After the try block the PhotoView is
						 // skipped because the path still ends in .gif.
						 container.addView(giflayout);  
						
					}else{
					showlocalImg(file.getPath(), photoView);
				}} else {
					// Repeats the GIF handling above for chats whose original file is missing.
					if(small_img_filePath.endsWith(".gif")){
						try {
							photoView.setVisibility(View.GONE);
							 gifView.setVisibility(View.VISIBLE);
							 GifDrawable gifFromFile = new GifDrawable(new File(small_img_filePath)); 
							 gifView.setImageDrawable(gifFromFile);
								if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						        {
									// 竖屏：逐步纵向放大，直到宽度超过屏幕宽度
									for (int i = 1; i <= 3; i++) {
										int screenWidth = DisPlayUtil.getScreenWidth(context);
										gifView.setScaleY(i);
										gifView.measure( 0,  0);
										int width1 = gifView.getMeasuredWidth();
										if (width1*i>screenWidth) {
											gifView.setScaleY(i);
											break;
										}
					                } 
									gifView.setScaleType(ScaleType.FIT_XY);
							        }else{
							        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	                                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	                                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
							        	gifView.setLayoutParams(lp);
							        	
							        	gifView.setScaleType(ScaleType.FIT_XY);
							        	for (int i = 1; i <= 6; i++) {
											int screenWidth = DisPlayUtil.getScreenWidth(context);
											gifView.setScaleX(i);
											gifView.measure( 0,  0);
											int width1 = gifView.getMeasuredWidth();
											
											if (width1*i>screenWidth) {
												gifView.setScaleX(Math.max(1, i-1));
												break;
											}
										}
							        }
						} catch (Exception e) {
							e.printStackTrace();
							gifView.setImageResource(R.drawable.empty_photo);
						}
						 container.addView(giflayout);  
						
					}else{
					// The small file, or the empty-photo image if it is absent, is shown first so
					// the page is not blank during any download.
					File local_file = new File(small_img_filePath);
					if (local_file.exists()) {
						showlocalImg(local_file.getPath(), photoView);
					} else {
						photoView.setImageResource(R.drawable.empty_photo);
					}
					// The original is fetched only when the URL contains "s=true" and the file id
					// extracted from it is not 13 characters long. The URL is then switched to
					// "s=false" to request the full image.
					if (url.contains("s=true")&&ImageBrowseLoadingProgressListener.getImgFileId(url).length() != 13) {
								if (!url.contains("s=")) 
									url=url+"s=false";
								if (url.contains("s=")) 
								url=url.replace("s=true", "s=false");
								
					ImageBrowserLoadingListener itemImageLoadlistener = new ImageBrowserLoadingListener(
							position, originalFilePath);
						

							// The small file's path is passed along to serve as the loading and
							// failure image for this request.
							showOriginalPicture(url, small_img_filePath,
									photoView, position, itemImageLoadlistener);
						}


					
				}}

			}
			// Listeners are attached to both views on every page, including the view that is not
			// added.
			initcallback(photoView, photoCallback);
			initGifcallback(gifView, photoCallback);
			// The outer catch handles only the interruption of this 5 ms pause. Other runtime
			// exceptions leave the method.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Non-GIF pages, including those with no small-file path, add the full-size PhotoView and
		// return it. The returned object therefore always matches the view in the container, which
		// isViewFromObject and destroyItem rely on.
		if(!small_img_filePath.endsWith(".gif"))
		{
			// 添加进container
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			giflayout=photoView;		
		}

		return giflayout;   

	}



	/**
	 * @param gifView
	 * @param callback
	 */
	private void initGifcallback(GifImageView gifView,final CallbackInterface callback) {
		gifView
		.setOnClickListener(new android.view.View.OnClickListener() { 
			    @Override
                 public void onClick (android.view.View view ) {
                     if (callback != null){
                          callback.onCallback(finishCall_gif);
                         
                       }
                    }
        });
		// Returning false leaves the long press unconsumed, so Android also performs the click
		// when the finger lifts, sending finishCall_gif after imgelongclick.
		gifView
		.setOnLongClickListener(new android.view.View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				callback.onCallback(imgelongclick);
			    	  return false;
			}
			    
		    });
	}

	private void initcallback(final PhotoView photoView,
			final CallbackInterface mphotoCallback) {
		photoView.setAllRectCanSingleTap();
		// With no callback set, no listeners are attached, so taps and long presses on the photo
		// report nothing.
		if (mphotoCallback != null) {
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					mphotoCallback.onCallback(finishCall);

				}


			});
			photoView.setOnhandledListener(new OnhandledListener() {

				@Override
				public void onhandled() {
					mphotoCallback.onCallback(imgeGoneCall);

				}
			});
			 photoView.setOnLongClickListener(new android.view.View.OnLongClickListener(){

					@Override
					public boolean onLongClick(View v) {
						mphotoCallback.onCallback(imgelongclick);
					 	
						return false;
					}
					    
				    });

		}
		


	}

	

	public void setCallBack(CallbackInterface callback) {
		photoCallback = callback;
	}
	/**
	 * 展示原图
	 * @param url
	 * @param filePath
	 * @param contentView
	 * @param position
	 * @param itemImageLoadlistener
	 */
	private void showOriginalPicture(String url, String filePath,
			final PhotoView contentView, int position,
			ImageLoadingListener itemImageLoadlistener) {
		// Requests the image at url into contentView, cached on disk and in memory. The decoded
		// small file stands in while loading and on failure.
		ImageReqBean req = new ImageReqBean(url, contentView);
		req.setCacheOnDisc(true);

		req.setCacheMemory(true);
		Bitmap clickBitmap = ImageLoadUtils.getLocalFileBitMap(filePath);
		if (clickBitmap != null) {
			req.setOnloadImgResDrawable((new BitmapDrawable(clickBitmap)));
			req.setFailedImgResdrawable((new BitmapDrawable(clickBitmap)));
		}

		// Each request gets its own progress listener, built with this page's position and the
		// shared ring.
		req.setProgressListener(new ImageBrowseLoadingProgressListener(context,
				position, progressHUD));


		req.setListener(itemImageLoadlistener);
		ImageLoadUtils.getOriginal(req);	
	
		// The progress handler is registered through a static setter and registered again for
		// every page that downloads.
		ImageBrowseLoadingProgressListener.setUpdateProgressListener(new UpdateProgressListener() {
			@Override
			public void updateProgress(final ImageProgress progress) {

				int current = progress.getCurrent();
				int total = progress.getTotal();
				// Integer percentage: 512 of 2048 gives 25.
				int percent = current*100/total;
				// A finished download shows 100 and hides the ring. Otherwise the first update
				// while the ring is hidden only makes it visible, and later updates set the
				// percent.
				if (current >= total) {
					progressHUD.setProgress(100);
					progressHUD.setVisibility(View.GONE);
				}else {
					if (!progressHUD.isShown()) {
						progressHUD.setVisibility(View.VISIBLE);
					} else if (percent >= 100) {
						progressHUD.setVisibility(View.GONE);
					} else {
						progressHUD.setVisibility(View.VISIBLE);
					    progressHUD.setProgress(percent);
					}
				}
                // At 100 percent the downloaded file is moved on a new thread, keyed by the file
                // id taken from the image URI.
                if (percent >= 100) {
                	// 为原图重命名文件名，在新线程中进行
           		new Thread() {
        			public void run() {
        				String url = progress.getImageUri();
						if (url != null) {
							String fileid = ImageBrowseLoadingProgressListener
									.getImgFileId(url);
							// 将file中的原图重命名
							if (fileid != null&&!fileid.equals("")) {
								saveheadImg(fileid, url);
							}
						}
        				
        			};
        		}.start();
			}
			}
		});


	}

	 
	/**
	 * 头像操作
	 * 
	 * @param headFileId
	 * @param url
	 * @return 发生异常时返回false
	 */
	public static boolean saveheadImg(String headFileId, String url) {
		// Returns false only when an exception is thrown. A file not found in the cache still
		// gives true.
		boolean result = true;
		try {
			DiskCache iacl = ImageLoader.getInstance().getDiskCache();
			if (iacl != null) {
				// Looks up the file the image loader stored in its disk cache for this URL.
				File file = DiskCacheUtils.findInCache(url, iacl);// 查找
				if (file != null && file.exists() && !file.isDirectory()) {
					// 查找本地path目录下是不是有这样的文件，如果存在则先删除，再将file移动至这个目录
					Colleague  mUserInfo=ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);

					// The target is the current user's original-image folder, resolved through the
					// static activity context set by the constructor.
					String rootFilePath = FilePathConfigUtil
							.getInstance(context).getFilePath(
									mUserInfo.getUserId(),
									FileTypeName.Img_original, true);
					// Example: file id abc in folder /x becomes /x/abc.jpg. Any file already there
					// is deleted first so the rename can take its place.
					String desPath = rootFilePath + "/" + headFileId + ".jpg";
					File desFile = new File(desPath);
					if (desFile.exists()) {
						desFile.delete();
					}
					// renameTo returns false on failure, for instance across file systems. In that
					// case the cache entry is left in place.
					boolean isSave = file.renameTo(desFile);// 重命名

					if (isSave) {
						iacl.remove(url);// 将已经移动的源图片删除
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	

	private void showlocalImg(String local_path, PhotoView contentView) {
		// Same setup as showOriginalPicture, but the image loads from the local path, with no
		// progress ring or load listener.
		ImageReqBean req = new ImageReqBean(contentView, local_path);
		req.setCacheOnDisc(true);
		req.setCacheMemory(true);
		Bitmap clickBitmap = ImageLoadUtils.getLocalFileBitMap(local_path);
		if (clickBitmap != null) {
			req.setOnloadImgResDrawable((new BitmapDrawable(clickBitmap)));
			req.setFailedImgResdrawable((new BitmapDrawable(clickBitmap)));
		} else {
			// If the file can't be decoded, the empty-photo image is set right away.
			contentView.setImageResource(R.drawable.empty_photo);
		}

		ImageLoadUtils.displayLocalImg(req);
	}

	/**
	 * 设置图片加载的进度
	 * 
	 * @param progressHUD
	 */
	public void setProgressHUD(RoundProgressBarWidthNumber progressHUD) {
		// Should be set before any download reports progress, since the progress handler calls the
		// ring directly.
		this.progressHUD = progressHUD;
	}
	public RoundProgressBarWidthNumber getProgressHUD() {
		return progressHUD;
	}
	

}
