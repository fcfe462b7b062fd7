/*
 * Around-advice for methods marked @MPermission: it finds an activity and checks the annotation's
 * permissions. If any are missing, it lists them in a toast, requests them and returns null
 * without running the method; otherwise the call proceeds. aspectOf hands out a single shared
 * instance.
 */
package com.ixlaren.memobile.aop;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.ixlaren.annotations.aspect.MPermission;
import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.utils.PermissionUIUtils;
import com.ixlaren.memobile.utils.PermissionUtils;
import com.ixlaren.memobile.utils.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.List;

/**
 * Runs a method marked @MPermission only when the app holds the permissions it names; otherwise
 * asks the user for the missing ones (the method is not run; the user repeats the action after
 * granting).
 */
public class MPermissionAspect {

    private static final int REQUEST_CODE = 0x4d50;
    private static final MPermissionAspect INSTANCE = new MPermissionAspect();

    public static MPermissionAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, MPermission permission) throws Throwable {
        Activity activity = null;
        // The first Activity argument wins; the foreground activity from ActivityManager is the
        // fallback.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof Activity) {
                activity = (Activity) arg;
                break;
            }
        }
        if (activity == null) {
            activity = ActivityManager.get().currentActivity();
        }
        // With no activity or no annotation the check cannot run, so the method proceeds
        // unchecked.
        if (activity == null || permission == null) {
            return joinPoint.proceed();
        }
        List<String> denied = PermissionUtils.getAllPermissionStatus(activity, permission.permissions())
                .get(PackageManager.PERMISSION_DENIED);
        if (denied == null || denied.isEmpty()) {
            return joinPoint.proceed();
        }
        // The readable names are joined with ", ", so two denied permissions give two names
        // separated by a comma.
        StringBuilder names = new StringBuilder();
        for (String p : denied) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(PermissionUIUtils.transformPermission(p));
        }
        ToastUtils.showShort(names.toString());
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        // A caller of a method with a non-void return gets null here.
        return null;
    }
}
