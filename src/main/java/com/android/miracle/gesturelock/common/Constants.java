package com.android.miracle.gesturelock.common;

/**
 * 手势图案锁的常量工具类
 */
public class Constants {
	

	// normal
	public static final int POINT_STATE_NORMAL = 0;
	// selected
	public static final int POINT_STATE_SELECTED = 1;
	// wrong pattern
	public static final int POINT_STATE_WRONG = 2;

}
