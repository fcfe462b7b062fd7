package com.ixlaren.mmbusinesslogiclayer.statuscache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlaren.mmbusinesslogiclayer.MMClient;

/**
 * What the app keeps across sign-ins and restarts: the device's id for this app, reported as its
 * MAC, and (SharedPreferences "permanent_status") whether the screen may turn.
 */
public final class PermanentStatus {

    private static final PermanentStatus INSTANCE = new PermanentStatus();

    private static final String PREFS = "permanent_status";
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
     * Looked up through the "mac" chain of {@link KillerAndHealer} (memory, preferences, two disk
     * files, else made from the device id) and written back to every store it keeps.
     */
    public synchronized String getMac() {
        Context app = MMClient.get().app();
        String mac = KillerAndHealer.INSTANCE.kill("mac", app);
        KillerAndHealer.INSTANCE.heal("mac", app, mac);
        return mac;
    }

    public boolean isOpenChangeDiretion() {
        return prefs().getBoolean(OPEN_CHANGE_DIRECTION, false);
    }
}
