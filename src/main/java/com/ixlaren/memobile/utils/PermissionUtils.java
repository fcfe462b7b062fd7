package com.ixlaren.memobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission state.
 */
public class PermissionUtils {

    /**
     * The permissions sorted by their state: key PackageManager.PERMISSION_GRANTED (0) lists the
     * granted ones, PERMISSION_DENIED (-1) the denied ones; a key with none is absent.
     */
    public static Map<Integer, List<String>> getAllPermissionStatus(Context context, String... permissions) {
        Map<Integer, List<String>> status = new HashMap<>();
        for (String permission : permissions) {
            int state = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            List<String> list = status.get(state);
            if (list == null) {
                list = new ArrayList<>();
                status.put(state, list);
            }
            list.add(permission);
        }
        return status;
    }
}
