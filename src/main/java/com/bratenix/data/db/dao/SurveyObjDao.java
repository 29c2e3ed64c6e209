/*
 * Maps TBL_survey rows to and from SurveyObj on top of greenDAO's AbstractDao, keeping the
 * Properties ordinals, CREATE TABLE order, bind indexes and cursor offsets in one sequence. Each
 * entity it attaches receives this DAO's session, which SurveyObj needs for getServer,
 * getResources, delete, update and refresh; without it those calls throw a detached-entity
 * exception. ResourceObj.getSurveyObj queries this table on surveyIdColumn and serverIdColumn, and
 * _queryServer_Surveys lists surveys by server id through a cached query.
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
 * DAO for table "TBL_survey".
 */
@Keep
public class SurveyObjDao extends AbstractDao<SurveyObj, Long> {

    public static final String TABLENAME = "TBL_survey";

    /**
     * Properties of entity SurveyObj.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public final static Property creationDateColumn = new Property(1, Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property nameColumn = new Property(2, String.class, "name", false, "NAME");
        public final static Property quotasColumn = new Property(3, String.class, "quotas", false, "QUOTAS");
        /**
         * A survey is identified by the pair of server row id and server-side survey id, which is
         * how ResourceObj.getSurveyObj finds it.
         */
        public final static Property serverIdColumn = new Property(4, Long.class, "serverId", false, "SERVER_ID");
        public final static Property surveyIdColumn = new Property(5, Integer.class, "survey_id", false, "SURVEY_ID");
    }

    /**
     * Null when built with the one-argument constructor, in which case attached surveys stay
     * detached.
     */
    private DaoSession daoSession;

    private Query<SurveyObj> server_SurveysQuery;

    public SurveyObjDao(DaoConfig config) {
        super(config);
    }

    public SurveyObjDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column besides _id carries a constraint, so SERVER_ID and SURVEY_ID may be NULL;
        // ResourceObj.getSurveyObj matches a null server id with an IS NULL condition.
        db.execSQL("CREATE TABLE " + constraint + "'TBL_survey' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CREATION_DATE' INTEGER," + // 1: creationDate
                "'NAME' TEXT," + // 2: name
                "'QUOTAS' TEXT," + // 3: quotas
                "'SERVER_ID' INTEGER," + // 4: serverId
                "'SURVEY_ID' INTEGER);"); // 5: survey_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SurveyObj entity) {
        // Every field is nullable and is bound only when set; clearing first keeps a value from
        // the previously bound survey out of a column whose field is now null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(2, creationDate.getTime());
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String quotas = entity.getQuotas();
        if (quotas != null) {
            stmt.bindString(4, quotas);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(5, serverId);
        }

        Integer survey_id = entity.getSurvey_id();
        if (survey_id != null) {
            // The Integer survey id is widened to a long for binding and read back with getInt in
            // readEntity.
            stmt.bindLong(6, survey_id);
        }
    }

    @Override
    protected void attachEntity(SurveyObj entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session each time greenDAO attaches one, which lets
        // SurveyObj resolve its server and resources later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SurveyObj readEntity(Cursor cursor, int offset) {
        // Values follow the constructor's column order and each NULL column becomes null, so a row
        // without a survey id yields a SurveyObj whose getResources returns null.
        SurveyObj entity = new SurveyObj(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // creationDate
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // quotas
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // serverId
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // survey_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SurveyObj entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreationDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuotas(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServerId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSurvey_id(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(SurveyObj entity, long rowId) {
        // Writes the generated row id back so the entity's later update or delete targets the new
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SurveyObj entity) {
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

    /** Internal query to resolve the "surveys" to-many relationship of Server. */
    public List<SurveyObj> _queryServer_Surveys(Long serverId) {
        // The lock lets only one thread build the shared query; eq(null) leaves a placeholder at
        // parameter index 0 for the server id.
        synchronized (this) {
            if (server_SurveysQuery == null) {
                QueryBuilder<SurveyObj> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.serverIdColumn.eq(null));
                server_SurveysQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy from forCurrentThread, so per-call parameters do not
        // collide; passing server id 2 returns every survey row whose SERVER_ID is 2.
        Query<SurveyObj> query = server_SurveysQuery.forCurrentThread();
        query.setParameter(0, serverId);
        return query.list();
    }

}
