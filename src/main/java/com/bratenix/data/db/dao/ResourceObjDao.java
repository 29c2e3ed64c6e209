/*
 * Maps ResourceObj entities to and from the TBL_resource SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity into
 * statement slots 1 to 8, and the readEntity overloads read the same columns back from a cursor
 * starting at a given offset. After an insert, the generated row id is written back into the
 * entity, and attached entities get the DaoSession so they can resolve relations. The deep methods
 * run one SELECT that left-joins TBL_survey, read the resource columns first and the survey
 * columns after them, and attach the survey to each resource.
 */
package com.bratenix.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.Keep;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "TBL_resource".
 */
@Keep
public class ResourceObjDao extends AbstractDao<ResourceObj, Long> {

    public static final String TABLENAME = "TBL_resource";

    /**
     * Properties of entity ResourceObj.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position used by createTable, by bindValues (ordinal + 1) and
         * by the readEntity offsets, so all four must change together.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property checksum = new Property(1, Long.class, "checksum", false, "CHECKSUM");
        public final static Property isUsed = new Property(2, Boolean.class, "isUsed", false, "IS_USED");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property path = new Property(4, String.class, "path", false, "PATH");
        public final static Property resId = new Property(5, Long.class, "res_id", false, "RES_ID");
        public final static Property serverId = new Property(6, Long.class, "serverId", false, "SERVER_ID");
        /**
         * surveyId is a primitive long, so it is bound on every write and read without a null
         * check, matching the NOT NULL column.
         */
        public final static Property surveyId = new Property(7, long.class, "surveyId", false, "SURVEY_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep read it.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on first use and reused afterwards.
     */
    private String selectDeep;

    /**
     * Built on the first call and reused; only its parameter changes between calls.
     */
    private Query<ResourceObj> surveyObj_ResourcesQuery;

    public ResourceObjDao(DaoConfig config) {
        super(config);
    }

    public ResourceObjDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does not
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the indexes that bindValues and readEntity use.
        db.execSQL("CREATE TABLE " + constraint + "'TBL_resource' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CHECKSUM' INTEGER," + // 1: checksum
                "'IS_USED' INTEGER," + // 2: isUsed
                "'NAME' TEXT," + // 3: name
                "'PATH' TEXT," + // 4: path
                "'RES_ID' INTEGER," + // 5: res_id
                "'SERVER_ID' INTEGER," + // 6: serverId
                "'SURVEY_ID' INTEGER NOT NULL );"); // 7: surveyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ResourceObj entity) {
        // Clearing is needed because a statement is reused and a null field skips its bind.
        // Without it, the slot would keep the previous entity's value; a cleared slot binds NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the column NULL, so SQLite's AUTOINCREMENT assigns a new key.
            stmt.bindLong(1, id);
        }

        Long checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindLong(2, checksum);
        }

        Boolean isUsed = entity.isUsed();
        if (isUsed != null) {
            // Stored as 1 or 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(3, isUsed ? 1L: 0L);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        Long res_id = entity.getRes_id();
        if (res_id != null) {
            stmt.bindLong(6, res_id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(7, serverId);
        }
        stmt.bindLong(8, entity.getSurveyId());
    }

    @Override
    protected void attachEntity(ResourceObj entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs for lazy relations and its own delete, refresh and
        // update calls.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ResourceObj readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a row. Deep queries read the
        // resource at 0, and NULL columns become null fields.
        ResourceObj entity = new ResourceObj(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // checksum
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isUsed
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // res_id
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // serverId
                cursor.getLong(offset + 7) // surveyId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceObj entity, int offset) {
        // Same mapping as the constructor form, but fills an existing instance in place, as used
        // when reloading an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChecksum(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUsed(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRes_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setServerId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSurveyId(cursor.getLong(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(ResourceObj entity, long rowId) {
        // Copies SQLite's row id into the entity, so later updates and deletes reach the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ResourceObj entity) {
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

    /** Internal query to resolve the "surveyObj_Resources" to-many relationship of SurveyObj. */
    public synchronized List<ResourceObj> _querySurveyObj_Resources(long surveyId) {
        // The surveyId given to eq only serves to build the query; setParameter below replaces it
        // on every call.
        if (surveyObj_ResourcesQuery == null) {
            QueryBuilder<ResourceObj> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.surveyId.eq(surveyId));
            surveyObj_ResourcesQuery = queryBuilder.build();
        }
        // forCurrentThread yields a per-thread instance, so setting the parameter does not race
        // with other threads using the cached query.
        Query<ResourceObj> query = surveyObj_ResourcesQuery.forCurrentThread();
        query.setParameter(0, surveyId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // T is the resource table and T0 the survey table. Resource columns come first, so
            // with 8 resource columns the survey columns start at index 8, the offset
            // loadCurrentDeep uses.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getSurveyObjDao().getAllColumns());
            builder.append(" FROM TBL_resource T");
            // A LEFT JOIN keeps resources that have no matching survey row; their T0 columns come
            // back NULL.
            builder.append(" LEFT JOIN TBL_survey T0 ON T.'SURVEY_ID'=T0.'_id'");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected ResourceObj loadCurrentDeep(Cursor cursor, boolean lock) {
        ResourceObj entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Reads the survey from the columns after the resource block; when this yields null, the
        // resource's survey is left unset.
        SurveyObj surveyObj = loadCurrentOther(daoSession.getSurveyObjDao(), cursor, offset);
        if (surveyObj != null) {
            entity.setSurveyObj(surveyObj);
        }

        return entity;    
    }

    public ResourceObj loadDeep(Long key) {
        // Only one key value is passed below, so exactly one primary-key column is required.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality on T's key column with a ? placeholder, which keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ResourceObj objects. */
    public List<ResourceObj> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ResourceObj> list = new ArrayList<ResourceObj>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count rows, so
            // each row loads with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor yields an empty list.
        return list;
    }
    
    protected List<ResourceObj> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ResourceObj> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the deep SELECT's trailing space, so it must supply its own
        // WHERE keyword and use the T/T0 aliases. selectionArg fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
