// Stand-in for the Baidu map SDK's PoiSearch: searches the places of LocationSetting by keyword and city; the result comes on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters LocationSetting's places by keyword and by city, matching the city as a substring either
 * way, then cuts one page: 25 matches, capacity 10 and page 2 give items 20 to 24; an empty page
 * reports RESULT_NOT_FOUND.
 */
public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        List<PoiInfo> all = PoiInfo.fromSetting(option.keyword);
        List<PoiInfo> inCity = new ArrayList<PoiInfo>();
        for (PoiInfo poi : all) {
            if (option.city == null || poi.city == null || poi.city.contains(option.city) || option.city.contains(poi.city)) {
                inCity.add(poi);
            }
        }
        int capacity = option.pageCapacity > 0 ? option.pageCapacity : 10;
        int from = Math.min(inCity.size(), Math.max(0, option.pageNum) * capacity);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(inCity.subList(from, Math.min(inCity.size(), from + capacity))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
