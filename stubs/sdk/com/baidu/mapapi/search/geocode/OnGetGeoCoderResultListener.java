// Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener: receives GeoCoder results.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
