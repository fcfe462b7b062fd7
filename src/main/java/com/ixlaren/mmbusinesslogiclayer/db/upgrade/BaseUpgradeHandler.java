package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;

import java.util.Arrays;
import java.util.List;

/**
 * One step of the database upgrade, from the version its {@link DbUpgrade} names to the next.
 * upgrade runs the steps from the old version to the new one in order.
 */
public abstract class BaseUpgradeHandler {

    /**
     * Every upgrade step of the schema.
     */
    private static final List<Class<? extends BaseUpgradeHandler>> HANDLERS = Arrays.asList(
            V2Upgrade.class, V3Upgrade.class, V4Upgrade.class, V5Upgrade.class, V6Upgrade.class,
            V7Upgrade.class, V8Upgrade.class, V9Upgrade.class, V10Upgrade.class);

    public abstract void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception;

    /**
     * Runs the step starting at each version from oldVersion up to newVersion, in order. A step
     * that fails stops the upgrade with a DbUpgradeRuntimeException.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int version = oldVersion; version < newVersion; version++) {
            for (Class<? extends BaseUpgradeHandler> handlerClass : HANDLERS) {
                DbUpgrade step = handlerClass.getAnnotation(DbUpgrade.class);
                if (step != null && step.fromVersion() == version) {
                    try {
                        handlerClass.newInstance().doUpgrade(db, step.fromVersion(), step.toVersion());
                    } catch (Exception e) {
                        throw new DbUpgradeRuntimeException("db upgrade " + step.fromVersion() + "->" + step.toVersion() + " failed", e);
                    }
                }
            }
        }
    }
}
