/*
 * A file entry with an application icon Drawable added, reachable through the public field or its
 * accessors.
 */
package com.ixlaren.ui.my.widget.filemanger.bean;

import android.graphics.drawable.Drawable;

public class ShareItemInfo extends OfflineDbTrasmission {
	public Drawable applicationIcon;
	public Drawable getApplicationIcon() {
		return applicationIcon;
	}
	public void setApplicationIcon(Drawable applicationIcon) {
		this.applicationIcon = applicationIcon;
	}
	
}
