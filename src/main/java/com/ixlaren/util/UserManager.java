/*
 * Maps user ids to display names in one JSON object cached in memory and saved as a string in
 * shared preferences. Both methods load the saved string on first use; putName also writes the
 * whole map back after each change.
 */
package com.ixlaren.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;

public class UserManager {

    private UserManager() {

    }

    private static final String USER_KEY_NAME = "user_key_name";
    /**
     * Stays null until a non-blank saved string is parsed or a name is put.
     */
    private static JSONObject names;

    public static String getNames(Context context, String userId) {
        if (names == null) {
            String cacheName = SpUtils.getString(context, USER_KEY_NAME);
            if (StringUtils.isBlank(cacheName)) {
                // A blank saved value leaves the cache null, so later calls read preferences
                // again.
                return null;
            } else {
                names = JSONObject.parseObject(cacheName);
                // Gives null when the id has no entry.
                return names.getString(userId);
            }
        } else {
            return names.getString(userId);
        }
    }

    public static void putName(Context context, String userId, String name) {
        if (names == null) {
            // load the stored names first so they are not overwritten
            String cacheName = SpUtils.getString(context, USER_KEY_NAME);
            if (!StringUtils.isBlank(cacheName)) {
                names = JSONObject.parseObject(cacheName);
            }
        }
        if (names == null) {
            names = new JSONObject();
        }
        names.put(userId, name);
        // Saves the full map, not just the new entry.
        SpUtils.putString(context, USER_KEY_NAME, names.toString());
    }
}
