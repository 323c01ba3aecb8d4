/*
 * Stores ScanReport objects in the SQLite SCAN_REPORT table through greenDAO's AbstractDao. The
 * column order is fixed in four places that must agree: the Properties ordinals, the CREATE TABLE
 * list, the 1-based positions in bindValues (ordinal + 1) and the cursor offsets in both
 * readEntity methods (offset + ordinal). On insert every column is bound from the entity, and
 * updateKeyAfterInsert then writes the row id back into it.
 */
package com.belbelor.belbelor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belbelor.belbelor.model.ScanReport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps ScanReport to the SCAN_REPORT table, keyed by the long ID column.
 */
public class ScanReportDao extends AbstractDao<ScanReport, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SCAN_REPORT";

    /**
     * Column descriptors for query building: the first argument is the column's position and the
     * fourth marks the primary key, which only Id has.
     */
    public static class Properties {
        /**
         * Because id is a primitive long it is always bound on insert, so the row takes whatever
         * id the entity holds.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property ConfirmCode = new Property(1, String.class, "confirmCode", false, "CONFIRM_CODE");
        public final static Property PendingCode = new Property(2, String.class, "pendingCode", false, "PENDING_CODE");
        public final static Property Vin = new Property(3, String.class, "vin", false, "VIN");
        public final static Property Make = new Property(4, String.class, "make", false, "MAKE");
        public final static Property Model = new Property(5, String.class, "model", false, "MODEL");
        public final static Property Year = new Property(6, String.class, "year", false, "YEAR");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
    }

    public ScanReportDao(DaoConfig config) {
        super(config);
    }

    public ScanReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID and TIME are NOT NULL, matching the two primitive long fields; the six text
        // columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SCAN_REPORT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONFIRM_CODE\" TEXT," + // 1: confirmCode
                "\"PENDING_CODE\" TEXT," + // 2: pendingCode
                "\"VIN\" TEXT," + // 3: vin
                "\"MAKE\" TEXT," + // 4: make
                "\"MODEL\" TEXT," + // 5: model
                "\"YEAR\" TEXT," + // 6: year
                "\"TIME\" INTEGER NOT NULL);"); // 7: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this runs DROP TABLE IF EXISTS "SCAN_REPORT", which does nothing when
        // the table is absent; with false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCAN_REPORT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScanReport entity) {
        // The statement is reused across entities and a null string skips its bind, so clearing
        // first leaves that slot NULL instead of holding the previous entity's value.
        stmt.clearBindings();
        // Positions are one past the column ordinal: ID is ordinal 0 and binds at position 1.
        stmt.bindLong(1, entity.getId());

        String confirmCode = entity.getConfirmCode();
        if (confirmCode != null) {
            stmt.bindString(2, confirmCode);
        }

        String pendingCode = entity.getPendingCode();
        if (pendingCode != null) {
            stmt.bindString(3, pendingCode);
        }

        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(4, vin);
        }

        String make = entity.getMake();
        if (make != null) {
            stmt.bindString(5, make);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(7, year);
        }
        // TIME, ordinal 7, binds at position 8 and is never skipped.
        stmt.bindLong(8, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is the first
        // of them.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ScanReport readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; text columns go through isNull so SQL NULL becomes Java
        // null, while the NOT NULL ID and TIME are read directly.
        ScanReport entity = new ScanReport( //
            cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.getLong(offset + 7)
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScanReport entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructing
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setConfirmCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPendingCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMake(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setYear(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ScanReport entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes reach the inserted
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ScanReport entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
