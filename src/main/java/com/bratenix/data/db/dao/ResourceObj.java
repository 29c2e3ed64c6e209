package com.bratenix.data.db.dao;

import androidx.annotation.Keep;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "TBL_resource": one media resource file of a survey.
 */
@Keep
public class ResourceObj {

    private Long id;
    private Long checksum;
    /** False once a survey refresh no longer lists the resource; unused resources are purged. */
    private Boolean isUsed;
    private String name;
    private String path;
    /** The resource's id on the server. */
    private Long res_id;
    /** Database id of the server (TBL_server._id). */
    private Long serverId;
    /** The survey's id on its server (SurveyObj.survey_id). */
    private long surveyId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ResourceObjDao myDao;

    private SurveyObj surveyObj;
    private Long surveyObj__resolvedKey;

    public ResourceObj() {
    }

    public ResourceObj(Long id) {
        this.id = id;
    }

    public ResourceObj(Long id, Long checksum, Boolean isUsed, String name, String path, Long res_id, Long serverId, long surveyId) {
        this.id = id;
        this.checksum = checksum;
        this.isUsed = isUsed;
        this.name = name;
        this.path = path;
        this.res_id = res_id;
        this.serverId = serverId;
        this.surveyId = surveyId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getResourceObjDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChecksum() {
        return checksum;
    }

    public void setChecksum(Long checksum) {
        this.checksum = checksum;
    }

    public Boolean isUsed() {
        return isUsed;
    }

    public void setUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getRes_id() {
        return res_id;
    }

    public void setRes_id(Long res_id) {
        this.res_id = res_id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    /**
     * To-one relationship, resolved on first access: the survey of this server whose survey_id is
     * surveyId.
     */
    public SurveyObj getSurveyObj() {
        long __key = this.surveyId;
        if (surveyObj__resolvedKey == null || !surveyObj__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SurveyObjDao targetDao = daoSession.getSurveyObjDao();
            List<SurveyObj> found = targetDao.queryBuilder()
                    .where(SurveyObjDao.Properties.surveyIdColumn.eq(__key),
                            serverId == null ? SurveyObjDao.Properties.serverIdColumn.isNull()
                                    : SurveyObjDao.Properties.serverIdColumn.eq(serverId))
                    .limit(1)
                    .list();
            SurveyObj surveyObjNew = found.isEmpty() ? null : found.get(0);
            synchronized (this) {
                surveyObj = surveyObjNew;
                surveyObj__resolvedKey = __key;
            }
        }
        return surveyObj;
    }

    public void setSurveyObj(SurveyObj surveyObj) {
        if (surveyObj == null || surveyObj.getSurvey_id() == null) {
            throw new DaoException("To-one property 'surveyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.surveyObj = surveyObj;
            surveyId = surveyObj.getSurvey_id();
            surveyObj__resolvedKey = surveyId;
        }
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
