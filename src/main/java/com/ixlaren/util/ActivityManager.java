/*
 * Process-wide stack of activities registered by callers. cleanStack finishes them newest first
 * and leaves the stack empty. All access is synchronized on the single instance.
 */
package com.ixlaren.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的界面（手势锁、位置等），需要时一起关闭
 */
public class ActivityManager {

	private static ActivityManager instance;
	/**
	 * An activity stays referenced here until removeActivity or cleanStack is called.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ActivityManager getActivityManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 关闭并清除所有记录的界面 */
	public synchronized void cleanStack() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// Activities that are already finishing are popped without a second finish call.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
