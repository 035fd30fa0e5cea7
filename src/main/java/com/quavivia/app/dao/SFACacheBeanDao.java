/*
 * Maps SFACacheBean to the SFACACHE_BEAN table for greenDAO. The column order is fixed in three
 * places that must agree: the Properties ordinals, the column list in createTable, and the
 * positions used by bindValues (1-based) and readEntity (offsets 0 to 6). The key is the entity's
 * own string id, so an insert does not assign one.
 */
package com.quavivia.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SFACACHE_BEAN".
 */
public class SFACacheBeanDao extends AbstractDao<SFACacheBean, String> {

    public static final String TABLENAME = "SFACACHE_BEAN";

    /**
     * Properties of entity SFACacheBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, key flag and column name; the
         * ordinal is the column's position.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CacheType = new Property(1, String.class, "cacheType", false, "CACHE_TYPE");
        public final static Property CacheId = new Property(2, String.class, "cacheId", false, "CACHE_ID");
        public final static Property CacheParentId = new Property(3, String.class, "cacheParentId", false, "CACHE_PARENT_ID");
        public final static Property CacheData = new Property(4, String.class, "cacheData", false, "CACHE_DATA");
        public final static Property CacheTs = new Property(5, Long.class, "cacheTs", false, "CACHE_TS");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
    }

    public SFACacheBeanDao(DaoConfig config) {
        super(config);
    }

    public SFACacheBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept; with false, creating it a second time
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is a TEXT primary key declared NOT NULL, so a row without an id is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"SFACACHE_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"CACHE_TYPE\" TEXT," +
                "\"CACHE_ID\" TEXT," +
                "\"CACHE_PARENT_ID\" TEXT," +
                "\"CACHE_DATA\" TEXT," +
                "\"CACHE_TS\" INTEGER," +
                "\"USER_ID\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SFACACHE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SFACacheBean entity) {
        // The statement may be reused across entities, so clearing it first makes every null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getCacheType());
        bindString(stmt, 3, entity.getCacheId());
        bindString(stmt, 4, entity.getCacheParentId());
        bindString(stmt, 5, entity.getCacheData());
        Long cacheTs = entity.getCacheTs();
        // A null timestamp leaves parameter 6 unbound, which SQLite treats as NULL.
        if (cacheTs != null) {
            stmt.bindLong(6, cacheTs);
        }
        bindString(stmt, 7, entity.getUserId());
    }

    /**
     * Skips null values for the same reason as the timestamp.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected SFACacheBean readEntity(Cursor cursor, int offset) {
        SFACacheBean entity = new SFACacheBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads columns offset to offset + 6 in Properties order; the offset lets greenDAO read this
     * entity from a wider joined row. Each null column becomes null, so cacheTs stays null rather
     * than 0.
     */
    @Override
    protected void readEntity(Cursor cursor, SFACacheBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setCacheType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCacheParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCacheData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCacheTs(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected String updateKeyAfterInsert(SFACacheBean entity, long rowId) {
        return entity.getId();
    }

    @Override
    protected String getKey(SFACacheBean entity) {
        // A null entity has a null key rather than throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
