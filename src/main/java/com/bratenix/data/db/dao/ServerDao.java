/*
 * Maps Server objects to and from TBL_server on top of greenDAO's AbstractDao, keeping the
 * Properties ordinals, CREATE TABLE column order, bind indexes and cursor offsets in one matching
 * sequence. It also keeps the DaoSession it was built with and hands it to every entity it
 * attaches. It offers a cached, parameterised query that lists the servers with a given user id.
 * SurveyObj.getServer loads through this DAO by primary key.
 */
package com.bratenix.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.Keep;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * DAO for table "TBL_server".
 */
@Keep
public class ServerDao extends AbstractDao<Server, Long> {

    public static final String TABLENAME = "TBL_server";

    /**
     * Properties of entity Server.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only idColumn is flagged as the primary key; userIdColumn is the column matched by
         * _queryUser_Servers.
         */
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public final static Property creationDateColumn = new Property(1, Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property automaticLoginColumn = new Property(2, Boolean.class, "automaticLogin", false, "AUTOMATIC_LOGIN");
        public final static Property encryptedPortColumn = new Property(3, Integer.class, "encryptedPort", false, "ENCRYPTED_PORT");
        public final static Property ipAddressColumn = new Property(4, String.class, "ipAddress", false, "IP_ADDRESS");
        public final static Property nameColumn = new Property(5, String.class, "name", false, "NAME");
        public final static Property portColumn = new Property(6, int.class, "port", false, "PORT");
        public final static Property versionBuildColumn = new Property(7, Integer.class, "versionBuild", false, "VERSION_BUILD");
        public final static Property versionMajorColumn = new Property(8, Integer.class, "versionMajor", false, "VERSION_MAJOR");
        public final static Property versionMinorColumn = new Property(9, Integer.class, "versionMinor", false, "VERSION_MINOR");
        public final static Property versionRevisionColumn = new Property(10, Integer.class, "versionRevision", false, "VERSION_REVISION");
        public final static Property userIdColumn = new Property(11, long.class, "userId", false, "USER_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attached entities receive a null session.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryUser_Servers call and reused by every later call.
     */
    private Query<Server> user_ServersQuery;

    public ServerDao(DaoConfig config) {
        super(config);
    }

    public ServerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only PORT and USER_ID are NOT NULL, matching the two fields that bindValues binds
        // without a null check; every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TBL_server' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CREATION_DATE' INTEGER," + // 1: creationDate
                "'AUTOMATIC_LOGIN' INTEGER," + // 2: automaticLogin
                "'ENCRYPTED_PORT' INTEGER," + // 3: encryptedPort
                "'IP_ADDRESS' TEXT," + // 4: ipAddress
                "'NAME' TEXT," + // 5: name
                "'PORT' INTEGER NOT NULL ," + // 6: port
                "'VERSION_BUILD' INTEGER," + // 7: versionBuild
                "'VERSION_MAJOR' INTEGER," + // 8: versionMajor
                "'VERSION_MINOR' INTEGER," + // 9: versionMinor
                "'VERSION_REVISION' INTEGER," + // 10: versionRevision
                "'USER_ID' INTEGER NOT NULL );"); // 11: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Server entity) {
        // The statement is reused; clearing it first makes each field skipped below for being null
        // land as NULL instead of keeping the previous server's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(2, creationDate.getTime());
        }

        Boolean automaticLogin = entity.getAutomaticLogin();
        if (automaticLogin != null) {
            // A non-null Boolean is stored as 1 or 0, while a null one leaves the column NULL, so
            // all three states survive the round trip.
            stmt.bindLong(3, automaticLogin ? 1L: 0L);
        }

        Integer encryptedPort = entity.getEncryptedPort();
        if (encryptedPort != null) {
            stmt.bindLong(4, encryptedPort);
        }

        String ipAddress = entity.getIpAddress();
        if (ipAddress != null) {
            stmt.bindString(5, ipAddress);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        // Port and userId are bound without a null check, in line with their NOT NULL columns;
        // bind index 7 is ordinal 6 plus one.
        stmt.bindLong(7, entity.getPort());

        Integer versionBuild = entity.getVersionBuild();
        if (versionBuild != null) {
            stmt.bindLong(8, versionBuild);
        }

        Integer versionMajor = entity.getVersionMajor();
        if (versionMajor != null) {
            stmt.bindLong(9, versionMajor);
        }

        Integer versionMinor = entity.getVersionMinor();
        if (versionMinor != null) {
            stmt.bindLong(10, versionMinor);
        }

        Integer versionRevision = entity.getVersionRevision();
        if (versionRevision != null) {
            stmt.bindLong(11, versionRevision);
        }
        stmt.bindLong(12, entity.getUserId());
    }

    @Override
    protected void attachEntity(Server entity) {
        // Passes this DAO's session to the entity each time greenDAO attaches one, so the entity
        // can reach the session's other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Server readEntity(Cursor cursor, int offset) {
        // Server's full constructor takes a primitive id and no version fields, so the entity is
        // filled through its setters.
        Server entity = new Server();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Server entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreationDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        // NULL stays null; otherwise any non-zero value reads as true, mirroring the 1 or 0
        // written by bindValues.
        entity.setAutomaticLogin(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setEncryptedPort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIpAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // PORT and USER_ID are NOT NULL columns, so they are read without a null check.
        entity.setPort(cursor.getInt(offset + 6));
        entity.setVersionBuild(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setVersionMajor(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setVersionMinor(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setVersionRevision(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUserId(cursor.getLong(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(Server entity, long rowId) {
        // Stores the generated row id back on the entity so later update, delete or refresh calls
        // address the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Server entity) {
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

    /** Internal query to resolve the "servers" to-many relationship of User. */
    public List<Server> _queryUser_Servers(Long userId) {
        // The lock on this DAO lets only one thread build the cached query; eq(null) creates a
        // placeholder parameter at index 0 that each call fills in.
        synchronized (this) {
            if (user_ServersQuery == null) {
                QueryBuilder<Server> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.userIdColumn.eq(null));
                user_ServersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the query, so setting the parameter
        // here does not disturb another thread running the same query; for example, userId 3 lists
        // every server row whose USER_ID is 3.
        Query<Server> query = user_ServersQuery.forCurrentThread();
        query.setParameter(0, userId);
        return query.list();
    }

}
