/*
 * Declares the map presenter's operations: locate the device, reverse-geocode a map centre
 * coordinate, and release held resources.
 */
package com.ixlaren.ui.chat.map.persenter;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

public interface IMapBussinessPersenter {
    /**
     * 执行地址定位
     */
    public void onLocate(Context context);

    /**
     * 执行反向地址编码
     */
    public void onreGeocoder(LatLng CenterLatLng);

    /**
     * 释放资源
     */
    public void releaseResource();
}
