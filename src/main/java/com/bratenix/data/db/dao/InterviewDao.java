/*
 * Maps Interview objects to and from the TBL_interview SQLite table on top of greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity's fields
 * into a statement, and readKey and readEntity turn a cursor row back into a key or an entity. The
 * Properties ordinals, the column order in CREATE TABLE, the 1-based bind indexes and the cursor
 * offsets all follow one sequence, so adding or moving a column means changing all four together.
 * Dates are stored as epoch milliseconds and booleans as 1 or 0.
 */
package com.bratenix.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.Keep;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "TBL_interview".
 */
@Keep
public class InterviewDao extends AbstractDao<Interview, Long> {

    public static final String TABLENAME = "TBL_interview";

    /**
     * Properties of entity Interview.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table, the true flag marks _id as the
         * primary key, and the last argument is the SQL column name used by query builders.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property creationDate = new Property(1, Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property isFinished = new Property(2, boolean.class, "isFinished", false, "IS_FINISHED");
        public final static Property isSynchronized = new Property(3, boolean.class, "isSynchronized", false, "IS_SYNCHRONIZED");
        public final static Property seed = new Property(4, int.class, "seed", false, "SEED");
        public final static Property serverId = new Property(5, long.class, "serverId", false, "SERVER_ID");
        public final static Property filename = new Property(6, String.class, "filename", false, "FILENAME");
        public final static Property surveyId = new Property(7, long.class, "surveyId", false, "SURVEY_ID");
        public final static Property last_modified = new Property(8, Date.class, "last_modified", false, "LAST_MODIFIED");
    }

    public InterviewDao(DaoConfig config) {
        super(config);
    }

    public InterviewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, so calling this on an already
        // built database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'TBL_interview' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CREATION_DATE' INTEGER," + // 1: creationDate
                "'IS_FINISHED' INTEGER NOT NULL ," + // 2: isFinished
                "'IS_SYNCHRONIZED' INTEGER NOT NULL ," + // 3: isSynchronized
                "'SEED' INTEGER NOT NULL ," + // 4: seed
                "'SERVER_ID' INTEGER NOT NULL ," + // 5: serverId
                "'FILENAME' TEXT," + // 6: filename
                "'SURVEY_ID' INTEGER NOT NULL ," + // 7: surveyId
                "'LAST_MODIFIED' INTEGER);"); // 8: last_modified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Interview entity) {
        // The statement is reused between entities, and null fields are skipped below rather than
        // bound; clearing first makes those columns NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite picks the AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(2, creationDate.getTime());
        }
        // The bind index is the Property ordinal plus one: isFinished has ordinal 2 and is bound
        // at 3, with true stored as 1.
        stmt.bindLong(3, entity.isFinished() ? 1L: 0L);
        stmt.bindLong(4, entity.isSynchronized() ? 1L: 0L);
        stmt.bindLong(5, entity.getSeed());
        stmt.bindLong(6, entity.getServerId());

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(7, filename);
        }
        stmt.bindLong(8, entity.getSurveyId());

        Date last_modified = entity.getLast_modified();
        if (last_modified != null) {
            stmt.bindLong(9, last_modified.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the same reader works when the entity's columns
        // do not start at cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Interview readEntity(Cursor cursor, int offset) {
        // Values are read in column order and passed to the full constructor. Nullable columns
        // become null when the cursor holds NULL. The NOT NULL flag columns read true for any
        // non-zero value, so only 0 gives false.
        Interview entity = new Interview(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // creationDate
                cursor.getShort(offset + 2) != 0, // isFinished
                cursor.getShort(offset + 3) != 0, // isSynchronized
                cursor.getInt(offset + 4), // seed
                cursor.getLong(offset + 5), // serverId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filename
                cursor.getLong(offset + 7), // surveyId
                cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // last_modified
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Interview entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreationDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setFinished(cursor.getShort(offset + 2) != 0);
        entity.setSynchronized(cursor.getShort(offset + 3) != 0);
        entity.setSeed(cursor.getInt(offset + 4));
        entity.setServerId(cursor.getLong(offset + 5));
        entity.setFilename(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSurveyId(cursor.getLong(offset + 7));
        entity.setLast_modified(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
    }

    @Override
    protected Long updateKeyAfterInsert(Interview entity, long rowId) {
        // Copies the SQLite row id into the entity so that later update or delete calls on it find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Interview entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
