// Stand-in helper for the Baidu SDK stand-ins: the location (and nearby places) they report, read from a setting.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The place the Baidu stand-ins report. Set it in the SharedPreferences file "baidu_location"
 * (keys latitude, longitude, radius, speed, address, city as strings, and pois: a JSON array of
 * {uid, name, address, latitude, longitude}) or as Java system properties "baidu.location.KEY";
 * the preferences win. Without a setting the place is Tian'anmen, Beijing.
 */
public final class LocationSetting {

    public static final String PREFS = "baidu_location";

    private static Context appContext;

    private LocationSetting() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static String get(String key, String fallback) {
        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String value = prefs.getString(key, null);
            if (value != null) {
                return value;
            }
        }
        return System.getProperty("baidu.location." + key, fallback);
    }

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(get(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static BDLocation current() {
        return new BDLocation(number("latitude", 39.908692), number("longitude", 116.397477),
                (float) number("radius", 30), (float) number("speed", 0),
                get("address", "中国北京市东城区东长安街"));
    }

    public static String city() {
        return get("city", "北京市");
    }

    /** The places near the location, as a JSON array (empty when none are set). */
    public static JSONArray pois() {
        try {
            return new JSONArray(get("pois", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static JSONObject poi(JSONArray array, int i) {
        JSONObject o = array.optJSONObject(i);
        return o == null ? new JSONObject() : o;
    }
}
