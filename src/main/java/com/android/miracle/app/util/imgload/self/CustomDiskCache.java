/*
 * Caches images on disk with no size limit, but skips writing an image whose URI contains the
 * head-image path when a hash-named file for it already exists. Both save overloads run this check
 * before handing off to the superclass, while get passes straight through.
 */
package com.android.miracle.app.util.imgload.self;

import android.graphics.Bitmap;

import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义磁盘缓存
 *
 */
public class CustomDiskCache extends UnlimitedDiskCache {
	
	public CustomDiskCache(File cacheDir) {
		super(cacheDir);
	}

	public CustomDiskCache(File cacheDir, File reserveCacheDir,
			FileNameGenerator fileNameGenerator) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}

	public CustomDiskCache(File cacheDir, File reserveCacheDir) {
		super(cacheDir, reserveCacheDir);
	}

	@Override
	public File get(String imageUri) {
		return super.get(imageUri);
	}
	
	/**
	 * 头像已按HASH文件名缓存时不再保存
	 */
	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		// The head-URI test runs first, so the file lookup happens only for head images; returning
		// true reports success although nothing is written.
		if(this.isHeadImgUrl(imageUri) && this.checkHashFile(imageUri)){
			return true;
		}
		return super.save(imageUri, bitmap);
	}
	
	/**
	 * 头像已按HASH文件名缓存时不再保存
	 */
	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
			throws IOException {
		if(this.isHeadImgUrl(imageUri) && this.checkHashFile(imageUri)){
			return true;
		}
		return super.save(imageUri, imageStream, listener);
	}
	
	/**
	 * 判断是否为头像
	 * @param key
	 * @return
	 */
	private boolean isHeadImgUrl(String key){
		// A null key throws NullPointerException here.
		return key.contains("/base/head.do?");
	}

	/**
	 * 检查HASH文件是否存在，true：存在，false：不存在
	 * @param imageUri
	 * @return
	 */
	public boolean checkHashFile(String imageUri){
		FileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
		String newFileName = fileNameGenerator.generate(imageUri);
		// The lookup directory comes from ImageLoadUtils.getCacheDir(), not from this instance's
		// constructor arguments, so it matches only when the two name the same directory.
		String oldFileParent = ImageLoadUtils.getCacheDir().getAbsolutePath();
		String newFilePath = new StringBuilder(oldFileParent).append("/").append(newFileName).toString();
		File newFile = new File(newFilePath);
		boolean isHasFile = false;
		if(newFile.exists()){
			isHasFile = true; 
		}
		return isHasFile;
	}
}
