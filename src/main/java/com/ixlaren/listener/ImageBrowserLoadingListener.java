/*
 * Saves a viewed large image to originalFilePath once it has finished loading, so later views can
 * read the file. The save is skipped when there is no bitmap or no path, or when the file already
 * exists. The bitmap is written as JPEG at quality 100, and write errors are only printed.
 */
package com.ixlaren.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 查看大图（第position张）：原图下载完成后保存到本地原图路径，之后直接显示本地文件
 */
public class ImageBrowserLoadingListener extends SimpleImageLoadingListener {

	private final int position;
	private final String originalFilePath;

	public ImageBrowserLoadingListener(int position, String originalFilePath) {
		this.position = position;
		this.originalFilePath = originalFilePath;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A failed load gives a null bitmap. With no target path there is nowhere to save.
		if (loadedImage == null || originalFilePath == null) {
			return;
		}
		File file = new File(originalFilePath);
		// An existing file is kept as it is and never overwritten.
		if (file.exists()) {
			return;
		}
		// Creates the missing folders first, so the FileOutputStream can open the file.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting, though JPEG still loses some detail.
			loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// out stays null if opening the file threw, so only a stream that was opened gets
			// closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
