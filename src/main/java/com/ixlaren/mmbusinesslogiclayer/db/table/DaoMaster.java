/*
 * Defines the database schema for greenDAO: the set of tables, the schema version and the DAO
 * configs that each session is built from. DbContext opens a database through OpenHelper, wraps it
 * in a DaoMaster and calls newSession. The constructor's registerDaoClass calls, createAllTables,
 * dropAllTables and DaoSession's constructor list the same fifteen tables. A table missing from
 * the constructor leaves no config for DaoSession to clone.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.mmbusinesslogiclayer.db.upgrade.BaseUpgradeHandler;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The schema (version 10) and its DAOs. A database of an older version is brought up to date by
 * the {@link com.ixlaren.annotations.DbUpgrade} steps, run in order.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to AbstractDaoMaster and to OpenHelper. Raising it makes Android's open helper
     * call onUpgrade on an existing database, with the stored version as oldVersion, so each
     * increase goes with a matching step in the upgrade handler.
     */
    public static final int SCHEMA_VERSION = 10;

    /**
     * Creates every table. With ifNotExists false, a table that already exists makes the CREATE
     * fail; that is the form onCreate uses on a new database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserOrmDao.createTable(db, ifNotExists);
        MessageOrmDao.createTable(db, ifNotExists);
        FileRecvOrmDao.createTable(db, ifNotExists);
        IdMappingOrmDao.createTable(db, ifNotExists);
        TrafficLogOrmDao.createTable(db, ifNotExists);
        UserRelationOrmDao.createTable(db, ifNotExists);
        UserDeptUnitOrmDao.createTable(db, ifNotExists);
        FavoriteOrmDao.createTable(db, ifNotExists);
        MailAccountOrmDao.createTable(db, ifNotExists);
        MailBoxOrmDao.createTable(db, ifNotExists);
        MailOrmDao.createTable(db, ifNotExists);
        GroupOrmDao.createTable(db, ifNotExists);
        SettingsOrmDao.createTable(db, ifNotExists);
        InvitationOrmDao.createTable(db, ifNotExists);
        SessionOrmDao.createTable(db, ifNotExists);
    }

    /**
     * Drops every table with its rows; with ifExists false, a missing table makes the DROP fail.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserOrmDao.dropTable(db, ifExists);
        MessageOrmDao.dropTable(db, ifExists);
        FileRecvOrmDao.dropTable(db, ifExists);
        IdMappingOrmDao.dropTable(db, ifExists);
        TrafficLogOrmDao.dropTable(db, ifExists);
        UserRelationOrmDao.dropTable(db, ifExists);
        UserDeptUnitOrmDao.dropTable(db, ifExists);
        FavoriteOrmDao.dropTable(db, ifExists);
        MailAccountOrmDao.dropTable(db, ifExists);
        MailBoxOrmDao.dropTable(db, ifExists);
        MailOrmDao.dropTable(db, ifExists);
        GroupOrmDao.dropTable(db, ifExists);
        SettingsOrmDao.dropTable(db, ifExists);
        InvitationOrmDao.dropTable(db, ifExists);
        SessionOrmDao.dropTable(db, ifExists);
    }

    /**
     * Opens the named database and returns a session without registering it with DbContext, so
     * DbContext.session() does not return it.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new OpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass puts that DAO's config into daoConfigMap, and DaoSession clones these
     * configs per session.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserOrmDao.class);
        registerDaoClass(MessageOrmDao.class);
        registerDaoClass(FileRecvOrmDao.class);
        registerDaoClass(IdMappingOrmDao.class);
        registerDaoClass(TrafficLogOrmDao.class);
        registerDaoClass(UserRelationOrmDao.class);
        registerDaoClass(UserDeptUnitOrmDao.class);
        registerDaoClass(FavoriteOrmDao.class);
        registerDaoClass(MailAccountOrmDao.class);
        registerDaoClass(MailBoxOrmDao.class);
        registerDaoClass(MailOrmDao.class);
        registerDaoClass(GroupOrmDao.class);
        registerDaoClass(SettingsOrmDao.class);
        registerDaoClass(InvitationOrmDao.class);
        registerDaoClass(SessionOrmDao.class);
    }

    /**
     * Session identity scope: within one session, loading the same key returns the same cached
     * entity object until the scope is cleared.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the schema in a new database, and upgrades an older one step by step.
     */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file is new, so the tables are created without IF NOT
            // EXISTS.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every version step is delegated to BaseUpgradeHandler with both versions; opening a
            // version 8 file, for example, runs it with 8 and 10.
            BaseUpgradeHandler.upgrade(db, oldVersion, newVersion);
        }
    }
}
