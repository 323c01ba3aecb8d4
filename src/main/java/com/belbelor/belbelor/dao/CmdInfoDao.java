/*
 * Maps CmdInfo objects to rows of the CMD_INFO SQLite table for the greenDAO base class, which
 * drives the calls here. It creates and drops the table, binds an entity's fields into a prepared
 * statement for insert or update, rebuilds keys and entities from cursor rows, and copies the row
 * id into an entity after insert. One nineteen-column order ties this together: Properties ordinal
 * n is SQL column n, statement parameter n+1 and cursor offset+n. Nullable fields turn SQL NULL
 * into Java null both ways, and Boolean fields are stored as 0 or 1.
 */
package com.belbelor.belbelor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belbelor.belbelor.model.CmdInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CmdInfoDao extends AbstractDao<CmdInfo, Long> {

    /**
     * createTable and dropTable spell the table name as their own literal rather than using this
     * constant, so a rename must change all three together.
     */
    public static final String TABLENAME = "CMD_INFO";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name. The
     * ordinal must equal the column's position in createTable, and Id is the only one flagged as
     * primary key.
     */
    public static class Properties {
        /**
         * Id is a primitive long, so every entity carries a key value. There is no null case to
         * skip when binding or reading it.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Shorthand = new Property(3, String.class, "shorthand", false, "SHORTHAND");
        public final static Property Unit = new Property(4, String.class, "unit", false, "UNIT");
        public final static Property UnitChoose = new Property(5, Integer.class, "unitChoose", false, "UNIT_CHOOSE");
        public final static Property Min = new Property(6, String.class, "min", false, "MIN");
        public final static Property Max = new Property(7, String.class, "max", false, "MAX");
        public final static Property CustomizeRange = new Property(8, Boolean.class, "customizeRange", false, "CUSTOMIZE_RANGE");
        public final static Property CustomMin = new Property(9, String.class, "customMin", false, "CUSTOM_MIN");
        public final static Property CustomMax = new Property(10, String.class, "customMax", false, "CUSTOM_MAX");
        public final static Property Type = new Property(11, Integer.class, "type", false, "TYPE");
        public final static Property TypeChoose = new Property(12, Integer.class, "typeChoose", false, "TYPE_CHOOSE");
        public final static Property Color = new Property(13, Integer.class, "color", false, "COLOR");
        public final static Property Checked = new Property(14, Boolean.class, "checked", false, "CHECKED");
        public final static Property MenuType = new Property(15, Integer.class, "menuType", false, "MENU_TYPE");
        public final static Property HasChild = new Property(16, Boolean.class, "hasChild", false, "HAS_CHILD");
        public final static Property MetricDecimal = new Property(17, Integer.class, "metricDecimal", false, "METRIC_DECIMAL");
        public final static Property ImperialDecimal = new Property(18, Integer.class, "imperialDecimal", false, "IMPERIAL_DECIMAL");
    }


    public CmdInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this form, passing its cloned config so the DAO uses that session's identity
     * scope.
     */
    public CmdInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call leaves an existing table alone. With false, SQLite
        // raises an error if CMD_INFO already exists, which OpenHelper.onCreate accepts because it
        // runs only on a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the contract that bindValues indices and readEntity offsets depend
        // on. The Boolean fields use INTEGER columns, and only ID and PID are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CMD_INFO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"PID\" TEXT NOT NULL ," + // 1: pid
                "\"NAME\" TEXT," + // 2: name
                "\"SHORTHAND\" TEXT," + // 3: shorthand
                "\"UNIT\" TEXT," + // 4: unit
                "\"UNIT_CHOOSE\" INTEGER," + // 5: unitChoose
                "\"MIN\" TEXT," + // 6: min
                "\"MAX\" TEXT," + // 7: max
                "\"CUSTOMIZE_RANGE\" INTEGER," + // 8: customizeRange
                "\"CUSTOM_MIN\" TEXT," + // 9: customMin
                "\"CUSTOM_MAX\" TEXT," + // 10: customMax
                "\"TYPE\" INTEGER," + // 11: type
                "\"TYPE_CHOOSE\" INTEGER," + // 12: typeChoose
                "\"COLOR\" INTEGER," + // 13: color
                "\"CHECKED\" INTEGER," + // 14: checked
                "\"MENU_TYPE\" INTEGER," + // 15: menuType
                "\"HAS_CHILD\" INTEGER," + // 16: hasChild
                "\"METRIC_DECIMAL\" INTEGER," + // 17: metricDecimal
                "\"IMPERIAL_DECIMAL\" INTEGER);"); // 18: imperialDecimal
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error;
        // DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CMD_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CmdInfo entity) {
        // The base class reuses prepared statements, so without clearing, a null field would keep
        // the previous entity's value. Parameters left unbound after clearing are written as NULL.
        stmt.clearBindings();
 
        // Parameter indices are 1-based, ordinal plus one: Id, ordinal 0, binds at 1. PID has no
        // null check, and Android's bindString rejects null with IllegalArgumentException,
        // matching the NOT NULL column.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getPid());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String shorthand = entity.getShorthand();
        if (shorthand != null) {
            stmt.bindString(4, shorthand);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(5, unit);
        }
 
        Integer unitChoose = entity.getUnitChoose();
        if (unitChoose != null) {
            stmt.bindLong(6, unitChoose);
        }
 
        String min = entity.getMin();
        if (min != null) {
            stmt.bindString(7, min);
        }
 
        String max = entity.getMax();
        if (max != null) {
            stmt.bindString(8, max);
        }
 
        Boolean customizeRange = entity.getCustomizeRange();
        if (customizeRange != null) {
            // Booleans become 1 or 0, so customizeRange true binds 1 at parameter 9. A null
            // Boolean is skipped and stays NULL, which is distinct from false.
            stmt.bindLong(9, customizeRange ? 1l: 0l);
        }
 
        String customMin = entity.getCustomMin();
        if (customMin != null) {
            stmt.bindString(10, customMin);
        }
 
        String customMax = entity.getCustomMax();
        if (customMax != null) {
            stmt.bindString(11, customMax);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(12, type);
        }
 
        Integer typeChoose = entity.getTypeChoose();
        if (typeChoose != null) {
            stmt.bindLong(13, typeChoose);
        }
 
        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(14, color);
        }
 
        Boolean checked = entity.getChecked();
        if (checked != null) {
            stmt.bindLong(15, checked ? 1l: 0l);
        }
 
        Integer menuType = entity.getMenuType();
        if (menuType != null) {
            stmt.bindLong(16, menuType);
        }
 
        Boolean hasChild = entity.getHasChild();
        if (hasChild != null) {
            stmt.bindLong(17, hasChild ? 1l: 0l);
        }
 
        Integer metricDecimal = entity.getMetricDecimal();
        if (metricDecimal != null) {
            stmt.bindLong(18, metricDecimal);
        }
 
        Integer imperialDecimal = entity.getImperialDecimal();
        if (imperialDecimal != null) {
            stmt.bindLong(19, imperialDecimal);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it is read at the offset itself.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CmdInfo readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start partway through a wider row, column i at offset+i. With
        // offset 0 name is read at 2, imperialDecimal at 18. Booleans read back as true for any
        // nonzero value, and NULL columns give null boxed values rather than 0 or false.
        CmdInfo entity = new CmdInfo( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shorthand
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unit
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // unitChoose
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // min
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // max
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // customizeRange
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // customMin
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // customMax
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // type
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // typeChoose
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // color
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // checked
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // menuType
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // hasChild
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // metricDecimal
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // imperialDecimal
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CmdInfo entity, int offset) {
        // Refreshes an existing object in place, overwriting every field, including setting a
        // field back to null when its column is NULL, so stale values do not survive.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPid(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShorthand(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnitChoose(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMax(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCustomizeRange(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCustomMin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCustomMax(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTypeChoose(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setColor(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setChecked(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setMenuType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setHasChild(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setMetricDecimal(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setImperialDecimal(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CmdInfo entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, so SQLite's row id is the ID value. If an insert returns
        // rowId 42, the entity's id becomes 42 and that is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CmdInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE and refresh statements for this table.
        return true;
    }
   
}
