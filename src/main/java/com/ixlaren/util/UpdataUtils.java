/*
 * Keeps a lazily created singleton that launches an update screen, checks network state, reads
 * package version data and stores when an update prompt was dismissed. getInstance creates the
 * instance and its TipInfo together, and the icon and name setters write into that TipInfo, so
 * getInstance must be called before them. updata records the caller's context and starts the given
 * activity class with the new version code, download URL and online flag as extras. The dismissal
 * time lives in shared preferences under "currentTime" and is set, cleared and read by the last
 * three methods.
 */
package com.ixlaren.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.miracle.app.util.sp.SpUtils;

public class UpdataUtils {

    protected UpdataUtils() {
    };

    private static UpdataUtils mUpdataUtils = null;

    private static String Tag = "";

    private static TipInfo mTipInfo = null;

    public static UpdataUtils getInstance() {
        // Locks on the shared Tag string so two threads cannot both see a null instance and create
        // two.
        synchronized (Tag) {
            if (mUpdataUtils == null) {
                mUpdataUtils = new UpdataUtils();

                // Creating TipInfo here means getmTipInfo returns null until getInstance has run
                // once.
                init();
            }
        }
        return mUpdataUtils;
    }

    private static void init() {
        mTipInfo = new TipInfo();
    }

    public static TipInfo getmTipInfo() {
        return mTipInfo;
    }

    private Context mainContext;

    public Context getMainContext() {
        return mainContext;
    }

    public void updata(Context context, Class<?> cls, String _newVersionCode,
                       String _downUrl, boolean _isOnLineUpdata) {
        // Kept so getMainContext can hand the launching context to other code later.
        this.mainContext = context;

        Intent it = new Intent(context, cls);
        // Needed when the context is not an Activity, because starting an activity from such a
        // context requires a new task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        it.putExtra("newVersionCode", _newVersionCode);
        it.putExtra("downUrl", _downUrl);
        it.putExtra("isOnLineUpdata", _isOnLineUpdata);
        context.startActivity(it);
    }

    public void setAppIcon(Drawable _appIcon) {
        mTipInfo.setAppIcon(_appIcon);
    }

    public void setAppName(String _appName) {
        mTipInfo.setAppName(_appName);
    }

    /***
     * 网络是否连通
     *
     * @param _context
     * @return
     */
    public boolean isConnect(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Reports true only for an active network whose state is CONNECTED; any other case
                // falls through to false.
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 获取应用程序版本（versionCode）
     *
     * @param _context
     * @return
     */
    public int getVerCode(Context _context, String packName) {
        // Returns -1 when the package name is not installed.
        int verCode = -1;
        try {
            verCode = _context.getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /***
     * 获取应用程序版本（versionName）
     *
     * @param _context
     * @return
     */
    public String getVerName(Context _context) {
        // Returns an empty string if the app's own package cannot be found.
        String verName = "";
        try {
            verName = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    public void setCancelUpdataTime(Context context) {
        // Stores the current time in milliseconds as the moment the update was cancelled.
        SpUtils.putLong(context, "currentTime", System.currentTimeMillis());
    }

    public void setReSetUpdataTime(Context context) {
        SpUtils.putLong(context, "currentTime", 0l);
    }

    public Long getCancelUpdataTime(Context context) {
        // Returns 0 both when nothing was stored and after setReSetUpdataTime.
        return SpUtils.getLong(context, "currentTime", 0l);
    }
}
