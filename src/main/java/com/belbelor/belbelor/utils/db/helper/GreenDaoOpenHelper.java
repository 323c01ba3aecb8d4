/*
 * Runs database schema migrations when the stored version rises, by picking from a static map
 * sorted by version number every migration whose key lies after the old version up to and
 * including the new one. It then applies them in ascending key order through executeMigrations.
 * Table creation is left to the parent helper.
 */
package com.belbelor.belbelor.utils.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belbelor.belbelor.dao.DaoMaster;
import com.belbelor.belbelor.utils.db.migrations.Migration;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * GreenDao 数据库升级
 *
 */
public class GreenDaoOpenHelper extends DaoMaster.OpenHelper {

    // 数据库大版本号与升级实现的映射关系
    private static final SortedMap<Integer, Migration> ALL_MIGRATIONS = new TreeMap<Integer, Migration>();

    public GreenDaoOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // subMap includes its lower bound and excludes its upper one, so adding 1 to both selects
        // oldVersion < key <= newVersion; for example, old 2 and new 5 select keys 3, 4 and 5.
        SortedMap<Integer, Migration> rangeMap = ALL_MIGRATIONS.subMap(oldVersion + 1, newVersion + 1);
        Set<Integer> needUpdateVersions = rangeMap.keySet();
        executeMigrations(db, needUpdateVersions);
    }

    private void executeMigrations(SQLiteDatabase db, Set<Integer> needUpdateVersions) {
        // A TreeMap key set iterates in ascending order, so each migration runs on the schema that
        // the lower-numbered ones left behind.
        for (Integer version : needUpdateVersions) {
            Migration migration = ALL_MIGRATIONS.get(version);
            migration.migrate(db);
        }
    }
}
