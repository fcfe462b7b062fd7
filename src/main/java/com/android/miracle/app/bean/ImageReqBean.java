/*
 * Options for loading one image into an ImageView: URL or local path, URI scheme, placeholder
 * images for loading, failure and empty URL, memory and disk caching, bitmap config, EXIF
 * handling, listeners and a list of BitmapDisplayer effects. Besides storing their value,
 * setRadian and setDurationMillis each append a displayer to that list, as does
 * setBitmapDisplayer, so the list collects every effect requested in call order. clearDisplayers
 * empties the list without resetting radian or durationMillis. Defaults are the FILE scheme, both
 * caches on, EXIF on, ARGB_8888 and no reset before loading.
 */
package com.android.miracle.app.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageReqBean implements Serializable{
	/**
	 * Resource id 0 is the default for all three placeholders and means none was chosen; the
	 * Drawable fields are a separate way to give the loading and failure images.
	 */
	private int failedImgResId = 0; //加载失败的默认图片ID
	private int onloadImgResId = 0; //加载中的默认图片ID
	private int emptyUrlResId = 0; //URL为空默认显示图片
	private int radian = 0;  //共用的图片圆角弧度
	private int durationMillis = 0;  //图片渐现时长
	/**
	 * Has its own setter but, unlike radian and durationMillis, adds no displayer.
	 */
	private int delayInMillis = 0;
	
	private Drawable failedImgResdrawable;
	private Drawable onloadImgResDrawable;

	private boolean cacheMemory = true; //是否缓存内存
	private boolean cacheOnDisc = true; //是否缓存到磁盘
	
	private String url; //图片的URL地址
	private String path; //SDCard路径
	
	/**
	 * Defaults to FILE, so a bean built only with a path needs no scheme set.
	 */
	private ImageDownloader.Scheme scheme = ImageDownloader.Scheme.FILE;   // 图像URI的来源类型，所有支持的URIs都定义在ImageDownloader.Scheme中
	private boolean considerExifParams = true;  //是否考虑图像的EXIF旋转角度来正确地显示图片
	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888; 
	boolean resetViewBeforeLoading=false;      //加载前是否重置ImageView

	/**
	 * Holds a string even though its comment reads like a yes/no switch.
	 */
	private String sdCardCache; //是否缓存在SD卡
	private ImageView imageview;
	/**
	 * Created at declaration and never reassigned, so it is never null; the list keeps effects in
	 * the order they were added.
	 */
	private List<BitmapDisplayer> displayers = new ArrayList<BitmapDisplayer>();
	
	private ImageLoadingListener listener; //加载图片监听接口
	private ImageLoadingProgressListener progressListener; //加载进度监听接口
	/**
	 * 构造函数
	 */
	public ImageReqBean(){
	}
	
	/**
	 * 构造函数
	 * @param imageview 显示图片的控件
	 * @param path 图片本地路径
	 */
	public ImageReqBean(ImageView imageview, String path){
		this.path = path;
		this.imageview = imageview;
	}
	
	/**
	 * 构造函数
	 * @param url 图片的URL地址
	 * @param imageview
	 */
	public ImageReqBean(String url, ImageView imageview){
		this.url = url;
		this.imageview = imageview;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public boolean isCacheMemory() {
		return cacheMemory;
	}

	public void setCacheMemory(boolean cacheMemory) {
		this.cacheMemory = cacheMemory;
	}

	public boolean isCacheOnDisc() {
		return cacheOnDisc;
	}

	public void setCacheOnDisc(boolean cacheOnDisc) {
		this.cacheOnDisc = cacheOnDisc;
	}

	public int getDelayInMillis() {
		return delayInMillis;
	}

	public void setDelayInMillis(int delayInMillis) {
		this.delayInMillis = delayInMillis;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller also change this bean.
	 */
	public List<BitmapDisplayer> getDisplayers() {
		return displayers;
	}

	public ImageView getImageview() {
		return imageview;
	}

	public void setImageview(ImageView imageview) {
		this.imageview = imageview;
	}

	public String getSdCardCache() {
		return sdCardCache;
	}

	public void setSdCardCache(String sdCardCache) {
		this.sdCardCache = sdCardCache;
	}

	public int getFailedImgResId() {
		return failedImgResId;
	}

	public void setFailedImgResId(int failedImgResId) {
		this.failedImgResId = failedImgResId;
	}

	public int getOnloadImgResId() {
		return onloadImgResId;
	}

	public void setOnloadImgResId(int onloadImgResId) {
		this.onloadImgResId = onloadImgResId;
	}

	public int getEmptyUrlResId() {
		return emptyUrlResId;
	}

	public void setEmptyUrlResId(int emptyUrlResId) {
		this.emptyUrlResId = emptyUrlResId;
	}

	public int getRadian() {
		return radian;
	}

	/**
	 * Each call appends a new RoundedBitmapDisplayer without removing earlier ones; setRadian(8)
	 * then setRadian(12) leaves two rounded displayers (8 and 12) while getRadian returns 12.
	 */
	public void setRadian(int radian) {
		this.radian = radian;
		 //是否是圆角,半径多少
		displayers.add(new RoundedBitmapDisplayer(radian));
		
	}

	public int getDurationMillis() {
		return durationMillis;
	}

	/**
	 * Appends a FadeInBitmapDisplayer on every call, just as setRadian adds a rounded one; call
	 * clearDisplayers first to replace an earlier fade instead of stacking a second.
	 */
	public void setDurationMillis(int durationMillis) {
		this.durationMillis = durationMillis;
		displayers.add(new FadeInBitmapDisplayer(durationMillis));
	}
	
	public ImageLoadingListener getListener() {
		return listener;
	}

	public void setListener(ImageLoadingListener listener) {
		this.listener = listener;
	}

	public ImageLoadingProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ImageLoadingProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * 清除设置的所有的BitmapDisplayer
	 */
	public void clearDisplayers() {
		// Both checks pass for any non-empty list, and clearing an empty list would change
		// nothing.
		if(displayers != null  && displayers.size() > 0){
			displayers.clear();
		}
	}
	
	/**
	 * 添加BitmapDisplayer
	 * @param displayer
	 */
	public void setBitmapDisplayer(BitmapDisplayer displayer){
		// Null is ignored, so the list never holds a null displayer.
		if(displayer != null){
			displayers.add(displayer);
		}
	}

	public ImageDownloader.Scheme getScheme() {
		return scheme;
	}

	public void setScheme(ImageDownloader.Scheme scheme) {
		this.scheme = scheme;
	}

	public boolean getConsiderExifParams() {
		return considerExifParams;
	}

	public void setConsiderExifParams(boolean considerExifParams) {
		this.considerExifParams = considerExifParams;
	}

	public Drawable getFailedImgResdrawable() {
		return failedImgResdrawable;
	}

	public void setFailedImgResdrawable(Drawable failedImgResdrawable) {
		this.failedImgResdrawable = failedImgResdrawable;
	}

	public Drawable getOnloadImgResDrawable() {
		return onloadImgResDrawable;
	}

	public void setOnloadImgResDrawable(Drawable onloadImgResDrawable) {
		this.onloadImgResDrawable = onloadImgResDrawable;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public boolean isResetViewBeforeLoading() {
		return resetViewBeforeLoading;
	}

	public void setResetViewBeforeLoading(boolean resetViewBeforeLoading) {
		this.resetViewBeforeLoading = resetViewBeforeLoading;
	}

	
}
