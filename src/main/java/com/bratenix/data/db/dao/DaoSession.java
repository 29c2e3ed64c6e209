/*
 * Gives each of the five DAOs its own config copy and identity scope for one session, then
 * registers the DAOs by entity class so the base session can route generic entity calls to them.
 * The config map comes from DaoMaster, so all five DAO classes must be registered there before a
 * session is built.
 */
package com.bratenix.data.db.dao;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
@Keep
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig serverDaoConfig;
    private final DaoConfig surveyObjDaoConfig;
    private final DaoConfig interviewDaoConfig;
    private final DaoConfig resourceObjDaoConfig;

    private final UserDao userDao;
    private final ServerDao serverDao;
    private final SurveyObjDao surveyObjDao;
    private final InterviewDao interviewDao;
    private final ResourceObjDao resourceObjDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned before initIdentityScope so each session keeps its own
        // cache; without the clone, sessions from one DaoMaster would share one. A class absent
        // from the map makes get return null and the clone call throw.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        serverDaoConfig = daoConfigMap.get(ServerDao.class).clone();
        serverDaoConfig.initIdentityScope(type);

        surveyObjDaoConfig = daoConfigMap.get(SurveyObjDao.class).clone();
        surveyObjDaoConfig.initIdentityScope(type);

        interviewDaoConfig = daoConfigMap.get(InterviewDao.class).clone();
        interviewDaoConfig.initIdentityScope(type);

        resourceObjDaoConfig = daoConfigMap.get(ResourceObjDao.class).clone();
        resourceObjDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        serverDao = new ServerDao(serverDaoConfig, this);
        surveyObjDao = new SurveyObjDao(surveyObjDaoConfig, this);
        interviewDao = new InterviewDao(interviewDaoConfig, this);
        resourceObjDao = new ResourceObjDao(resourceObjDaoConfig, this);

        // The keys are entity classes, not DAO classes, so calls on an entity instance find its
        // DAO.
        registerDao(User.class, userDao);
        registerDao(Server.class, serverDao);
        registerDao(SurveyObj.class, surveyObjDao);
        registerDao(Interview.class, interviewDao);
        registerDao(ResourceObj.class, resourceObjDao);
    }

    public void clear() {
        // Emptying the identity scopes makes later loads read rows from the database instead of
        // returning objects cached earlier in this session.
        userDaoConfig.getIdentityScope().clear();
        serverDaoConfig.getIdentityScope().clear();
        surveyObjDaoConfig.getIdentityScope().clear();
        interviewDaoConfig.getIdentityScope().clear();
        resourceObjDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ServerDao getServerDao() {
        return serverDao;
    }

    public SurveyObjDao getSurveyObjDao() {
        return surveyObjDao;
    }

    public InterviewDao getInterviewDao() {
        return interviewDao;
    }

    public ResourceObjDao getResourceObjDao() {
        return resourceObjDao;
    }

}
