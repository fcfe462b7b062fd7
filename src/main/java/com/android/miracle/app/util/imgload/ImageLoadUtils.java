/*
 * Wraps the Universal Image Loader singleton with static helpers that configure it once, show
 * remote or local images in ImageView instances, and read, write or remove bitmaps in its memory
 * and disk caches. One of the two init methods has to run first, because it fills the shared
 * static options, config and cacheDir and hands the config to ImageLoader. Request-based calls
 * build per-request DisplayImageOptions from an ImageReqBean through initOptions and then go
 * through displayImage. A separate static HashMap of bitmaps, locked on the map itself, serves
 * user-keyed lookups next to the library caches.
 */
package com.android.miracle.app.util.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.headimg.MyHeadImgUpdateListener;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.imgload.cache.SelfMemoryCache;
import com.android.miracle.app.util.imgload.generator.SelfFileNameGenerator;
import com.app.coreutillib.R;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class ImageLoadUtils
{
	/**
	 * defualt options.
	 */
	public static DisplayImageOptions	options				= null;
	/**
	 * default config.
	 */
	private static ImageLoaderConfiguration						config				= null;
	/**
	 * Width and height limits of 480 by 800, passed to memoryCacheExtraOptions in both init
	 * methods as the largest size kept for decoded bitmaps in memory.
	 */
	private static int											cacheExtraOptionsWith	= 480;
	private static int				                			cacheExtraOptionsHight	= 800;
	/**
	 * Disk cache folder, null until an init method runs; getCacheDir returns it, and putBitmap
	 * uses it when the loader has no disk cache.
	 */
	private static File                                         cacheDir	            = null;
	// 内存缓存
	public static HashMap<String,Bitmap>    memoryCache =new HashMap<String,Bitmap>();
	
	/**
	 * Only static members, and the private constructor blocks instances.
	 */
	private ImageLoadUtils()
	{
	}
	
	/**
	 * @param request
	 */
	public static void get(ImageReqBean request)
	{
		// Scales to the view with ImageScaleType.EXACTLY, unlike getOriginal, which passes NONE so
		// the image is not scaled.
		displayImage(request.getUrl(),
				request.getImageview(),
				initOptions(request,ImageScaleType.EXACTLY),
				request.getListener(),
				request.getProgressListener());
	}
	
	/**     
	 * @param request
	 */
	public static void getOriginal(ImageReqBean request)
	{
		displayImage(request.getUrl(),
				request.getImageview(),
				initOptions(request,ImageScaleType.NONE),
				request.getListener(),
				request.getProgressListener());
	}
	
	/**     
	 * @param request
	 */
	public static void getImage(ImageReqBean request)
	{
		// A null URL makes the whole call do nothing, so no image is shown and no listener fires.
		if (request.getUrl()!=null)
		{
			// Looks up the URL exactly as given, with no trailing underscore added, so it only
			// finds entries stored under that same key.
			Bitmap bm=ImageLoadUtils.getBitmapCacheByKey(request.getUrl());
			Drawable dr=null;
			if (bm!=null)
			{
				dr=new BitmapDrawable(bm);
			}else
			{
				// With no cached bitmap, the request's failure resource is used as the
				// placeholder; this needs a non-null ImageView.
				dr=request.getImageview().getContext().getResources().getDrawable(request.getFailedImgResId());
			}
			// The same drawable is set for both the loading and the failure state, so the view
			// keeps showing the cached image (or the failure image) while the new one loads and if
			// it fails.
			request.setOnloadImgResDrawable(dr);
			request.setFailedImgResdrawable(dr);
			displayImage(request.getUrl(),
					request.getImageview(),
					initOptions(request,ImageScaleType.EXACTLY),
					request.getListener(),
					request.getProgressListener());
		}
	}
	
	/**
	 * @param url
	 * @param imgView
	 */
	public static void get(String url, ImageView imgView, DisplayImageOptions options, ImageLoadingListener listener)
	{
		ImageLoader.getInstance().displayImage(url, imgView,options,listener);
	}
	

	/**
	 * @param url
	 * @param imgView
	 */
	public static void get(String url, ImageView imgView,ImageLoadingListener listener)
	{
		ImageLoader.getInstance().displayImage(url, imgView,listener);
	}
	
	public static void get(String url, ImageView imageview)
	{
		// Uses the shared default options built by an init method; before one runs they are null.
		ImageLoader.getInstance().displayImage(url, imageview,options);
	}
	
	private static void displayImage(String url,
			ImageView imageview, 
			DisplayImageOptions options,
			ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener)
	{
		// Common path for the request-based calls, passing both the completion listener and the
		// progress listener to the loader.
		ImageLoader.getInstance().displayImage(url, imageview,options,listener,progressListener);
	}
	
	/**
	 * Builds new options from the request on each call; nothing here is cached or shared.
	 */
	private static DisplayImageOptions initOptions(ImageReqBean req,ImageScaleType type)
	{
		DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
		// The displayers are set in order and the builder holds just one, so the last entry in the
		// list is the one used.
		if (req.getDisplayers()!=null&&req.getDisplayers().size()>0)
		{
			for ( BitmapDisplayer d : req.getDisplayers() )
			{
				builder.displayer(d);
			}
		}
		// The first resetViewBeforeLoading(false) is replaced later in the chain by the request's
		// own flag. Both the resource-ID and the drawable forms of the loading and failure images
		// are passed, so a request may supply either.
		DisplayImageOptions curOptions= builder.resetViewBeforeLoading(false)
				.delayBeforeLoading(req.getDelayInMillis())
                .showImageOnLoading(req.getOnloadImgResId())
                .showImageOnFail(req.getFailedImgResId())
                .showImageOnLoading(req.getOnloadImgResDrawable())
                .showImageOnFail(req.getFailedImgResdrawable())
                .showImageForEmptyUri(req.getEmptyUrlResId())
                .cacheInMemory(req.isCacheMemory())
                .considerExifParams(req.getConsiderExifParams())
                .cacheOnDisk(req.isCacheOnDisc())
                .bitmapConfig(req.getBitmapConfig())
                .resetViewBeforeLoading(req.isResetViewBeforeLoading())
                .imageScaleType(type)
                .build();
		return curOptions;
	}
	
	/**
	 *初始化ImageLoader配置信息
	 * @param context
	 */
	public static void initImageLoader(Context context)
	{
		// Options and config are each built only once; a later call to either init method reuses
		// whatever the first call built.
		if (options==null)
		{
			FilePathConfigUtil rootFilePath = new FilePathConfigUtil(context);
			// The root path and the folder name are joined with no separator added, so a root such
			// as "/data/app/" gives "/data/app/imageCache".
			cacheDir = new File(rootFilePath.getRootFilePath() + "imageCache");
			// Defaults for calls that pass no options: reset the view, wait 50 ms, show
			// placeholders for loading, empty URI and failure, and cache in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.delayBeforeLoading(50)
					.showImageOnFail(R.drawable.image_destory)
					.showImageOnLoading(R.drawable.empty_photo)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}
		if ( config == null )
		{
			// This configuration tuning is custom. You can tune every option, you may tune some of them,
			// or you can create default configuration by
			//  ImageLoaderConfiguration.createDefault(this);
			// method.
			config = new ImageLoaderConfiguration.Builder(context)
					                             .memoryCacheExtraOptions(cacheExtraOptionsWith, cacheExtraOptionsHight) // default = device screen dimensions
					                             .threadPriority(Thread.NORM_PRIORITY)
					                             .threadPoolSize(3) //线程池内操作数量限制
					                             .denyCacheImageMultipleSizesInMemory()  //image for each URI in memory cache
					                             .diskCacheFileNameGenerator(new SelfFileNameGenerator()) //文件名生成规则
					                             .memoryCache(new SelfMemoryCache(18*1024*1024)) //内存缓存 18M
					                             .memoryCacheSize(18*1024*1024)
					                             .diskCacheSize(50*1024*1024) //sd卡缓存 50M
					                             .diskCacheFileCount(500)
					                             .diskCache(new UnlimitedDiskCache(cacheDir,null,new SelfFileNameGenerator()))
					                             .tasksProcessingOrder(QueueProcessingType.FIFO)
					                             .defaultDisplayImageOptions(options)
					                             .build();
		}
		// Turns off the library's own logging before init.
		L.writeLogs(false);
		// Hands the shared config to the loader singleton; the display and cache calls in this
		// class rely on this having happened.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Same one-time setup as initImageLoader, but with 5 threads at lowered priority, MD5 file
	 * names and the library's memory cache sized at 18 MB. Whichever init method runs first
	 * decides which config is built.
	 */
	public static void inItImageLoader(Context context)
	{
		if (options==null)
		{
			FilePathConfigUtil rootFilePath = new FilePathConfigUtil(context);
			cacheDir = new File(rootFilePath.getRootFilePath() + "imageCache");
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.delayBeforeLoading(50)
					.showImageOnFail(R.drawable.image_destory)
					.showImageOnLoading(R.drawable.empty_photo)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}
		if ( config == null )
		{
			// This configuration tuning is custom. You can tune every option, you may tune some of them,
			// or you can create default configuration by
			//  ImageLoaderConfiguration.createDefault(this);
			// method.
			config = new ImageLoaderConfiguration.Builder(context)
					                             .memoryCacheExtraOptions(cacheExtraOptionsWith, cacheExtraOptionsHight) // default = device screen dimensions
					                             .threadPoolSize(5) //线程池内操作数量限制
					                             .threadPriority(Thread.NORM_PRIORITY - 2) //降低线程的优先级保证UI的加载
					                             .denyCacheImageMultipleSizesInMemory()  //image for each URI in memory cache
					                             .diskCacheFileNameGenerator(new Md5FileNameGenerator()) //文件名生成规则
					                             .memoryCacheSize(18*1024*1024) //内存缓存 18M
					                             .diskCacheSize(50*1024*1024) //sd卡缓存 50M
					                             .diskCacheFileCount(500)
					                             .discCache(new UnlimitedDiskCache(cacheDir))
					                             .tasksProcessingOrder(QueueProcessingType.FIFO)
					                             .defaultDisplayImageOptions(options)
					                             .build();
		}
		L.writeLogs(false);
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * @param imagePath         /sdcard/example.png or /sdcard/xxx.gif
	 * @param imageView
	 */
	public static void displayLocalImage(String imagePath, ImageView imageView) {
	        String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
	        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView);
	    }
	
	/**
	 * @param path
	 * @param imageView
	 * @param selfoptions
	 */
	public static void displayLocalImage(String path, ImageView imageView,final DisplayImageOptions selfoptions) {
        String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
        // A null view skips the load without any error.
        if (imageView!=null)
		{
			ImageLoader.getInstance().displayImage(imageUrl, imageView,selfoptions);
		}
    }
	
	/**
	 * @param imgReq
	 */
	public static void displayLocalImg(ImageReqBean imgReq)
	{
		// Uses the request's path instead of its URL, and passes no listeners.
		String imgUri = ImageDownloader.Scheme.FILE.wrap(imgReq.getPath());
		if (imgReq.getImageview()!=null)
		{
			ImageLoader.getInstance().displayImage(imgUri, imgReq.getImageview(), initOptions(imgReq,ImageScaleType.EXACTLY));
		}
	}
	
	
	public static void displayLocalImg(String path, ImageView imgView){
		String imgUri = ImageDownloader.Scheme.FILE.wrap(path);
		// Fixed options with rounded corners of radius 5 and the empty-photo image for both an
		// empty path and a failure; memory and disk caching are not turned on here.
		ImageLoader.getInstance().displayImage(imgUri, imgView, new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .displayer(new RoundedBitmapDisplayer(5)).build());
	}
	
	/**
	 * @param request
	 */
	public static void displayLocalImage(ImageReqBean request) {
	    // wraps the path with the request's scheme
        String filePATH = request.getScheme().wrap(request.getPath());
		// Unlike the other local variants, the scheme comes from the request, so the same call can
		// load from any scheme the request names.
		ImageLoader.getInstance().displayImage(filePATH, 
                                              request.getImageview(),
                                              initOptions(request,ImageScaleType.EXACTLY),
                                              request.getListener(),
                                              request.getProgressListener());
	}
	
	/**
	 * @param path
	 * @return
	 */
	public static Bitmap getLocalFileBitMap(String path)
	{
        String filePATH =ImageDownloader.Scheme.FILE.wrap(path);
        // Loads and decodes on the calling thread with the loader's default options, returning the
        // bitmap directly.
        return ImageLoader.getInstance().loadImageSync(filePATH);
	}
	
	
	/**
     * 从内存缓存或磁盘缓存中取得Bitmap不做异步加载
     * @param imgView
     * @param userid
     * @return
     */
    public static synchronized Bitmap getBitmapFromCache(ImageView imgView,String userid) {
            // Looks in the static map first and returns a bitmap from there only if it has not
            // been recycled; otherwise it searches the loader's disk cache with the same key.
            Bitmap bitmap = null;
            // flag stays false, so after a memory miss the disk lookup below is the path taken.
            boolean flag = false;
            if (memoryCache!=null){
	            synchronized (memoryCache) {
	                bitmap = memoryCache.get(userid);
	            }
	            if (bitmap != null && !bitmap.isRecycled()) {
	                    return bitmap;
	            }
            }
            // 内存中找不到Bitmap，转入磁盘
	        if (!flag) {
	                DiskCache cache = ImageLoader.getInstance().getDiskCache();
	                if (cache == null) {
	                        return null;
	                } else {
	                        try {
	                            	// The key is used exactly as given, with no underscore suffix,
	                            	// unlike getBitmapCache.
	                            	File file = DiskCacheUtils.findInCache(userid,cache);
	                                
	                            	
	                                if (file != null && file.exists() && !file.isDirectory()) {
	                                        // A decoded file is copied into the static map so the
	                                        // next call for this key is served from memory; an
	                                        // error while storing it is only logged, and the
	                                        // bitmap is still returned.
	                                        bitmap = decodeFile(file);
	                                                if (bitmap != null) {
	                                                        // 找到后，放入内存
	                                                        try {
	                                                                if (memoryCache!=null){
	                                                                	addMemoryCache(userid, bitmap);
	                                                                }
	                                                        } catch (Exception e) {
	                                                        	LogUtils.e(e.getMessage());
	                                                        }
	                                                }
	                                                return bitmap;
	                                } else {
	                                        return null;
	                                }
	                        } catch (Exception e) {
	                                // Any error during the disk lookup or decode gives null
	                                // instead of being thrown.
	                                return null;
	                        }
	                }
	        }else{
	                return bitmap;
	        }
    }
    
    /**
     * 手动加载图片到内存缓存
     * @param imageView
     * @param url
     * @param bitmap
     * @return
     */
    public static boolean putInMemoryCache(ImageView imageView,String url,Bitmap bitmap){
        ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(new ImageViewAware(imageView),new ImageSize(imageView.getWidth(), imageView.getHeight()));
        String memoryCacheKey = MemoryCacheUtils.generateKey(url, targetSize);
        return ImageLoader.getInstance().getMemoryCache().put(memoryCacheKey, bitmap);
    }
    
    public static File getCacheDir()
    {
    	return cacheDir;
    }
	
	/**
	 * 从内存缓存或磁盘缓存中取得图片,异常请捕获
	 * @param url key
	 */
	public static Bitmap getBitmapCache(String url){
        // Keys in this family end in "_", so "user42" is looked up as "user42_"; putBitmap and
        // removeBitmap apply the same rule, so all three use the same key. A null url throws here.
        if (!url.endsWith("_"))
		{
        	url=url+"_";
		}
		
		Bitmap bitmap = null;
		MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		// When the loader has no memory cache, only the disk cache is searched and nothing is
		// stored back.
		if (memoryCache==null){
			
			if (cache==null){
				return null;
			}else {
				File file = DiskCacheUtils.findInCache(url, cache);
				if (file.exists() && !file.isDirectory()) {
					try {
						bitmap = decodeFile(file);
					} catch (FileNotFoundException e) {
					}
				}
			}
			
		}else {
			bitmap = memoryCache.get(url);
			// A recycled bitmap counts as a miss and is replaced by a new decode from disk, which
			// is then written to the memory cache under the same key.
			if ((bitmap==null)||bitmap.isRecycled()){
				if (cache==null){
					return null;
				}else {
					
					File file = DiskCacheUtils.findInCache(url, cache);
					if (file!=null&&file.exists() && !file.isDirectory()) {
						try {
							bitmap = decodeFile(file);
							if (memoryCache!=null){
								memoryCache.put(url,bitmap);
							}
						} catch (FileNotFoundException e) {
							// A file that cannot be opened after the existence check gives null.
							return null;
						}
					}else {
						return null;
					}
				}
				
			}
		}
		return bitmap;
	}
	
	/**
	 * Same memory-then-disk lookup as getBitmapCache, but the key is used as is; getImage calls
	 * this with the plain URL.
	 */
	public static Bitmap getBitmapCacheByKey(String key)
	{
		Bitmap bitmap = null;
		MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		if (memoryCache==null){
			
			if (cache==null){
				return null;
			}else {
				File file = DiskCacheUtils.findInCache(key, cache);
				if (file.exists() && !file.isDirectory()) {
					try {
						bitmap = decodeFile(file);
					} catch (FileNotFoundException e) {
					}
				}
			}
			
		}else {
			bitmap = memoryCache.get(key);
			if ((bitmap==null)||bitmap.isRecycled()){
				if (cache==null){
					return null;
				}else {
					
					File file = DiskCacheUtils.findInCache(key, cache);
					if (file!=null&&file.exists() && !file.isDirectory()) {
						try {
							bitmap = decodeFile(file);
							if (memoryCache!=null){
								memoryCache.put(key,bitmap);
							}
						} catch (FileNotFoundException e) {
							return null;
						}
					}else {
						return null;
					}
				}
				
			}
		}
		return bitmap;
	}
	
	/**
	 * 放入内存缓存和磁盘缓存
	 * @param key
	 * @param newbitmap
	 * @return true添加成功|false添加失败
	 */
	public static boolean putBitmap(String key,Bitmap newbitmap)
	{
		// If the loader has no memory cache, a local SelfMemoryCache of 8 MB (8,388,608 bytes) is
		// created for this call.
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		if (cache==null)
		{
			cache = new SelfMemoryCache(8*1024*1024);
		}
		if (!key.endsWith("_"))
		{
			key=key+"_";
		}
		boolean mFlag=false;
		// The memory put and the disk save are tracked separately, and the method returns true
		// only if both succeed; a disk IOException is printed and counts as a failure.
		mFlag=cache.put(key, newbitmap);
		boolean mDiskFlag=false;
			DiskCache diskCache=ImageLoader.getInstance().getDiskCache();
		if (diskCache==null)
		{
			// Fallback disk cache in cacheDir with SelfFileNameGenerator naming, the same naming
			// as the initImageLoader config.
			diskCache = new UnlimitedDiskCache(cacheDir,null,new SelfFileNameGenerator());
		}
		try
		{
			mDiskFlag =diskCache.save(key, newbitmap);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		if (mFlag&&mDiskFlag)
		{
			return true;
		}else
		{
			return false;
		}
	}
	
	/**
	 * 移除图片缓存
	 * @param userid
	 */
	public static void removeBitmap(String userid)
	{
		// The same suffix rule as putBitmap and getBitmapCache, so the entry they stored is the
		// one removed.
		if (!userid.endsWith("_"))
		{
			userid=userid+"_";
		}
		// The utility calls clear entries tied to this key in both caches, then the direct remove
		// calls delete the exact key; those direct calls need both caches to be present.
		DiskCacheUtils.removeFromCache(userid, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(userid, ImageLoader.getInstance().getMemoryCache());
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		cache.remove(userid);
		
		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		diskCache.remove(userid);
	}
	
	/**
	 * 根据相应Userid移除缓存
	 * @param userid
	 */
	public static void removeILCacheByUserId(String userid)
	{
		// Unlike removeBitmap, the id is used without the underscore suffix, and only the library
		// utility removals run.
		DiskCacheUtils.removeFromCache(userid, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(userid, ImageLoader.getInstance().getMemoryCache());
	}
	
	
	/**
	 * 加载用户头像
	 * @param gid
	 * @param imgurl
	 * @param listener
	 */
	public static void loadUserHeadImg(String gid,String imgurl,MyHeadImgUpdateListener listener)
	{
		Bitmap bm;
		// Reads the static map, not the loader's cache, under the same lock that addMemoryCache
		// uses.
		synchronized (memoryCache) {
			bm = memoryCache.get(gid);
		}
        // The options come from UserHeadImageUtils based on the cached bitmap, which may be null,
        // and the result goes to the listener instead of to a view.
        DisplayImageOptions options = UserHeadImageUtils.getOptions(bm);
        ImageLoader.getInstance().loadImage(imgurl,options,listener);
	}
	
	
	public static void addMemoryCache(String key, Bitmap value) {
        if (memoryCache!=null) {
                synchronized (memoryCache) {
                	memoryCache.put(key, value);
                }
        }
	}
	
	/**
	 * Returns true only when the key was present; the check and the removal run under the map lock
	 * that the other static-map methods here also take.
	 */
	public static boolean removeMemoryCache(String key) {
        boolean result = false;
        if (memoryCache!=null) {
                synchronized (memoryCache) {
                        if (memoryCache.containsKey(key)) {
                        	memoryCache.remove(key);
                                result = true;
                        }
                }
        }
        return result;
	}
	
	/**
	 * Decodes at full size with no sampling options and closes the stream in every case, ignoring
	 * a close failure. FileNotFoundException reaches the callers, which turn it into null or skip
	 * the decode.
	 */
	private static Bitmap decodeFile(File file) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
	
}
