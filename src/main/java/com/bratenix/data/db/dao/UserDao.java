/*
 * Maps User entities to the TBL_user SQLite table. The static methods create and drop the table,
 * and the overrides translate between User fields and the four columns _id, CREATION_DATE,
 * USERNAME and PASSWORD, both when binding statements and when reading cursors. Entities handled
 * by this DAO are attached to the session through attachEntity, which is what lets their own
 * update, refresh and server list work, and an insert writes the generated row id back into the
 * entity.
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

@Keep
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "TBL_user";
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attached entities receive a null session.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement reads "CREATE TABLE IF NOT EXISTS 'TBL_user' (...)", so creating
        // an existing table is a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USERNAME is UNIQUE, so a second row with the same name fails with a constraint error;
        // dates are stored as INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'TBL_user' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'CREATION_DATE' INTEGER," +
                "'USERNAME' TEXT UNIQUE ," +
                "'PASSWORD' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("'" + TABLENAME + "'");
        db.execSQL(sb.toString());
    }

    @Override
    protected void attachEntity(User entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused, so bindings are cleared first; a null field then leaves its
        // parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, which lets AUTOINCREMENT assign a new row id on insert.
            stmt.bindLong(1, id);
        }

        Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
             // Stored as epoch milliseconds from getTime; both readEntity methods rebuild the Date
             // with new Date(long).
             stmt.bindLong(2, creationDate.getTime());
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
    }

    @Override
    public Long getKey(User entity) {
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

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The offset lets the user columns sit after other columns in the cursor; with offset 2,
        // id is read from column 2 and password from column 5.
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // creationDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // password
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreationDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Each ordinal matches the column's cursor index and is one less than its bind position; id is
     * the only primary key.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");

        public static final Property creationDate = new Property(1, Date.class, "creationDate", false, "CREATION_DATE");

        public static final Property username = new Property(2, String.class, "username", false, "USERNAME");

        public static final Property password = new Property(3, String.class, "password", false, "PASSWORD");
    }
}
