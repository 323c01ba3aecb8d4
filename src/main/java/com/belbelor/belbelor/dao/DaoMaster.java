/*
 * Ties the four DAOs into one schema at version 1. Static helpers create or drop all four tables,
 * and the OpenHelper subclasses call them when Android creates or upgrades the database file. The
 * constructor registers each DAO class so the base class can build a config per DAO, and
 * newSession hands those configs to a DaoSession, the object that yields working DAOs.
 */
package com.belbelor.belbelor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call passes ifNotExists straight through, so a true value makes the whole call
        // repeatable on an existing database.
        ScanReportDao.createTable(db, ifNotExists);
        VehicleReportDao.createTable(db, ifNotExists);
        LiveDataReportDao.createTable(db, ifNotExists);
        CmdInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ScanReportDao.dropTable(db, ifExists);
        VehicleReportDao.dropTable(db, ifExists);
        LiveDataReportDao.dropTable(db, ifExists);
        CmdInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Android calls onCreate only when the database file has no tables yet; onUpgrade is left for
     * subclasses to supply.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Runs when the stored version is below SCHEMA_VERSION: every table is dropped, with
            // ifExists true so missing ones are ignored, then recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a daoConfigMap entry. DaoSession looks up all four, so one left
        // out here makes its get return null and the clone call throw.
        registerDaoClass(ScanReportDao.class);
        registerDaoClass(VehicleReportDao.class);
        registerDaoClass(LiveDataReportDao.class);
        registerDaoClass(CmdInfoDao.class);
    }
    
    /**
     * The default scope is Session, so within one session loading the same key returns the same
     * cached object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
