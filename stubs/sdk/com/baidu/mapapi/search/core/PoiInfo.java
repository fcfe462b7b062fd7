// Stand-in for the Baidu map SDK's PoiInfo: one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PoiInfo {

    public String uid;
    public String name;
    public String address;
    public String city;
    public LatLng location;

    /** The places of LocationSetting whose name or address contains keyword (all when keyword is empty). */
    public static List<PoiInfo> fromSetting(String keyword) {
        List<PoiInfo> result = new ArrayList<PoiInfo>();
        JSONArray array = LocationSetting.pois();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = LocationSetting.poi(array, i);
            PoiInfo poi = new PoiInfo();
            poi.uid = o.optString("uid", String.valueOf(i));
            poi.name = o.optString("name", "");
            poi.address = o.optString("address", "");
            poi.city = o.optString("city", LocationSetting.city());
            poi.location = new LatLng(o.optDouble("latitude", 0), o.optDouble("longitude", 0));
            if (keyword == null || keyword.length() == 0 || poi.name.contains(keyword) || poi.address.contains(keyword)) {
                result.add(poi);
            }
        }
        return result;
    }
}
