/*
 * Holds one user row (id, creation date, username, password) that the user DAO fills and attaches
 * to a session. Once __setDaoSession has run with a session, delete, update and refresh pass this
 * entity to the user DAO, and getServers loads the user's servers through the server DAO and
 * caches them until resetServers clears the cache. Any of these calls on an entity with no session
 * throws DaoException.
 */
package com.bratenix.data.db.dao;

import androidx.annotation.Keep;

import de.greenrobot.dao.DaoException;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;

@Keep
public final class User {

    private transient DaoSession daoSession;
    private Long id;
    private Date creationDate;
    /**
     * Only the no-arg and id constructors keep this "" default; the four-argument constructor,
     * used by the DAO when reading a row, stores null for a NULL column.
     */
    private String username = "";
    private transient UserDao myDao;
    private String password;
    private List<Server> servers;

    public User() {
    }

    public User(long id) {
        this();
        this.id = id;
    }

    public User(Long id, Date creationDate, String username, String password) {
        this();
        this.id = id;
        this.creationDate = creationDate;
        this.username = username;
        this.password = password;
    }

    public final void __setDaoSession(DaoSession _daoSession) {
        this.daoSession = _daoSession;
        // Passing null clears both references, which makes later delete, update, refresh and
        // getServers throw DaoException.
        this.myDao = _daoSession != null ? _daoSession.getUserDao() : null;
    }

    public final void delete() {
        UserDao userDao = this.myDao;
        if (userDao != null) {
            userDao.delete(this);
        } else {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public final Date getCreationDate() {
        return this.creationDate;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getPassword() {
        return this.password;
    }

    /**
     * Synchronized together with resetServers so that the null check, the query and the assignment
     * of the cache are not interleaved with a reset.
     */
    public final synchronized List<Server> getServers() {
        if (this.servers == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                ServerDao serverDao = daoSession.getServerDao();
                Long id = this.id;
                // The id exists only once the entity has been inserted or read, e.g. after insert
                // assigns row id 7; an unsaved entity fails here.
                Intrinsics.checkNotNull(id);
                // The result is cached, so later changes to this user's servers are not seen until
                // resetServers sets the field back to null.
                this.servers = serverDao._queryUser_Servers(id);
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }

        return this.servers;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void refresh() {
        UserDao userDao = this.myDao;
        if (userDao != null) {
            userDao.refresh(this);
        } else {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public final synchronized void resetServers() {
        this.servers = null;
    }

    public final void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final void update() {
        UserDao userDao = this.myDao;
        if (userDao != null) {
            userDao.update(this);
        } else {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
