package com.ixlaren.multiimageselector.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The customer build the app is: told apart by the application's name.
 */
public class ApkUtil {

	/** 正信（MeMobile） */
	public static final String APP_NAME_ZHENGXIN = "MeMobile";
	/** 中铁建 */
	public static final String APP_NAME_ZHONGTIEJIAN = "中铁建";
	/** 北京首开 */
	public static final String APP_NAME_BEIJINGSHOUKAI = "北京首开";

	/** 应用名称（清单里的label） */
	public static String getApplicationName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		CharSequence label = context.getPackageManager().getApplicationLabel(info);
		return label != null ? label.toString() : "";
	}
}
