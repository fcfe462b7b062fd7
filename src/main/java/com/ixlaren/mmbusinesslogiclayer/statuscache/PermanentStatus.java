package com.ixlaren.mmbusinesslogiclayer.statuscache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmutilitylayer.device.UtdUtils;

/**
 * What the app keeps across sign-ins and restarts (SharedPreferences "permanent_status"): the
 * device's id for this app, reported as its MAC, and whether the screen may turn.
 */
public final class PermanentStatus {

    private static final PermanentStatus INSTANCE = new PermanentStatus();

    private static final String PREFS = "permanent_status";
    private static final String MAC = "mac";
    private static final String OPEN_CHANGE_DIRECTION = "open_change_direction";

    private PermanentStatus() {
    }

    public static PermanentStatus get() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return MMClient.get().app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Made once from the device id (UtdUtils) and kept.
     */
    public synchronized String getMac() {
        String mac = prefs().getString(MAC, null);
        if (mac == null) {
            mac = UtdUtils.getDeviceIdForApp(MMClient.get().app());
            prefs().edit().putString(MAC, mac).apply();
        }
        return mac;
    }

    public boolean isOpenChangeDiretion() {
        return prefs().getBoolean(OPEN_CHANGE_DIRECTION, false);
    }
}
