/*
 * Opens a writable database through the given helper, builds a greenDAO master of the given class
 * by reflection, and then a session from that master, all during construction. Calling init again
 * rebuilds the master and session and replaces the earlier ones. Reflection failures are printed
 * and swallowed, which leaves the earlier master and session in place, null on first construction,
 * so callers must check getDaoSession for null.
 */
package com.calbedor.commondb;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * 数据库核心（基础）功能类，负责创建DaoMaster、DaoSession，
 * 并根据实体获取对应的Dao对象。
 * 本类为dbs内部使用。其中E表示xxDaoMaster,T表示xxDaoSession
 */
class DBCore <E extends AbstractDaoMaster, T extends AbstractDaoSession> {
    /**
     * xxDaoMaster
     */
    private E mDaoMaster;
    /**
     * xxDaoSession
     */
    private T mDaoSession;
    /**
     * xxDatabaseOpenHelper的可写数据库
     */
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * xxDatabaseOpenHelper,用于创建数据库连接
     */
    private DatabaseOpenHelper mOpenHelper;

    private Class<E> mDaoMasterClass;
    public DBCore(DatabaseOpenHelper openHelper, Class<E> daoMasterClass) {
        this.mOpenHelper = openHelper;
        this.mDaoMasterClass = daoMasterClass;
        init();
    }

    public void init(){
        try {
            mSQLiteDatabase = mOpenHelper.getWritableDatabase();
            // getConstructor finds only a public constructor taking exactly a SQLiteDatabase; if
            // none exists, NoSuchMethodException leaves the session unset.
            Constructor<E> constructor = mDaoMasterClass.getConstructor(SQLiteDatabase.class);
            constructor.setAccessible(true);
            mDaoMaster = constructor.newInstance(mSQLiteDatabase);
            // The cast to T is unchecked, so a wrong T surfaces later as a ClassCastException
            // where the session is used as T.
            mDaoSession = (T) mDaoMaster.newSession();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * xxDaoSession
     * @return 初始化失败时为null
     */
    public T getDaoSession(){
        return mDaoSession;
    }


    /**
     * 根据实体创建其对应的Dao对象
     *
     * @param entityClass 想要创建Dao的对应实体类class
     * @param <K>         xxDao类
     * @return 返回xxDao类，执行更详细的数据库操作
     */
    public <K extends AbstractDao> K getDao(Class<?> entityClass) {
        return (K) mDaoSession.getDao(entityClass);
    }


}
