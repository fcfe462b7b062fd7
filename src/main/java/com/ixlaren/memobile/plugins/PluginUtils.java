package com.ixlaren.memobile.plugins;

import android.content.Intent;

import java.util.Map;

/**
 * Hands an app's start parameters on to the app it opens.
 */
public class PluginUtils {

    /**
     * Each non-null entry of param goes into the intent as a string extra under its key.
     */
    public static void addExternalParam2Intent(Map param, Intent intent) {
        if (param == null || intent == null) {
            return;
        }
        for (Object key : param.keySet()) {
            Object value = param.get(key);
            if (key != null && value != null) {
                intent.putExtra(key.toString(), value.toString());
            }
        }
    }
}
