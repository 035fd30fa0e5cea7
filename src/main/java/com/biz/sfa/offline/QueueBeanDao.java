/*
 * Maps QueueBean objects to rows of the QUEUE_BEAN table for greenDAO, keyed by the text QueueId.
 * Properties fixes each field's ordinal. The same ordinal picks the cursor column in readEntity
 * (offset plus ordinal) and the statement parameter in bindValues (ordinal plus one, since SQLite
 * parameters start at 1). Properties, the readers, bindValues and the CREATE TABLE column order
 * therefore have to change together. A null field is stored as SQL NULL and read back as null.
 */
package com.biz.sfa.offline;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "QUEUE_BEAN", the greenDAO 2 DAO of QueueBean (key: QueueId).
 */
public class QueueBeanDao extends AbstractDao<QueueBean, String> {

    public static final String TABLENAME = "QUEUE_BEAN";

    /**
     * Properties of entity QueueBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary key flag set; it is the only key column, which readKey and
         * getKey rely on.
         */
        public final static Property QueueId = new Property(0, String.class, "QueueId", true, "QUEUE_ID");
        public final static Property QueueType = new Property(1, String.class, "QueueType", false, "QUEUE_TYPE");
        public final static Property QueueCreateTime = new Property(2, Long.class, "QueueCreateTime", false, "QUEUE_CREATE_TIME");
        public final static Property QueueStatus = new Property(3, Integer.class, "QueueStatus", false, "QUEUE_STATUS");
        public final static Property QueuePublicPara = new Property(4, String.class, "QueuePublicPara", false, "QUEUE_PUBLIC_PARA");
        public final static Property QueuePostPara = new Property(5, String.class, "QueuePostPara", false, "QUEUE_POST_PARA");
        public final static Property QueueNote = new Property(6, String.class, "QueueNote", false, "QUEUE_NOTE");
        public final static Property QueueUri = new Property(7, String.class, "QueueUri", false, "QUEUE_URI");
        public final static Property QueueImagePath = new Property(8, String.class, "QueueImagePath", false, "QUEUE_IMAGE_PATH");
        public final static Property QueueImageUploadName = new Property(9, String.class, "QueueImageUploadName", false, "QUEUE_IMAGE_UPLOAD_NAME");
        public final static Property QueueImageBucketName = new Property(10, String.class, "QueueImageBucketName", false, "QUEUE_IMAGE_BUCKET_NAME");
        public final static Property QueueTs = new Property(11, Long.class, "QueueTs", false, "QUEUE_TS");
    }

    public QueueBeanDao(DaoConfig config) {
        super(config);
    }

    public QueueBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the quoted table name in the joined SQL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order matches the Properties ordinals 0 to 11; only QUEUE_ID is NOT NULL, as
        // the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"QUEUE_BEAN\" (" +
                "\"QUEUE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: QueueId
                "\"QUEUE_TYPE\" TEXT," + // 1: QueueType
                "\"QUEUE_CREATE_TIME\" INTEGER," + // 2: QueueCreateTime
                "\"QUEUE_STATUS\" INTEGER," + // 3: QueueStatus
                "\"QUEUE_PUBLIC_PARA\" TEXT," + // 4: QueuePublicPara
                "\"QUEUE_POST_PARA\" TEXT," + // 5: QueuePostPara
                "\"QUEUE_NOTE\" TEXT," + // 6: QueueNote
                "\"QUEUE_URI\" TEXT," + // 7: QueueUri
                "\"QUEUE_IMAGE_PATH\" TEXT," + // 8: QueueImagePath
                "\"QUEUE_IMAGE_UPLOAD_NAME\" TEXT," + // 9: QueueImageUploadName
                "\"QUEUE_IMAGE_BUCKET_NAME\" TEXT," + // 10: QueueImageBucketName
                "\"QUEUE_TS\" INTEGER);"); // 11: QueueTs
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUEUE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, QueueBean entity) {
        // The statement is reused across rows and null fields skip their bind, so clearing first
        // makes each skipped parameter NULL instead of the previous row's value.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getQueueId());
        bindString(stmt, 2, entity.getQueueType());
        bindLong(stmt, 3, entity.getQueueCreateTime());
        Integer QueueStatus = entity.getQueueStatus();
        if (QueueStatus != null) {
            // QueueStatus is an Integer, which the Long parameter of the bindLong helper won't
            // accept, so it is bound inline with the same skip-on-null rule.
            stmt.bindLong(4, QueueStatus);
        }
        bindString(stmt, 5, entity.getQueuePublicPara());
        bindString(stmt, 6, entity.getQueuePostPara());
        bindString(stmt, 7, entity.getQueueNote());
        bindString(stmt, 8, entity.getQueueUri());
        bindString(stmt, 9, entity.getQueueImagePath());
        bindString(stmt, 10, entity.getQueueImageUploadName());
        bindString(stmt, 11, entity.getQueueImageBucketName());
        bindLong(stmt, 12, entity.getQueueTs());
    }

    /**
     * Leaves the parameter unbound on null, which after clearBindings means NULL.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, so it is read at the offset itself;
        // a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected QueueBean readEntity(Cursor cursor, int offset) {
        QueueBean entity = new QueueBean();
        // Fills a fresh entity through the overload below, so both read paths share one column
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, QueueBean entity, int offset) {
        // offset is where this entity's columns begin in the cursor; each isNull check turns SQL
        // NULL into a null wrapper instead of the 0 that getLong or getInt would return.
        entity.setQueueId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setQueueType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQueueCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setQueueStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setQueuePublicPara(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQueuePostPara(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQueueNote(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQueueUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQueueImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQueueImageUploadName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQueueImageBucketName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQueueTs(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    }

    @Override
    protected String updateKeyAfterInsert(QueueBean entity, long rowId) {
        // The key is the entity's own text id, so the SQLite row id from the insert is not used.
        return entity.getQueueId();
    }

    @Override
    protected String getKey(QueueBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.getQueueId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells the AbstractDao base that QueueBean entities can be updated.
        return true;
    }

}
