/*
 * Relays each location fix from the Baidu location client to one callback held in a static field.
 * The callback registered last receives results for every instance of this listener.
 */
package com.ixlaren.ui.chat.map.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener {
    /**
     * Static, so it is shared by all instances and replaced by each call to the setter.
     */
    public static onLocateFinishedListeners onLocateFinishedListener;

    public static void setOnLocateFinishedListeners(onLocateFinishedListeners listeners) {
        onLocateFinishedListener = listeners;
    }

    public interface onLocateFinishedListeners {
        public void onLocateFinished(BDLocation bdLocation);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        onLocateFinishedListener.onLocateFinished(bdLocation);
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
    }
}
