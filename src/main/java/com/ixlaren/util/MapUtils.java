/*
 * Runs one shared Baidu location client and keeps its latest fix in static fields. startLocation
 * sets options, creates the client, registers a listener that stores each received fix, and starts
 * it; getLocation reads the last stored fix, and stopLocationClient stops a running client.
 */
package com.ixlaren.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 地图相关
 */

public class MapUtils {
    private static LocationClient locationClient;
    /**
     * Stays null until the first callback arrives, so getLocation returns null before then.
     */
    private static BDLocation location;

    public static void startLocation(Context context) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setPriority(LocationClientOption.GpsFirst);
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setTimeOut(60000);//超过60秒不再读取GPS
        option.setCoorType("bd09ll");//设置坐标类型
        // Requests a new fix every 30 000 ms (1000 * 30 ms).
        option.setScanSpan(1000 * 30);
        option.disableCache(true);
        locationClient = new LocationClient(context);

        BDLocationListener bdLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation l) {
                // Replaces the stored fix, so only the newest one is kept.
                location = l;
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };
        locationClient.registerLocationListener(bdLocationListener);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public static BDLocation getLocation() {
        return location;
    }

    public static LocationClient getLocationClient() {
        return locationClient;
    }

    public static void stopLocationClient() {
        // The null check lets this run before startLocation without failing.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }
}
