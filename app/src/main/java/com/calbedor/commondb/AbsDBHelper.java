/*
 * Base class for greenDAO helpers. Construction calls init, which builds a DBManager from the
 * subclass's DaoMaster class and open helper.
 */
package com.calbedor.commondb;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class AbsDBHelper<E extends AbstractDaoMaster, T extends AbstractDaoSession> {

    private DBManager<E, T> mDBManager;
    public AbsDBHelper() {
        // This runs during superclass construction, so overrides of initDaoMaster and
        // initOpenHelper cannot rely on subclass field initializers.
        init();
    }

    protected abstract Class<? extends AbstractDaoMaster> initDaoMaster();

    protected abstract DatabaseOpenHelper initOpenHelper();

    public void init() {
        mDBManager = new DBManager.Builder()
                .setDaoMaster(initDaoMaster())
                .setOpenHelper(initOpenHelper())
                .build();
    }

    public DBManager<E, T> getDBManager() {
        return mDBManager;
    }
}
