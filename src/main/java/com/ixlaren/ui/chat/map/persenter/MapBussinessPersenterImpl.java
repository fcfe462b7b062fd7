/*
 * Runs location and reverse geocoding through the Baidu SDK and hands each result to the view.
 * onLocate starts a fresh client that stops itself after its first fix, so each call yields one
 * location. onreGeocoder lazily creates one geocoder and reuses it. releaseResource stops the
 * client and destroys the geocoder, and later calls build both again.
 */
package com.ixlaren.ui.chat.map.persenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlaren.ui.chat.map.view.IMapUIView;

/**
 * 地图业务：定位一次，以及对地图中心点做反向地址编码，结果回调给界面
 */
public class MapBussinessPersenterImpl implements IMapBussinessPersenter {

    private IMapUIView mapUIView;
    private LocationClient locationClient;
    private GeoCoder geoCoder;

    public MapBussinessPersenterImpl(IMapUIView mapUIView) {
        this.mapUIView = mapUIView;
    }

    @Override
    public void onLocate(Context context) {
        // Stops a client still waiting from an earlier call, so at most one is running.
        stopLocation();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // 只定位一次
                stopLocation();
                // The client is stopped before the view is told, so the view may safely call
                // onLocate again from this callback.
                mapUIView.onLocateResult(bdLocation);
            }
        });
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onreGeocoder(LatLng CenterLatLng) {
        if (geoCoder == null) {
            // Created once and kept. The listener is set only here, so every result goes to the
            // same view.
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    mapUIView.onGetReverseGeoCodeResult(reverseGeoCodeResult);
                }
            });
        }
        // Each call starts a new request, and results arrive asynchronously through the listener.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(CenterLatLng));
    }

    @Override
    public void releaseResource() {
        stopLocation();
        if (geoCoder != null) {
            geoCoder.destroy();
            // Cleared so that a later onreGeocoder builds a new geocoder instead of using a
            // destroyed one.
            geoCoder = null;
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }
}
