/*
 * Keeps one static showDevice flag shared across the process: setShowIng sets it, changeDevice
 * clears it and isShowDevice reads it. onReceive only reads the intent's action and changes
 * nothing.
 */
package com.ixlaren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {
	
	private String TAG = getClass().getSimpleName();
	final String SYSTEM_DIALOG_REASON_KEY = "reason";
	final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static boolean showDevice=false;
	private static long timeout=0;
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction();
	}

	public static boolean isShowDevice(){
		return showDevice;
	}
	
	public static void changeDevice(){
		showDevice=false;
	}
	
	public static void setShowIng(){
		showDevice=true;
		
	}
}
