// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context for the map stand-ins.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.location.LocationSetting;

public class SDKInitializer {

    public static void initialize(Context context) {
        LocationSetting.init(context);
    }
}
