/*
 * Static helpers for showing a toast and checking for the main thread; showShort makes and shows a
 * new short toast on every call.
 */
package com.ixlaren.memobile.voiplib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

  /**
   * Throws so the utility class is never instantiated, even through reflection.
   */
  private ToastUtils() {
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
  private static Toast mToast;
  public static boolean isShow =true;

  public static void showShort(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  private static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
