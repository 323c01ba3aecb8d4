/*
 * Stores VehicleReport objects in the SQLite VEHICLE_REPORT table through greenDAO's AbstractDao.
 * Nine columns keep one order everywhere: Properties ordinals 0 to 8, the CREATE TABLE list, bind
 * positions ordinal + 1 in bindValues, and cursor indexes offset + ordinal in both readEntity
 * methods. Adding or moving a column means changing all four together, or values land in the wrong
 * columns. After an insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.belbelor.belbelor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belbelor.belbelor.model.VehicleReport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps VehicleReport to the VEHICLE_REPORT table, keyed by the long ID column.
 */
public class VehicleReportDao extends AbstractDao<VehicleReport, Long> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "VEHICLE_REPORT";

    /**
     * Column descriptors used when building queries; only Id is flagged as the primary key by its
     * fourth argument.
     */
    public static class Properties {
        /**
         * A primitive long, so the entity's id is always bound on insert, with 0 for an entity
         * whose id was never set.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Vin = new Property(1, String.class, "vin", false, "VIN");
        public final static Property Make = new Property(2, String.class, "make", false, "MAKE");
        public final static Property Model = new Property(3, String.class, "model", false, "MODEL");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property Info = new Property(5, String.class, "info", false, "INFO");
        public final static Property Recall = new Property(6, String.class, "recall", false, "RECALL");
        public final static Property Bulletin = new Property(7, String.class, "bulletin", false, "BULLETIN");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
    }

    public VehicleReportDao(DaoConfig config) {
        super(config);
    }

    public VehicleReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID and TIME are NOT NULL to match the primitive long fields; the seven text columns,
        // including the three JSON payloads, accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE_REPORT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VIN\" TEXT," + // 1: vin
                "\"MAKE\" TEXT," + // 2: make
                "\"MODEL\" TEXT," + // 3: model
                "\"YEAR\" TEXT," + // 4: year
                "\"INFO\" TEXT," + // 5: info
                "\"RECALL\" TEXT," + // 6: recall
                "\"BULLETIN\" TEXT," + // 7: bulletin
                "\"TIME\" INTEGER NOT NULL);"); // 8: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Adds IF EXISTS only when asked, so a false flag on a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE_REPORT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VehicleReport entity) {
        // Clearing is needed because the statement is reused and null strings are skipped below; a
        // skipped position then binds NULL rather than a value left from an earlier entity.
        stmt.clearBindings();
        // Bind positions are 1-based: ID, ordinal 0, goes to position 1.
        stmt.bindLong(1, entity.getId());

        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(2, vin);
        }

        String make = entity.getMake();
        if (make != null) {
            stmt.bindString(3, make);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(4, model);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(5, year);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(6, info);
        }

        String recall = entity.getRecall();
        if (recall != null) {
            stmt.bindString(7, recall);
        }

        String bulletin = entity.getBulletin();
        if (bulletin != null) {
            // BULLETIN is ordinal 7, so it binds at position 8.
            stmt.bindString(8, bulletin);
        }
        // TIME, ordinal 8, binds at position 9 and is always set.
        stmt.bindLong(9, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset in the cursor
        // row.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public VehicleReport readEntity(Cursor cursor, int offset) {
        // For example, with offset 0 the VIN is read from column 1 and TIME from column 8; text
        // columns pass through isNull so SQL NULL stays Java null.
        VehicleReport entity = new VehicleReport( //
            cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.getLong(offset + 8)
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VehicleReport entity, int offset) {
        // Same mapping as the constructing readEntity, but overwriting every field of an existing
        // instance.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMake(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYear(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecall(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBulletin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VehicleReport entity, long rowId) {
        // Writes the SQLite row id back so the entity's id names its stored row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(VehicleReport entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets this DAO update stored entities.
        return true;
    }

}
