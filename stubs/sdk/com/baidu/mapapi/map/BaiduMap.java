// Stand-in for the Baidu map SDK's BaiduMap: the state of a MapView (centre, zoom, overlays, my location, info window) and its listeners.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    LatLng target;
    float zoom = 12f;
    private float minZoom = 3f;
    private float maxZoom = 21f;
    int mapType = MAP_TYPE_NORMAL;
    boolean trafficEnabled;
    boolean buildingsEnabled = true;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    InfoWindow infoWindow;
    OnMapLoadedCallback loadedCallback;
    OnMapStatusChangeListener statusChangeListener;
    OnMapTouchListener touchListener;

    BaiduMap(MapView view) {
        this.view = view;
        com.baidu.location.BDLocation place = LocationSetting.current();
        this.target = new LatLng(place.getLatitude(), place.getLongitude());
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        this.maxZoom = max;
        this.minZoom = min;
        this.zoom = clampZoom(zoom);
        view.invalidate();
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        view.invalidate();
    }

    /**
     * This also turns my-location on, unlike Baidu's map, where the layer stays hidden until
     * setMyLocationEnabled(true) is called.
     */
    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        this.myLocationEnabled = true;
        view.invalidate();
    }

    /**
     * This returns nothing, while Baidu's map returns the added Overlay, so callers cannot keep an
     * overlay to change or remove it later.
     */
    public void addOverlay(OverlayOptions options) {
        if (options != null) {
            overlays.add(options);
            view.invalidate();
        }
    }

    public void showInfoWindow(InfoWindow window) {
        this.infoWindow = window;
        view.showInfoWindow(window);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        view.notifyLoadedIfReady();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    /** Moves the map at once and tells the status listener: start, change, finish. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus());
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        view.relayoutInfoWindow();
        view.invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
            statusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    /**
     * This is package-private here, while Baidu's map offers getMapStatus publicly, so app code
     * cannot read the centre or zoom through it.
     */
    MapStatus getMapStatus() {
        return new MapStatus(target, zoom);
    }

    private float clampZoom(float z) {
        return Math.max(minZoom, Math.min(maxZoom, z));
    }
}
