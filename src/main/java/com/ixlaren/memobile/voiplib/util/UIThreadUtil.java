/*
 * Tells whether the calling thread is the main UI thread by comparing loopers.
 */
package com.ixlaren.memobile.voiplib.util;

import android.os.Looper;

public class UIThreadUtil {

	public static boolean isInUIThread(){
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
