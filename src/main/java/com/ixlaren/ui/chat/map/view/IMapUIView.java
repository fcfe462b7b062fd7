package com.ixlaren.ui.chat.map.view;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 地图UI的回调函数
 */
public interface IMapUIView {
    /**
     * 地图定位回调接口
     */
    public void onLocateResult(BDLocation bdLocation);
    /**
     * 反向获取地理编码信息，地图回调接口
     */
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult);

}
