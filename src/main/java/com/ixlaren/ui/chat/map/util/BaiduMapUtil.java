/*
 * Hides the scale bar and the zoom buttons of a Baidu MapView.
 */
package com.ixlaren.ui.chat.map.util;

import com.baidu.mapapi.map.MapView;

/**
 * 百度地图的界面工具
 */
public class BaiduMapUtil {

    /**
     * 隐藏地图上的比例尺和缩放控件
     */
    public static void hideAllComponents(MapView mapView) {
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }
}
