/*
 * Wraps one greenDAO session with synchronous and asynchronous CRUD, query, raw SQL, transaction
 * and table-migration helpers. Synchronous methods resolve the DAO through getDao and do nothing,
 * or return -1 or null, when the session is null. Asynchronous methods start a fresh AsyncSession
 * for each call, attach the optional callback through setAsyncOperationCallback, queue one
 * operation and return at once. Key deletes, query deletes and migrations run the synchronous
 * methods inside runInTx or runInTxAsync, so each runs as a single transaction.
 */
package com.calbedor.commondb;

import android.database.Cursor;

import com.calbedor.commondb.async.AsyncOperationCallback;
import com.calbedor.commondb.async.OperationResult;
import com.calbedor.commondb.utils.DBUtils;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据库操作执行类，封装基于DaoSession的同步与异步操作
 */
class DBExecute <T extends AbstractDaoSession> {
    /**
     * Set once by the constructor and possibly null; most methods test it and fall back to a
     * sentinel or a no-op, but deleteByQuery and queryUniqe use the query alone.
     */
    private T mDaoSession;


    public DBExecute(T daoSession) {
        mDaoSession = daoSession;
    }


    /**
     * 根据实体获取其对应的Dao对象
     *
     * @param entityClass 想要获取Dao的对应实体类class
     * @return 返回xxDao类，session为空时返回null
     *
     * @see AbstractDaoSession#getDao(Class)
     */
    private AbstractDao getDao(Class<?> entityClass) {
        // Callers treat null as "no session", which turns into -1, null or a skipped operation
        // depending on the method.
        return mDaoSession != null ? mDaoSession.getDao(entityClass) : null;
    }


    /**
     * 为异步任务设置OperationListener回调，统一转入AsyncOperationCallback。
     * 回调isInMainThread()为true时在主线程回调，否则在异步线程回调
     *
     * @param asyncSession   AsyncSession，参看greenDao使用
     * @param asyncOperationCallback  用于设置回调监听器，替代原生的两种listener
     */
    private void setAsyncOperationCallback(AsyncSession asyncSession, final AsyncOperationCallback asyncOperationCallback) {
        //二者任一为空时不设置监听
        if (asyncSession != null && asyncOperationCallback != null) {
            // The listener is fixed on the AsyncSession before any operation is queued, so every
            // operation on this session reports through the same callback.
            if (asyncOperationCallback.isInMainThread()){
                asyncSession.setListenerMainThread(new AsyncOperationListener() {
                    @Override
                    public void onAsyncOperationCompleted(AsyncOperation operation) {
                        // Each raw AsyncOperation is wrapped in a new OperationResult, so callers
                        // only ever see the project's result type and never greenDAO's listener
                        // type.
                        OperationResult result = new OperationResult(operation);
                        asyncOperationCallback.onAsyncOperationCompleted(result);
                    }
                });
            } else {
                asyncSession.setListener(new AsyncOperationListener() {
                    @Override
                    public void onAsyncOperationCompleted(AsyncOperation operation) {
                        OperationResult result = new OperationResult(operation);
                        asyncOperationCallback.onAsyncOperationCompleted(result);
                    }
                });
            }
        }
    }

    /**
     * 插入一个实体
     *
     * @param object 要插入的实体
     * @return 插入的行ID，Dao不存在时返回-1
     */
    public <E> long insert(E object) {
        // The DAO is chosen from object.getClass(), so a null object throws NullPointerException
        // here before the session is checked.
        AbstractDao dao = getDao(object.getClass());
        return dao != null ? dao.insert(object) : -1;
    }

    /**
     * Each call starts its own AsyncSession, so separate calls do not share a listener. The
     * callback is attached before the insert is queued, because attaching it afterwards could let
     * a fast operation complete with no listener set.
     */
    public <E> void insertAsync(E object, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            asyncSession.insert(object);
        }
    }

    /**
     * 根据实体Entity Class，在事务中插入一组实体
     * {@link AbstractDao#insertInTx(Object[])}
     *
     * @param entityClass 根据实体Entity Class
     * @param object      一组实体
     */
    public <E> void insertInTx(Class<E> entityClass, E... object) {
        // entityClass only selects the DAO; all the varargs entities are written inside one
        // transaction by insertInTx.
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.insertInTx(object);
        }
    }

    public <E> void insertAsyncInTx(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, E... object) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // Taking entityClass instead of reading it from an element lets the DAO be found even
            // for an empty batch.
            asyncSession.insertInTx(entityClass, object);
        }
    }

    /**
     * insertInTx(Class<E> entityClass, E... object)的另一个重载
     * 以{@link AbstractDao#insertInTx(Iterable)} 方式代替{@link AbstractDao#insertInTx(Object[])}
     * 适合实体已存在于List或Iterable中的情况
     *
     * @param objects
     */
    public <E> void insertInTx(Class<E> entityClass, Iterable<E> objects) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            // Same transaction behaviour as the varargs form, but it reads the entities straight
            // from an existing collection without copying them into an array.
            dao.insertInTx(objects);
        }
    }

    /**
     * #insertInTx(Iterable objects) 异步方法
     *
     * @param entityClass,     entity class
     * @param asyncOperationCallback 回调接口.
     * @param objects          要插入的对象，多个
     */
    public <E> void insertAsyncInTx(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, Iterable<E> objects) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            asyncSession.insertInTx(entityClass, objects);
        }
    }

    /**
     * 根据主键对实体进行插入或替换操作，在事务中执行
     * {@link AbstractDao#insertOrReplaceInTx(Object[])}
     *
     * @param object 要插入或更新的实体
     */
    public <E> void insertOrUpdate(E object) {
        // Replacement is keyed on the primary key: a row with the same key is overwritten, and
        // otherwise a new row is inserted. Even a single entity goes through the InTx variant, so
        // it gets its own transaction.
        AbstractDao dao = getDao(object.getClass());
        if (dao != null) {
            dao.insertOrReplaceInTx(object);
        }
    }

    /**
     * #insertOrUpdate(T entity) 异步方法
     *
     * @param object,       entity
     * @param asyncOperationCallback 回调接口.
     */
    public <E> void insertOrUpdateAsync(E object, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // Uses the single-entity insertOrReplace, whereas the synchronous insertOrUpdate wraps
            // the call in a transaction.
            asyncSession.insertOrReplace(object);
        }
    }

    /**
     * insertOrUpdate(T entity) 的批量形式，
     * {@link AbstractDao#insertOrReplaceInTx(Object[])}
     *
     * @param entityClass entity类
     * @param object      同一实体的多个实体对象
     */
    public <E> void insertOrUpdateInTx(Class<E> entityClass, E... object) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.insertOrReplaceInTx(object);
        }
    }

    /**
     * #insertOrUpdateInTx(Class<E> entityClass, E... object) 异步方法.
     *
     * @param entityClass,            entity class
     * @param asyncOperationCallback, 回调接口
     * @param object                  对象，多个
     */
    public <E> void insertOrUpdateAsyncInTx(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, E... object) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // Every element is inserted or replaced by primary key inside one transaction on the
            // worker thread, and the callback fires once for the whole batch.
            asyncSession.insertOrReplaceInTx(entityClass, object);
        }
    }

    /**
     * {@link #insertOrUpdateInTx(Class, Object[])} 的重载
     */
    public <E> void insertOrUpdateInTx(Class<E> entityClass, Iterable<E> objects) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.insertOrReplaceInTx(objects);
        }
    }

    /**
     * #insertOrUpdateInTx(Iterable objects) 异步方法
     *
     * @param entityClass,            entity class
     * @param asyncOperationCallback, 回调接口.
     * @param objects                 要插入的对象，多个
     */
    public <E> void insertOrUpdateAsyncInTx(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, Iterable<E> objects) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            asyncSession.insertOrReplaceInTx(entityClass, objects);
        }
    }

    /**
     * 根据实体的主键删除一个实体
     *
     * @param object The entity to delete.
     */
    public <E> void delete(E object) {
        AbstractDao dao = getDao(object.getClass());
        if (dao != null) {
            dao.delete(object);
        }
    }

    /**
     * {@link #delete(Object)}的异步方法
     *
     * @param object,                 entity Object to delete
     * @param asyncOperationCallback, 回调接口
     */
    public <E> void deleteAsync(E object, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // The DAO is chosen from the object's runtime class on the worker side, so only the
            // object's key needs to be set.
            asyncSession.delete(object);
        }
    }

    /**
     * {@see #delete(Object object)}多个删除,在事务中执行
     * 调用{@link AbstractDao#deleteInTx(Object[])}
     *
     * @param object,     entity objects
     */
    public <E> void deleteInTx(Class<E> entityClass, E... object) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.deleteInTx(object);
        }
    }

    /**
     * {@see #deleteInTx(Class entityClass, Object... object)}的异步接口
     *
     * @param entityClass,              entity class
     * @param asyncOperationCallback,   回调接口
     * @param object                    要删除的对象，多个
     */
    public <E> void deleteInTxAsync(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, E... object) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // One transaction covers all the given entities; the callback result describes the
            // batch as a whole.
            asyncSession.deleteInTx(entityClass, object);
        }
    }

    /**
     * #deleteInTx(Class<E> entityClass, E... object) 的重载接口
     *
     * @param entityClass,entity class
     * @param objects                 多个对象
     */
    public <E> void deleteInTx(Class<E> entityClass, Iterable<E> objects) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.deleteInTx(objects);
        }
    }

    /**
     * #deleteInTx(Class entityClass, Iterable objects) 异步方法
     *
     * @param entityClass,              entity class
     * @param asyncOperationCallback,   回调接口
     * @param objects                   多个对象
     */
    public <E> void deleteInTxAsync(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, Iterable<E> objects) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            asyncSession.deleteInTx(entityClass, objects);
        }
    }

    /**
     * 根据主键ID删除一个实体
     *
     * @param entityClass, entity class
     * @param key          要删除实体的主键
     */
    public <E> void deleteByKey(Class<E> entityClass, long key) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.deleteByKey(key);
        }
    }

    /**
     * #deleteByKey(long key) 异步方法，在事务中执行
     *
     * @param entityClass               entity class
     * @param key                       要删除实体的主键
     * @param asyncOperationCallback,   回调接口
     */
    public <E> void deleteByKeyAsync(Class<E> entityClass, long key, AsyncOperationCallback asyncOperationCallback) {
        // Runs the synchronous deleteByKey inside runInTxAsync, so the callback reports the
        // transaction run and not a dedicated delete operation. The anonymous Runnable captures
        // entityClass and key, which Java requires to be effectively final.
        runInTxAsync(new Runnable() {
            @Override
            public void run() {
                deleteByKey(entityClass, key);
            }
        }, asyncOperationCallback);
    }

    /**
     * 根据多个主键ID删除多个实体
     * 调用{@link AbstractDao#deleteByKeyInTx(Iterable)}
     *
     * @param entityClass entity class
     * @param keys        要删除实体的主键
     */
    public <E> void deleteByKey(Class<E> entityClass, Iterable<Long> keys) {
        // deleteByKeyInTx removes every listed key within one DAO transaction; keys with no
        // matching row are simply not found.
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.deleteByKeyInTx(keys);
        }
    }

    /**
     * #deleteByKey(Iterable<Long> key) 异步方法，在事务中执行
     *
     * @param entityClass               entity class
     * @param asyncOperationCallback,   回调接口
     * @param key                       要删除实体的主键
     */
    public <E> void deleteByKeyAsync(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, Iterable<Long> key) {
        runInTxAsync(new Runnable() {
            @Override
            public void run() {
                // Overload resolution on Iterable<Long> picks the batch deleteByKey here, not the
                // single-long version.
                deleteByKey(entityClass, key);
            }
        }, asyncOperationCallback);
    }

    /**
     * 删除所有
     *
     * @param entityClass, entity class
     */
    public void deleteAll(Class<?> entityClass) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.deleteAll();
        }
    }

    /**
     * 删除所有异步
     *
     * @param entityClass,              entity class
     * @param asyncOperationCallback,   回调接口
     */
    public void deleteAllAsync(Class<?> entityClass, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // Clears the whole table for the entity on the worker thread; the callback fires after
            // all rows are gone.
            asyncSession.deleteAll(entityClass);
        }
    }

    /**
     * 根据QueryBuilder构造的查询条件删除实体，
     * 内部调用{@link QueryBuilder#buildDelete()}
     * 和{@link org.greenrobot.greendao.query.DeleteQuery#executeDeleteWithoutDetachingEntities()}
     *
     * @param query 查询条件，详细使用请参看{@link QueryBuilder}
     */
    public <E> void deleteByQuery(QueryBuilder<E> query) {
        if (query != null) {
            // Uses no session field, because the builder already carries its DAO. Matching
            // entities are not detached from the identity scope, so cached copies can still come
            // back from later loads until clearCache runs.
            query.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * {@link #deleteByQuery(QueryBuilder)}的异步方法，在事务中执行
     *
     * @param query                  查询条件
     * @param asyncOperationCallback 回调接口
     */
    public <E> void deleteByQueryAsync(final QueryBuilder<E> query, AsyncOperationCallback asyncOperationCallback) {
        runInTxAsync(new Runnable() {
            @Override
            public void run() {
                // The builder is captured and buildDelete runs on the async worker thread, inside
                // the transaction opened by runInTxAsync.
                deleteByQuery(query);
            }
        }, asyncOperationCallback);
    }

    /**
     * 根据主键更新实体
     *
     * @param object the entity
     */
    public <E> void update(E object) {
        AbstractDao dao = getDao(object.getClass());
        if (dao != null) {
            // The update is matched by primary key, so the entity must already carry the key of an
            // existing row.
            dao.update(object);
        }
    }

    /**
     * {@see {@link #update(Object object)}的异步更新接口}
     *
     * @param object,                 entity
     * @param asyncOperationCallback, 回调接口
     */
    public <E> void updateAsync(E object, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // Writes all columns of the entity for its key on the worker thread; the caller should
            // not change the object until the callback fires.
            asyncSession.update(object);
        }
    }

    /**
     * {@see #update(Object object)}的批量接口，在事务中执行
     *
     * @param entityClass entity class
     * @param objects     要更新的对象 多个，之间有事物(Transaction)联系
     */
    public <E> void updateInTx(Class<E> entityClass, E... objects) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            // All entities are updated inside one transaction, so either the whole batch is
            // written or none of it is.
            dao.updateInTx(objects);
        }
    }

    /**
     * #updateInTx(Class entityClass, E... object) 异步接口
     *
     * @param entityClass,              entity class
     * @param asyncOperationCallback,   回调接口
     * @param object                    要更新的对象 多个，之间有事物(Transaction)联系
     */
    public <E> void updateInTxAsync(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, E... object) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // Same batch update as updateInTx, queued on a new AsyncSession with its own listener.
            asyncSession.updateInTx(entityClass, object);
        }
    }

    /**
     * #updateInTx(Class entityClass, E... object) 的重载接口，对多个对象进行更新操作
     *
     * @param entityClass entity class
     * @param objects     要更新的对象
     */
    public <E> void updateInTx(Class<E> entityClass, Iterable<E> objects) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            dao.updateInTx(objects);
        }
    }

    /**
     * {@see #updateInTx(Iterable objects) 异步接口}
     *
     * @param entityClass,              entity class
     * @param asyncOperationCallback,   回调接口
     * @param objects                   要更新的对象
     */
    public <E> void updateInTxAsync(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback, Iterable<E> objects) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            asyncSession.updateInTx(entityClass, objects);
        }
    }

    /**
     * 根据主键查询一个对象
     *
     * @param key 主键
     * @return 返回一个查询到的对象，未找到返回NULL
     */
    public <E> E queryByKey(Class<E> entityClass, long key) {
        AbstractDao dao = getDao(entityClass);
        // The unchecked cast is sound as long as entityClass maps to a DAO for that same class.
        // load returns null when no row has the key.
        return dao != null ? (E) dao.load(key) : null;
    }

    /**
     * 获取当前表中所有数据
     * 谨在数据量较少时使用此方法
     *
     * @param entityClass entity class
     * @return the all entity
     */
    public <E> List<E> queryAll(Class<E> entityClass) {
        AbstractDao dao = getDao(entityClass);
        // loadAll reads every row into memory at once. It returns null, not an empty list, when
        // the session is null, so callers must tell the two cases apart.
        return dao != null ? dao.loadAll() : null;
    }

    /**
     * 获取表中所有数据，返回懒加载且不缓存实体的列表
     * {@link QueryBuilder#listLazyUncached()}
     *
     * @param entityClass entity class
     * @return the all entity
     */
    public <E> List<E> queryAllNoCached(Class<E> entityClass) {
        QueryBuilder qb = createQueryBuilder(entityClass);
        // The lazy uncached list keeps a cursor open and builds each entity when it is accessed,
        // without keeping it; the list should be closed once read to release the cursor.
        return qb != null? qb.listLazyUncached(): null;
    }

    public  <E>  List<E> queryPage(Class<E> entityClass, int limit, int offset, boolean eager) {
        // Unordered page; passing -1 for either limit or offset turns paging off and returns every
        // row.
        return queryPage(entityClass, null, false, limit, offset, eager);
    }

    /**
     * 获取分页.
     *
     * @param entityClass 对象类
     * @param limit       限制(返回n条记录)
     * @param offset      重新开始的行
     * @param eager       是否立即加载记录对象并将它们放入内存中
     * @return 实体集合，Dao不存在时返回null
     *
     * @see QueryBuilder#limit(int)
     * @see QueryBuilder#offset(int)
     * @see QueryBuilder#list()
     * @see QueryBuilder#listLazyUncached()
     */
    public  <E>  List<E> queryPage(Class<E>  entityClass, Property orderProperty, boolean isAsc, int limit, int offset, boolean eager) {
        QueryBuilder qb = createQueryBuilder(entityClass);
        if (qb == null)
            return null;

        if (orderProperty != null) {
            if (isAsc) {
                qb.orderAsc(orderProperty);
            } else {
                qb.orderDesc(orderProperty);
            }
        }
        // Paging applies only when both values differ from -1. For example, limit 20 and offset 40
        // return rows 41 to 60 in the chosen order, while limit 20 with offset -1 returns the
        // whole table.
        if (limit != -1 && offset != -1) {
            qb.limit(limit);
            qb.offset(offset);
        }

        // eager loads every matched row into a plain list now; the lazy branch defers loading and
        // holds a cursor until the list is closed.
        if (eager) {
            return qb.list();
        } else {
            return qb.listLazyUncached();
        }
    }

    public  <E>  void queryPageAsync(Class<E>  entityClass, int limit, int offset, final AsyncOperationCallback asyncOperationCallback) {
        // Same as queryPage but asynchronous and unordered; the rows arrive in the callback's
        // result instead of being returned.
        queryPageAsync(entityClass, null, false, limit, offset, asyncOperationCallback);

    }

    public  <E>  void queryPageAsync(Class<E>  entityClass, Property orderProperty, boolean isAsc, int limit, int offset, final AsyncOperationCallback asyncOperationCallback) {
        QueryBuilder qb = createQueryBuilder(entityClass);
        if (qb == null)
            return ;
        if (orderProperty != null) {
            if (isAsc) {
                qb.orderAsc(orderProperty);
            } else {
                qb.orderDesc(orderProperty);
            }
        }
        // Here limit and offset are applied unconditionally, with no -1 check as in queryPage.
        qb.limit(limit);
        qb.offset(offset);
        queryAsync(qb, asyncOperationCallback);
    }


    /**
     * 根据queryWhere条件异步查询实体集合，
     * 具体的使用详情参看GreenDao的QueryBuilder相关的api
     *
     * @param query,queryWhere查询条件
     */
    public  <E>  void queryAsync(QueryBuilder<E> query, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // query.build() runs on the calling thread before the work is queued, so a null query
            // throws NullPointerException here; queryUniqeAsync checks for null instead.
            asyncSession.queryList(query.build());
        }
    }

    /**
     * 根据queryWhere条件查询一个唯一实体的方法，
     * 具体的使用详情参看GreenDao的QueryBuilder相关的api
     *
     * @param query,queryWhere查询条件
     * @return the result
     */
    public  <E>  E queryUniqe(QueryBuilder<E> query) {
        // Needs no session. unique() returns null when nothing matches and throws DaoException
        // when more than one row matches.
        return query!=null? query.unique(): null;
    }

    /**
     * #queryUniqe(QueryBuilder<E> query)的异步查询实体方法
     *
     * @param query,                    过滤条件Query
     * @param asyncOperationCallback,   回调接口
     */
    public <E>  void queryUniqeAsync(QueryBuilder<E> query, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null && query != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // A null session or query skips the work entirely, so the callback is never invoked in
            // that case.
            asyncSession.queryUnique(query.build());
        }
    }

    /**
     * 根据原生sql and selectionArg查询一个实体集合，
     * 具体的使用详情参看{@link AbstractDao#queryRaw(String, String...)}
     *
     * @param entityClass,   实体类
     * @param where,         sql
     * @param selectionArgs, value
     * @return the entity
     */
    public <E>  List<E> queryRaw(Class<E> entityClass, String where, String... selectionArgs) {
        AbstractDao dao = getDao(entityClass);
        // greenDAO appends where to its own SELECT of the entity's columns, so where must start
        // with its own clause keyword such as WHERE, and selectionArgs fill its ? placeholders in
        // order.
        return dao != null? dao.queryRaw(where, selectionArgs) : null;
    }

    /**
     * 根据实体类创建一个QueryBuilder，Dao不存在时返回null
     */
    public  <E>  QueryBuilder<E> createQueryBuilder(Class<E> entityClass) {
        AbstractDao dao = getDao(entityClass);
        return dao!= null? dao.queryBuilder(): null;
    }

    /**
     * 从数据库重新加载实体的属性值
     *
     * @param resg, 一个对象
     */
    public <E>  void refresh(E resg) {
        AbstractDao dao = getDao(resg.getClass());
        if (dao != null) {
            // Overwrites the fields of resg in place with the row currently stored under its
            // primary key.
            dao.refresh(resg);
        }
    }

    /**
     * count the 根据@EntityClass,count entity
     *
     * @param entityClass,entity class
     * @return 里面指定该表的实体的数量，Dao不存在时返回-1.
     */
    public  <E>  long count(Class<E> entityClass) {
        AbstractDao dao = getDao(entityClass);
        // -1 separates a missing session from an empty table, which gives 0.
        return dao != null? dao.count(): -1;
    }

    /**
     * count the 根据@EntityClass,a asynchronous method
     *
     * @param entityClass,         entity class
     * @param asyncOperationCallback, callback
     */
    public <E>  void countAsync(Class<E> entityClass, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            asyncSession.count(entityClass);
        }
    }

    /**
     * 在DaoSession中缓存中清除该实体的对象
     * This method can be useful to limit the memory amount used by the identity scope. Detached entities are not tracked any more
     * by the identity scope to allow garbage collection.
     *
     * @param entityClass, entity class
     */
    public  <E>  void clearCache(Class<E> entityClass) {
        AbstractDao dao = getDao(entityClass);
        if (dao != null) {
            // After detachAll, later loads build new objects from the database instead of
            // returning cached instances.
            dao.detachAll();
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArg) {
        // Runs directly on the session's database and bypasses the DAOs; the caller owns the
        // returned Cursor and must close it.
        return mDaoSession != null? mDaoSession.getDatabase().rawQuery(sql, selectionArg): null;
    }



    public void execSQL(String sql) {
        if (mDaoSession != null) {
            // Changes made this way bypass the DAO caches, so entities already loaded may be stale
            // until they are refreshed or clearCache runs.
            mDaoSession.getDatabase().execSQL(sql);
        }
    }

    public void execSQL(String sql, Object[] params) {
        if (mDaoSession != null) {
            // params bind in order to the ? placeholders; the migration loop uses this to insert
            // each row.
            mDaoSession.getDatabase().execSQL(sql, params);
        }
    }

    /**
     * 开放greendao执行事物的方法
     * @param runnable
     */
    public void runInTx(Runnable runnable) {
        if (mDaoSession != null)
            mDaoSession.runInTx(runnable);
    }

    public void runInTxAsync(Runnable runnable, AsyncOperationCallback asyncOperationCallback) {
        if (mDaoSession != null) {
            AsyncSession asyncSession = mDaoSession.startAsyncSession();
            if (asyncOperationCallback != null) {
                setAsyncOperationCallback(asyncSession, asyncOperationCallback);
            }
            // The runnable runs in a transaction on the async worker thread. An exception inside
            // it is recorded on the operation passed to the callback, not thrown to the caller.
            asyncSession.runInTx(runnable);
        }
    }

    /**
     * 将游标中的数据迁移到另一张表中，在事务中异步执行，完成后关闭游标
     *
     * @param cursor              源表查询游标
     * @param fromDefTableColumns , 要迁移的表的字段名，个数必须与目标表相同
     * @param destTableName       , 目标表的名字
     * @param destDefTableColumns , 目标表的字段名,个数必须与源表相同
     * @param notnullColumns      额外写入的非空字段名
     * @param notnullColumnsValue 额外写入的非空字段值，个数须与notnullColumns相同
     * @param runCallback         回调接口
     */
    public void migrateDifferDBTableAsync(final Cursor cursor, final String[] fromDefTableColumns,
                                          final String destTableName, final String[] destDefTableColumns, final String[] notnullColumns, final Object[] notnullColumnsValue,
                                          final AsyncOperationCallback runCallback) {
        // A null or empty cursor skips everything: no callback fires and the cursor is not closed
        // here, so the caller still owns it in that case.
        if (cursor != null && cursor.getCount() > 0) {
            // The column counts are checked on the caller's thread, so a mismatch throws
            // immediately instead of surfacing through the callback.
            if (fromDefTableColumns.length != destDefTableColumns.length) {
                throw new IllegalArgumentException("所要迁移的表字段个数与目标表中字段个数不一致");
            }
            runInTxAsync(new Runnable() {
                @Override
                public void run() {
                    // The flag only records that fixed extra columns are placed before the mapped
                    // ones; no key is generated here.
                    boolean isNeedIdPrimaryKey = false;
                    String[] destDefTableColumnss = destDefTableColumns;
                    Object[] values;
                    // The extra columns are used only when both arrays are present and equal in
                    // length; otherwise they are dropped and only the mapped columns are written.
                    if (notnullColumns != null && notnullColumnsValue != null && notnullColumns.length == notnullColumnsValue.length) {
                        values = new Object[destDefTableColumns.length + notnullColumns.length];
                        destDefTableColumnss = DBUtils.mergeArray(notnullColumns, destDefTableColumns);
                        // The fixed values are copied once, outside the row loop. For example, 2
                        // extra columns and 3 destination columns give a 5-slot array whose slots
                        // 0 and 1 stay the same for every row.
                        System.arraycopy(notnullColumnsValue, 0, values, 0, notnullColumnsValue.length);
                        isNeedIdPrimaryKey = true;
                    } else {
                        values = new Object[destDefTableColumns.length];
                    }

                    // One buffer is reused for every row; each iteration overwrites all its slots,
                    // so no value carries over from the previous row.
                    Object[] cursorValues = new Object[fromDefTableColumns.length];
                    try {
                        // Iteration starts from the cursor's current position, so rows the cursor
                        // has already moved past are not migrated.
                        while (cursor.moveToNext()) {
                            //每行复用同一数组存放列值
                            for (int i = 0; i < fromDefTableColumns.length; i++) {
                                // Source columns are read by name in fromDefTableColumns order and
                                // must line up, position by position, with destDefTableColumns.
                                cursorValues[i] = DBUtils.getColumnValue(cursor, fromDefTableColumns[i]);
                            }
                            // The offset skips the fixed values. With 2 extra columns, a row's 3
                            // values land in slots 2 to 4.
                            System.arraycopy(cursorValues, 0, values, isNeedIdPrimaryKey ? notnullColumnsValue.length : 0, cursorValues.length);
                            // Each source row becomes one INSERT into destTableName, with values
                            // bound to the column list.
                            execSQL(SQLBuilder.getInsertSQL(destTableName, destDefTableColumnss), values);
                        }
                    } finally {
                        // The cursor is closed even when an insert throws, so a failure rolls back
                        // the transaction and still releases the cursor. Once the cursor is
                        // non-empty, the method owns it.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }, runCallback);
        }
    }

    /**
     * {@link #migrateDifferDBTableAsync(Cursor, String[], String, String[], String[], Object[], AsyncOperationCallback)}的同步方法
     *
     * @param cursor,               query cursor
     * @param fromDefTableColumns   the fromDefTableColumns
     * @param destTableName         the destTableName
     * @param destDefTableColumns   the destDefTableColumns
     * @param notnullColumns        the notnullColumns
     * @param notnullColumnsValue   the notnullColumnsValue
     */
    public void migrateDifferDBTable(final Cursor cursor, final String[] fromDefTableColumns,
                                     final String destTableName, final String[] destDefTableColumns, final String[] notnullColumns, final Object[] notnullColumnsValue) {
        // Same steps as the async variant, but they run on the caller's thread and any insert
        // failure propagates from here after rollback.
        if (cursor != null && cursor.getCount() > 0) {
            if (fromDefTableColumns.length != destDefTableColumns.length) {
                throw new IllegalArgumentException("所要迁移的表字段个数与目标表中字段个数不一致");
            }
            // runInTx blocks until every row is copied and committed; an exception thrown inside
            // the runnable leaves the destination table unchanged.
            runInTx(new Runnable() {
                @Override
                public void run() {
                    boolean isNeedIdPrimaryKey = false;
                    String[] destDefTableColumnss = destDefTableColumns;
                    Object[] values;
                    // As in the async variant, mismatched or missing extra arrays are ignored and
                    // only the mapped columns are written.
                    if (notnullColumns != null && notnullColumnsValue != null && notnullColumns.length == notnullColumnsValue.length) {
                        values = new Object[destDefTableColumns.length + notnullColumns.length];
                        destDefTableColumnss = DBUtils.mergeArray(notnullColumns, destDefTableColumns);
                        System.arraycopy(notnullColumnsValue, 0, values, 0, notnullColumnsValue.length);
                        isNeedIdPrimaryKey = true;
                    } else {
                        values = new Object[destDefTableColumns.length];
                    }

                    Object[] cursorValues = new Object[fromDefTableColumns.length];
                    try {
                        // Each step of moveToNext reads one source row, starting from the cursor's
                        // current position.
                        while (cursor.moveToNext()) {
                            //每行复用同一数组存放列值
                            for (int i = 0; i < fromDefTableColumns.length; i++) {
                                cursorValues[i] = DBUtils.getColumnValue(cursor, fromDefTableColumns[i]);
                            }
                            System.arraycopy(cursorValues, 0, values, isNeedIdPrimaryKey ? notnullColumnsValue.length : 0, cursorValues.length);
                            // The same statement text is built for every row, and the values are
                            // bound to it by execSQL.
                            execSQL(SQLBuilder.getInsertSQL(destTableName, destDefTableColumnss), values);
                        }
                    } finally {
                        // Closing happens in finally, so the caller must not reuse a non-empty
                        // cursor after this call.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            });
        }
    }


}
