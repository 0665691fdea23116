/*
 * Ties the PushBean table into greenDAO. The constructor registers PushBeanDao's configuration,
 * and newSession hands that configuration to a DaoSession. DevOpenHelper creates the table, or
 * rebuilds it, when the database is opened.
 */
package com.lornelio.zekj.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema (version 1: PushBean) and sessions of the greenDAO database (generator form, by hand).
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering builds the DaoConfig that DaoSession later looks up by PushBeanDao.class,
        // and that lookup finds nothing without it.
        registerDaoClass(PushBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables; on a schema upgrade drops them and starts again. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            PushBeanDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping the table before recreating it loses every stored push message on an
            // upgrade, and ifExists avoids an error when the table is absent.
            PushBeanDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
