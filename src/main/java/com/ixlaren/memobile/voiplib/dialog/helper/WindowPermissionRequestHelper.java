/*
 * Checks through getAppOps whether an app-op is allowed for this package and, only when it is not,
 * shows a dialog that sends the user to system settings. An optional app name staged with
 * setAppName is spliced into the tips text once and then cleared. The single tracked dialog is
 * replaced on each show and hidden by dismiss.
 */
package com.ixlaren.memobile.voiplib.dialog.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.dialog.CustomDialog;

import java.lang.reflect.Method;

public class WindowPermissionRequestHelper {
    private static CustomDialog mDiaLog;
    private static String mAppName = "";

    public static void setAppName(String appName){
        mAppName = appName;
    }

    public static void show(final Context context) {
        if (mDiaLog != null) {
            dismiss();
            mDiaLog = null;
        }
        // When the operation is reported allowed, no dialog is built, and mDiaLog stays null after
        // the reset above.
        if(!getAppOps(context)){
            mDiaLog = new CustomDialog(context, true, false);
            mDiaLog.setTitle(context.getResources().getString(R.string.get_window_permission));
            String tips = context.getResources().getString(R.string.get_window_permission_tips);
            if(!TextUtils.isEmpty(mAppName)){
                // The app name replaces a fixed phrase inside the tips resource text. It is then
                // reset to empty, so a later show falls back to the unmodified tips unless
                // setAppName is called again.
                tips = tips.replace("当前手机应用",mAppName);
                mAppName = "";
            }
            mDiaLog.setBodyText(tips);
            mDiaLog.getCancelView().setText(context.getResources().getString(R.string.voiplib_cancel));
            mDiaLog.getOkView().setText(context.getResources().getString(R.string.go_to_setting));
            mDiaLog.setOKListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the general settings screen, using the context that was passed to
                    // show.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                }
            });
            mDiaLog.show();
        }
    }

    public static void dismiss() {
        if (mDiaLog != null && mDiaLog.isShowing()) {
            mDiaLog.dismiss();
        }
    }

    /**
     * 判断是否开启悬浮窗权限
     */
    private static boolean getAppOps(Context context) {
        // A missing service, a failed reflection lookup or any thrown exception leaves this false,
        // so failure is treated as not allowed and the dialog is shown.
        boolean canDraw = false;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return canDraw;
            }
            // Calls checkOp reflectively with an op code, the calling uid and this package name.
            // The result is true only when the returned mode equals MODE_ALLOWED.
            Class appOpsClass = object.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", parameterTypes);
            if (method == null) {
                return canDraw;
            }
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(24);
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(object, args);
            if (mode == AppOpsManager.MODE_ALLOWED) {
                canDraw = true;
            }
        } catch (Exception ex) {

        }
        return canDraw;
    }
}
