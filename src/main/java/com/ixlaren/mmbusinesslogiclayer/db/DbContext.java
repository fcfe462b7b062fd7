package com.ixlaren.mmbusinesslogiclayer.db;

import android.content.Context;

import com.ixlaren.mmbusinesslogiclayer.db.table.DaoMaster;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;

/**
 * The database the DAOs work on: one per signed-in user, opened (and upgraded) by open.
 */
public final class DbContext {

    private static volatile DaoSession sSession;

    private DbContext() {
    }

    public static synchronized DaoSession open(Context context, String name) {
        close();
        sSession = new DaoMaster(new DaoMaster.OpenHelper(context, name).getWritableDb()).newSession();
        return sSession;
    }

    /**
     * The open session, or null before open.
     */
    public static DaoSession session() {
        return sSession;
    }

    public static synchronized void close() {
        if (sSession != null) {
            sSession.clear();
            sSession.getDatabase().close();
            sSession = null;
        }
    }
}
