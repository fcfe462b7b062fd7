/*
 * Builds a square QR code bitmap for a text and hands the encoding to an Encoder configured here.
 * The code is black on white with no padding, and its side is the shorter side of the default
 * display.
 */
package com.app.zxing.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ZxingUtil {

	/**
	 * 传入文本生成二维码并返回
	 * 
	 * @param context
	 *            上下文
	 * @param str
	 *            所要生成二维码的文本
	 * @return 生成的二维码图片传递Bitmap对象
	 */
	public static Bitmap str2Bitmap(Context context, String str) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The smaller screen dimension is used so the square fits in either orientation: a
		// 1080x1920 display gives 1080.
		int qrcodeSize = size.x >= size.y ? size.y : size.x;
		Encoder mEncoder = new Encoder.Builder()//
				.setBackgroundColor(0xFFFFFFFF)// 背景颜色
				.setCodeColor(0xFF000000)// 码的颜色，黑色
				.setOutputBitmapPadding(0)// 边框宽度
				.setOutputBitmapWidth(qrcodeSize)//
				.setOutputBitmapHeight(qrcodeSize)//
				.build();

		return mEncoder.encode(str);
	}
}
