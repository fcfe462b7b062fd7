/*
 * Static, process-wide map from string keys to Intents, letting one screen leave parameters for
 * another. Hashtable synchronizes each individual call.
 */
package com.ixlaren.memobile.activity.welcome;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Map;

/**
 *
 * 用于全局间跳转携带参数
 */
public class GlobalHolder{

    private static final Map<String,Intent> GLOBAL = new Hashtable<String,Intent>() ;

    public static void addIntent(String key,Intent intent) {
        // Null or empty keys are ignored. A null intent would make Hashtable.put throw
        // NullPointerException.
        if(TextUtils.isEmpty(key)) {
            return;
        }
        GLOBAL.put(key,intent);
    }

    public static void removeIntent(String key) {
        if(TextUtils.isEmpty(key)) {
            return;
        }
        GLOBAL.remove(key);
    }

    public static Intent getIntent(String key) {
        if(TextUtils.isEmpty(key)){
             return null;
         }
         return GLOBAL.get(key);
    }
}
