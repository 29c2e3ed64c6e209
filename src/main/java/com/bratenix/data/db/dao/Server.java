/*
 * Entity holding one server's connection settings: address, plain and encrypted ports, name,
 * version numbers and an automatic-login flag. It also links to one User and a list of SurveyObj.
 * Once __setDaoSession attaches a session, delete, refresh and update forward to ServerDao, and
 * relations load lazily. getUser loads by userId and caches the result until userId changes;
 * getSurveys queries once until resetSurveys. Without a session, these calls throw DaoException.
 */
package com.bratenix.data.db.dao;

import androidx.annotation.Keep;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

@Keep
public final class Server {

    private Long id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ServerDao myDao;

    private Date creationDate;
    private Boolean automaticLogin;
    private Integer encryptedPort;
    /**
     * The no-argument constructor leaves ipAddress and name as empty strings, but the full
     * constructor copies whatever it is given, including null.
     */
    private String ipAddress = "";
    private String name = "";
    private int port;
    private Integer versionBuild;
    private Integer versionMajor;
    private Integer versionMinor;
    private Integer versionRevision;
    /**
     * A primitive, so it is 0 until set; setUser rejects null because this link cannot be empty.
     */
    private long userId;
    /**
     * The userId that the cached user was loaded for; getUser compares it with userId to detect a
     * stale cache.
     */
    private Long user__resolvedKey;

    private User user;

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    private List<SurveyObj> surveys;

    public Server() {
    }

    public Server(long id) {
        this();
        this.id = id;
    }

    /**
     * The four version fields are not set here and stay null.
     */
    public Server(long id, Date creationDate, Boolean automaticLogin, Integer encryptedPort, String ipAddress, String name, int port, long userId) {
        this();
        this.id = id;
        this.creationDate = creationDate;
        this.automaticLogin = automaticLogin;
        this.encryptedPort = encryptedPort;
        this.ipAddress = ipAddress;
        this.name = name;
        this.port = port;
        this.userId = userId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public final void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the active operations then throw.
        myDao = (daoSession != null) ? daoSession.getServerDao() : null;
    }


    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public final void delete() {
        if (myDao != null) {
            myDao.delete(this);
        } else {
            throw new DaoException("Entity is detached from DAO context");
        }
    }


    public final Boolean getAutomaticLogin() {
        return this.automaticLogin;
    }


    public final Date getCreationDate() {
        return this.creationDate;
    }


    public final Integer getEncryptedPort() {
        return this.encryptedPort;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getIpAddress() {
        return this.ipAddress;
    }

    public final String getName() {
        return this.name;
    }


    public final int getPort() {
        return this.port;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */

    public synchronized final List<SurveyObj> getSurveys() {
        // The cached list is returned unchanged until resetSurveys; adding to or removing from it
        // writes nothing to the database.
        if (surveys == null) {
            if (daoSession != null) {
                SurveyObjDao targetDao = daoSession.getSurveyObjDao();
                // If no DAO is available, surveys stays null and the next call tries again.
                if (targetDao != null) {
                    this.surveys = targetDao._queryServer_Surveys(id);
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.surveys;
    }

    /** To-one relationship, resolved on first access. */

    public final User getUser() {
        // Reloads when nothing has been resolved yet or userId has changed. For example, after
        // resolving 5 and then calling setUserId(7), the next call loads user 7.
        if (user__resolvedKey == null || user__resolvedKey.longValue() != userId) {
            if (daoSession != null) {
                User userNew = null;
                UserDao targetDao = daoSession.getUserDao();
                if (targetDao != null) {
                    // When no row matches, load gives null, and that null is cached for this
                    // userId like any other result.
                    userNew = targetDao.load(userId);
                }
                user = userNew;
                user__resolvedKey = userId;
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.user;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final Integer getVersionBuild() {
        return this.versionBuild;
    }

    public final Integer getVersionMajor() {
        return this.versionMajor;
    }

    public final Integer getVersionMinor() {
        return this.versionMinor;
    }

    public final Integer getVersionRevision() {
        return this.versionRevision;
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public final void refresh() {
        if (myDao != null) {
            myDao.refresh(this);
        } else {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized final void resetSurveys() {
        // The next getSurveys call runs a fresh query.
        this.surveys = null;
    }


    public final void setAutomaticLogin(Boolean automaticLogin) {
        this.automaticLogin = automaticLogin;
    }


    public final void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }


    public final void setEncryptedPort(Integer encryptedPort) {
        this.encryptedPort = encryptedPort;
    }


    public final void setId(Long id) {
        this.id = id;
    }


    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


    public final void setName(String name) {
        this.name = name;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setUser(User user) {
        if (user != null) {
            this.user = user;
            // Copies the user's id and marks it resolved, so getUser returns this instance without
            // a query.
            this.userId = user.getId();
            this.user__resolvedKey = this.userId;
        } else {
            throw new DaoException("To-one property 'userId' has not-null constraint; cannot set to-one to null");
        }
    }

    public final void setUserId(long userId) {
        // The cached user is kept; getUser sees the mismatch with user__resolvedKey and reloads.
        this.userId = userId;
    }

    public final void setVersionBuild(Integer versionBuild) {
        this.versionBuild = versionBuild;
    }

    public final void setVersionMajor(Integer versionMajor) {
        this.versionMajor = versionMajor;
    }

    public final void setVersionMinor(Integer versionMinor) {
        this.versionMinor = versionMinor;
    }

    public final void setVersionRevision(Integer versionRevision) {
        this.versionRevision = versionRevision;
    }


    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public final void update() {
        if (myDao != null) {
            myDao.update(this);
        } else {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
