package com.bratenix.data.db.dao;

import androidx.annotation.Keep;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "TBL_survey": one survey assigned to the user on one server.
 */
@Keep
public class SurveyObj {

    private Long id;
    private Date creationDate;
    private String name;
    /** The survey's quota definition as received from the server. */
    private String quotas;
    /** Database id of the server (TBL_server._id). */
    private Long serverId;
    /** The survey's id on its server. */
    private Integer survey_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SurveyObjDao myDao;

    private Server server;
    private Long server__resolvedKey;

    /**
     * Resources of this survey: the TBL_resource rows whose SURVEY_ID is this survey's survey_id
     * (resources are stored under the server-side survey id).
     */
    private List<ResourceObj> resources;

    public SurveyObj() {
    }

    public SurveyObj(Long id) {
        this.id = id;
    }

    public SurveyObj(Long id, Date creationDate, String name, String quotas, Long serverId, Integer survey_id) {
        this.id = id;
        this.creationDate = creationDate;
        this.name = name;
        this.quotas = quotas;
        this.serverId = serverId;
        this.survey_id = survey_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSurveyObjDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuotas() {
        return quotas;
    }

    public void setQuotas(String quotas) {
        this.quotas = quotas;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Integer getSurvey_id() {
        return survey_id;
    }

    public void setSurvey_id(Integer survey_id) {
        this.survey_id = survey_id;
    }

    /** To-one relationship, resolved on first access. */
    public Server getServer() {
        Long __key = this.serverId;
        if (server__resolvedKey == null || !server__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ServerDao targetDao = daoSession.getServerDao();
            Server serverNew = targetDao.load(__key);
            synchronized (this) {
                server = serverNew;
                server__resolvedKey = __key;
            }
        }
        return server;
    }

    public void setServer(Server server) {
        synchronized (this) {
            this.server = server;
            serverId = server == null ? null : server.getId();
            server__resolvedKey = serverId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ResourceObj> getResources() {
        if (resources == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // No survey id, no resources.
            if (survey_id == null) {
                return null;
            }
            ResourceObjDao targetDao = daoSession.getResourceObjDao();
            List<ResourceObj> resourcesNew = targetDao._querySurveyObj_Resources(survey_id);
            synchronized (this) {
                if(resources == null) {
                    resources = resourcesNew;
                }
            }
        }
        return resources;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetResources() {
        resources = null;
    }

    /**
     * Empties the cached resource list without querying, so that resources deleted in bulk are no
     * longer returned by getResources of this object (used before the survey row is deleted).
     */
    public synchronized void clearResources() {
        if (resources != null) {
            resources.clear();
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
