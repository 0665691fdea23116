/*
 * Creates the PushBeanDao for one session from the configuration map that DaoMaster passes in. It
 * also registers the DAO so the session can route PushBean entities to it.
 */
package com.lornelio.zekj.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one session (generator form, by hand).
 */
public class DaoSession extends AbstractDaoSession {
    private final PushBeanDao pushBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that this session's identity scope, set on the next line, is not
        // shared with other sessions made from the same map.
        DaoConfig pushBeanDaoConfig = daoConfigMap.get(PushBeanDao.class).clone();
        pushBeanDaoConfig.initIdentityScope(type);
        pushBeanDao = new PushBeanDao(pushBeanDaoConfig, this);
        registerDao(PushBean.class, pushBeanDao);
    }

    public PushBeanDao getPushBeanDao() {
        return pushBeanDao;
    }
}
