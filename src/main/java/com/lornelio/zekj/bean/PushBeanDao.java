/*
 * Maps PushBean objects to rows of one SQLite table and back, for greenDAO's AbstractDao. Writing
 * goes through bindValues, which fills statement parameters 1 to 4 from the bean. Reading goes
 * through readEntity, which takes four consecutive cursor columns starting at an offset. The
 * column order in Properties, the CREATE TABLE statement, the bind indices and the cursor offsets
 * all have to agree.
 */
package com.lornelio.zekj.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of PushBean, in the form greenDAO's generator gives (written by hand: no generator runs in
 * this build). Table "PUSH_BEAN".
 */
public class PushBeanDao extends AbstractDao<PushBean, Long> {

    public static final String TABLENAME = "PUSH_BEAN";

    /** Columns, read by greenDAO's DaoConfig. */
    public static class Properties {
        /**
         * The first Property argument is the column's position: it equals the column's offset from
         * the start in readEntity and is one less than its bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Introduction = new Property(2, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }

    public PushBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists false the CREATE fails if the table already exists; DaoMaster passes false
     * on a fresh database or right after dropping the table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PUSH_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"INTRODUCTION\" TEXT," +
                "\"CONTENT\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushBean entity) {
        // A null field skips its bind, so clearing first gives that column NULL instead of the
        // value left over from a previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite chooses the AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(3, introduction);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PushBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key sits at offset and
        // the title at offset + 1.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PushBean readEntity(Cursor cursor, int offset) {
        return new PushBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, PushBean entity, int offset) {
        // Refreshes an existing object in place from the same four columns the other readEntity
        // reads.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIntroduction(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(PushBean entity, long rowId) {
        // Writes SQLite's new row id into the entity, so later updates and deletes by key find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PushBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
