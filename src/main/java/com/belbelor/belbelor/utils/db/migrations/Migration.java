package com.belbelor.belbelor.utils.db.migrations;

import android.database.sqlite.SQLiteDatabase;

/**
 * 结构更新接口
 */
public interface Migration {
    /**
     * 更新数据库表结构
     */
    public void migrate(SQLiteDatabase db);
}
