/*
 * Plain holder for the app name and icon shown in an update prompt; there are no checks.
 */
package com.ixlaren.util;

import android.graphics.drawable.Drawable;

/**
 * 版本更新提示中显示的应用名称和图标
 */
public class TipInfo {

	private String appName;
	private Drawable appIcon;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
}
