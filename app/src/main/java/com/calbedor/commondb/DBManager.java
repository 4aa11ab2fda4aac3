/*
 * Wraps a greenDAO database behind one generic facade. The Builder collects an open helper and a
 * DaoMaster class. The private constructor turns them into a DBCore, then a DBExecute bound to
 * that core's session, and nearly every public method forwards to one of those two. Insert,
 * update, delete, query, count, cache and raw SQL calls go to DBExecute, while DAO and session
 * lookups go to DBCore. Same-database migrations build INSERT ... SELECT text with SQLBuilder and
 * run it through this manager's execSQL or runInTxAsync; Cursor-based migrations are handed to
 * DBExecute with their column lists.
 */
package com.calbedor.commondb;

import android.database.Cursor;

import com.calbedor.commondb.async.AsyncOperationCallback;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * M is the generated DaoMaster type and T its DaoSession type; getDaoSession returns T, so callers
 * get the generated session without casting.
 */
public class DBManager<M extends AbstractDaoMaster, T extends AbstractDaoSession> {

  /**
   * Holds the DAO master and session; it is set once in the constructor and never reassigned.
   */
  private DBCore<M, T> mDBCore;
  /**
   * Built around the session that mDBCore held at construction, so every data call below goes
   * through that one session.
   */
  private DBExecute<T> mDBExecute;

  /**
   * Order matters: the DBCore must exist before DBExecute can be given its session. Raw types are
   * used here, so the Builder's generic types are not checked against M and T.
   */
  private DBManager(Builder builder) {
    mDBCore = new DBCore(builder.getOpenHelper(), builder.getDaoMaster());
    mDBExecute = new DBExecute(mDBCore.getDaoSession());
  }

  /**
   * Sets greenDAO's static QueryBuilder flags for logging SQL text and bound values together.
   * Because they are static, the switch affects every QueryBuilder in the process, not only this
   * manager's.
   */
  static public void debugQuerySqlLog(boolean display) {
    QueryBuilder.LOG_SQL = display;
    QueryBuilder.LOG_VALUES = display;
  }

  public T getDaoSession() {
    return mDBCore.getDaoSession();
  }

  /**
   * Resolves the DAO for an entity class through DBCore; getTableName and every class-based
   * migration overload rely on this lookup.
   */
  public <E extends AbstractDao> E getDao(Class<? extends Object> tableClass) {
    return mDBCore.getDao(tableClass);
  }

  /**
   * Reads the table name from the DAO, which the class-based migrations below splice into SQL
   * text.
   */
  public String getTableName(Class<? extends Object> tableClass) {
    return getDao(tableClass).getTablename();
  }

  /**
   * Each data method from here on forwards unchanged to mDBExecute. The Async forms pass their
   * AsyncOperationCallback along with the work, and the InTx forms take the entity class plus
   * either varargs or an Iterable.
   */
  public <E> long insert(E entity) {
    return mDBExecute.insert(entity);
  }

  public <E> void insertAsync(E entity, AsyncOperationCallback callback) {
    mDBExecute.insertAsync(entity, callback);
  }

  public <E> void insertInTx(Class<E> tableClass, E... entities) {
    mDBExecute.insertInTx(tableClass, entities);
  }

  public <E> void insertAsyncInTx(Class<E> tableClass, AsyncOperationCallback callback,
      E... entities) {
    mDBExecute.insertAsyncInTx(tableClass, callback, entities);
  }

  public <E> void insertInTx(Class<E> tableClass, Iterable<E> entities) {
    mDBExecute.insertInTx(tableClass, entities);
  }

  public <E> void insertAsyncInTx(Class<E> tableClass, AsyncOperationCallback callback,
      Iterable<E> entities) {
    mDBExecute.insertAsyncInTx(tableClass, callback, entities);
  }

  public <E> void insertOrUpdate(E entity) {
    mDBExecute.insertOrUpdate(entity);
  }

  public <E> void insertOrUpdateAsync(E entity, AsyncOperationCallback callback) {
    mDBExecute.insertOrUpdateAsync(entity, callback);
  }

  public <E> void insertOrUpdateInTx(Class<E> tableClass, E... entities) {
    mDBExecute.insertOrUpdateInTx(tableClass, entities);
  }

  public <E> void insertOrUpdateAsyncInTx(Class<E> tableClass, AsyncOperationCallback callback,
      E... entities) {
    mDBExecute.insertOrUpdateAsyncInTx(tableClass, callback, entities);
  }

  public <E> void insertOrUpdateInTx(Class<E> tableClass, Iterable<E> entities) {
    mDBExecute.insertOrUpdateInTx(tableClass, entities);
  }

  public <E> void insertOrUpdateAsyncInTx(Class<E> tableClass, AsyncOperationCallback callback,
      Iterable<E> entities) {
    mDBExecute.insertOrUpdateAsyncInTx(tableClass, callback, entities);
  }

  public <E> void delete(E entity) {
    mDBExecute.delete(entity);
  }

  public <E> void deleteAsync(E entity, AsyncOperationCallback callback) {
    mDBExecute.deleteAsync(entity, callback);
  }

  public <E> void deleteInTx(Class<E> tableClass, E... entities) {
    mDBExecute.deleteInTx(tableClass, entities);
  }

  public <E> void deleteInTxAsync(Class<E> tableClass, AsyncOperationCallback callback,
      E... entities) {
    mDBExecute.deleteInTxAsync(tableClass, callback, entities);
  }

  public <E> void deleteInTx(Class<E> tableClass, Iterable<E> entities) {
    mDBExecute.deleteInTx(tableClass, entities);
  }

  public <E> void deleteInTxAsync(Class<E> tableClass, AsyncOperationCallback callback,
      Iterable<E> entities) {
    mDBExecute.deleteInTxAsync(tableClass, callback, entities);
  }

  /**
   * Keys are primitive long here, while the Iterable overload takes boxed Long ids.
   */
  public <E> void deleteByKey(Class<E> tableClass, long id) {
    mDBExecute.deleteByKey(tableClass, id);
  }

  public <E> void deleteByKeyAsync(Class<E> tableClass, long id, AsyncOperationCallback callback) {
    mDBExecute.deleteByKeyAsync(tableClass, id, callback);
  }

  public <E> void deleteByKey(Class<E> tableClass, Iterable<Long> ids) {
    mDBExecute.deleteByKey(tableClass, ids);
  }

  public <E> void deleteByKeyAsync(Class<E> tableClass, AsyncOperationCallback callback,
      Iterable<Long> ids) {
    mDBExecute.deleteByKeyAsync(tableClass, callback, ids);
  }

  public void deleteAll(Class<? extends Object> tableClass) {
    mDBExecute.deleteAll(tableClass);
  }

  public void deleteAllAsync(Class<? extends Object> tableClass, AsyncOperationCallback callback) {
    mDBExecute.deleteAllAsync(tableClass, callback);
  }

  public <E> void deleteByQuery(QueryBuilder<E> builder) {
    mDBExecute.deleteByQuery(builder);
  }

  public <E> void deleteByQueryAsync(QueryBuilder<E> builder, AsyncOperationCallback callback) {
    mDBExecute.deleteByQueryAsync(builder, callback);
  }

  public <E> void update(E entity) {
    mDBExecute.update(entity);
  }

  public <E> void updateAsync(E entity, AsyncOperationCallback callback) {
    mDBExecute.updateAsync(entity, callback);
  }

  public <E> void updateInTx(Class<E> tableClass, E... entities) {
    mDBExecute.updateInTx(tableClass, entities);
  }

  public <E> void updateInTxAsync(Class<E> tableClass, AsyncOperationCallback callback,
      E... entities) {
    mDBExecute.updateInTxAsync(tableClass, callback, entities);
  }

  public <E> void updateInTx(Class<E> tableClass, Iterable<E> entities) {
    mDBExecute.updateInTx(tableClass, entities);
  }

  public <E> void updateInTxAsync(Class<E> tableClass, AsyncOperationCallback callback,
      Iterable<E> entities) {
    mDBExecute.updateInTxAsync(tableClass, callback, entities);
  }

  public <E> E queryByKey(Class<E> tableClass, long id) {
    return mDBExecute.queryByKey(tableClass, id);
  }

  /**
   * isCacheQuery chooses between DBExecute.queryAll and queryAllNoCached; the paging methods pass
   * the flag down instead of branching here.
   */
  public <E> List<E> queryAll(Class<E> tableClass, boolean isCacheQuery) {
    if (isCacheQuery) {
      return mDBExecute.queryAll(tableClass);
    } else {
      return mDBExecute.queryAllNoCached(tableClass);
    }
  }

  /**
   * pageIndex and pageSize reach DBExecute as given; no bounds check happens at this level.
   */
  public <E> List<E> queryPage(Class<E> tableClass, int pageIndex, int pageSize,
      boolean isCacheQuery) {
    return mDBExecute.queryPage(tableClass, pageIndex, pageSize, isCacheQuery);
  }

  public <E> void queryPageAsync(Class<E> tableClass, int pageIndex, int pageSize,
      AsyncOperationCallback callback) {
    mDBExecute.queryPageAsync(tableClass, pageIndex, pageSize, callback);
  }

  /**
   * Same paging, ordered by the given property, ascending when asc is true.
   */
  public <E> List<E> queryPage(Class<E> tableClass, Property property, boolean asc, int pageIndex,
      int pageSize, boolean isCacheQuery) {
    return mDBExecute.queryPage(tableClass, property, asc, pageIndex, pageSize, isCacheQuery);
  }

  public <E> void queryAsync(QueryBuilder<E> builder, AsyncOperationCallback callback) {
    mDBExecute.queryAsync(builder, callback);
  }

  public <E> E queryUniqe(QueryBuilder<E> builder) {
    return mDBExecute.queryUniqe(builder);
  }

  public <E> void queryUniqeAsync(QueryBuilder<E> builder, AsyncOperationCallback callback) {
    mDBExecute.queryUniqeAsync(builder, callback);
  }

  public <E> List<E> queryRaw(Class<E> tableClass, String where, String... selectionArg) {
    return mDBExecute.queryRaw(tableClass, where, selectionArg);
  }

  public <E> void refresh(E entity) {
    mDBExecute.refresh(entity);
  }

  /**
   * Copies rows between two tables of this same database with one INSERT ... SELECT, matching
   * columns by position. For old table A with columns {a,b} and new table B with {x,y}, the
   * statement is INSERT INTO B(x,y) SELECT a,b FROM A. SQLBuilder throws IllegalArgumentException
   * before anything runs if either column array is null or empty.
   */
  public void migrateSameDBTable(String oldTableName, String[] oldTableColumns, String newTableName,
      String[] newTableColumns) {
    String sql = SQLBuilder
        .getMigrateTableSQL(oldTableName, oldTableColumns, newTableName, newTableColumns);

    execSQL(sql);
  }

  /**
   * Class overloads resolve both table names through getTableName before the SQL is built.
   */
  public void migrateSameDBTable(Class<? extends Object> oldTableClass, String[] oldTableColumns,
      Class<? extends Object> newTableClass, String[] newTableColumns) {
    String sql = SQLBuilder.getMigrateTableSQL(getTableName(oldTableClass), oldTableColumns,
        getTableName(newTableClass), newTableColumns);

    execSQL(sql);
  }

  /**
   * Property arrays contribute each property's columnName to the statement.
   */
  public void migrateSameDBTable(Class<? extends Object> oldTableClass, Property[] oldTableColumns,
      Class<? extends Object> newTableClass, Property[] newTableColumns) {
    String sql = SQLBuilder.getMigrateTableSQL(getTableName(oldTableClass), oldTableColumns,
        getTableName(newTableClass), newTableColumns);

    execSQL(sql);
  }

  /**
   * notNullColumns are appended to the target column list, and notNullColumnValues become constant
   * SELECT items, so every copied row gets the same value in each of those columns. SQLBuilder
   * silently drops both arrays unless they are non-null and of equal length.
   */
  public void migrateSameDBTable(Class<? extends Object> oldTableClass, Property[] oldTableColumns,
      Class<? extends Object> newTableClass, Property[] newTableColumns, Property[] notNullColumns,
      Object[] notNullColumnValues) {
    String sql = SQLBuilder
        .getMigrateTableSQL(getTableName(oldTableClass), oldTableColumns,
            getTableName(newTableClass), newTableColumns, notNullColumns, notNullColumnValues);

    execSQL(sql);
  }

  /**
   * Works on a caller-supplied Database and needs no DBManager instance; it calls db.execSQL
   * directly, so db must be non-null here.
   */
  public static void migrateSameDBTable(Database db, String oldTableName, String[] oldTableColumns,
      String newTableName, String[] newTableColumns, String[] notNullColumns,
      Object[] notNullColumnValues) {
    String sql = SQLBuilder.getMigrateTableSQL(oldTableName, oldTableColumns, newTableName,
        newTableColumns, notNullColumns, notNullColumnValues);

    db.execSQL(sql);
  }

  /**
   * SQL building and execution both happen inside the Runnable given to runInTxAsync. An
   * empty-column IllegalArgumentException is therefore raised on the async path, not thrown to
   * this caller. The parameters are final because the anonymous class captures them.
   */
  public void migrateSameDBTableAsync(final String oldTableName, final String[] oldTableColumns,
      final String newTableName, final String[] newTableColumns, AsyncOperationCallback callback) {
    runInTxAsync(new Runnable() {
      @Override
      public void run() {
        String sql = SQLBuilder
            .getMigrateTableSQL(oldTableName, oldTableColumns, newTableName, newTableColumns);

        execSQL(sql);
      }
    }, callback);
  }

  /**
   * Table names are resolved inside the Runnable as well, so the lookup happens when the task
   * runs, not at call time.
   */
  public void migrateSameDBTableAsync(final Class<? extends Object> oldTableClass,
      final String[] oldTableColumns, final Class<? extends Object> newTableClass,
      final String[] newTableColumns, AsyncOperationCallback callback) {
    runInTxAsync(new Runnable() {
      @Override
      public void run() {
        String sql = SQLBuilder
            .getMigrateTableSQL(getTableName(oldTableClass), oldTableColumns,
                getTableName(newTableClass), newTableColumns);

        execSQL(sql);
      }
    }, callback);
  }

  public void migrateSameDBTableAsync(final Class<? extends Object> oldTableClass,
      final Property[] oldTableColumns, final Class<? extends Object> newTableClass,
      final Property[] newTableColumns, AsyncOperationCallback callback) {
    runInTxAsync(new Runnable() {
      @Override
      public void run() {
        String sql = SQLBuilder
            .getMigrateTableSQL(getTableName(oldTableClass), oldTableColumns,
                getTableName(newTableClass), newTableColumns);

        execSQL(sql);
      }
    }, callback);
  }

  public void migrateSameDBTableAsync(final Class<? extends Object> oldTableClass,
      final Property[] oldTableColumns, final Class<? extends Object> newTableClass,
      final Property[] newTableColumns, final Property[] notNullColumns,
      final Object[] notNullColumnValues, AsyncOperationCallback callback) {
    runInTxAsync(new Runnable() {
      @Override
      public void run() {
        String sql = SQLBuilder
            .getMigrateTableSQL(getTableName(oldTableClass), oldTableColumns,
                getTableName(newTableClass), newTableColumns, notNullColumns,
                notNullColumnValues);
        execSQL(sql);
      }
    }, callback);
  }

  /**
   * These overloads only fill in defaults. A class becomes its table name via getTableName, a
   * missing callback becomes null, and missing not-null pairs become null. Every path ends in the
   * seven-argument form, which forwards the Cursor and columns to DBExecute.
   */
  public void migrateDifferDBTableAsync(Cursor cursor, String[] fromColumns,
      Class<? extends Object> toTableClass, String[] toColumns) {
    migrateDifferDBTableAsync(cursor, fromColumns, getTableName(toTableClass), toColumns);
  }

  public void migrateDifferDBTableAsync(Cursor cursor, String[] fromColumns, String toTableName,
      String[] toColumns) {
    // The four-argument string form passes a null callback.
    migrateDifferDBTableAsync(cursor, fromColumns, toTableName, toColumns, null);
  }

  public void migrateDifferDBTableAsync(Cursor cursor, String[] fromColumns,
      Class<? extends Object> toTableClass, String[] toColumns, AsyncOperationCallback callback) {
    migrateDifferDBTableAsync(cursor, fromColumns, getTableName(toTableClass), toColumns, callback);
  }

  public void migrateDifferDBTableAsync(Cursor cursor, String[] fromColumns, String toTableName,
      String[] toColumns, AsyncOperationCallback callback) {
    migrateDifferDBTableAsync(cursor, fromColumns, toTableName, toColumns, null, null, callback);
  }

  public void migrateDifferDBTableAsync(Cursor cursor, String[] fromColumns,
      Class<? extends Object> toTableClass, String[] toColumns, String[] notNullColumns,
      Object[] notNullColumnValues, AsyncOperationCallback callback) {
    migrateDifferDBTableAsync(cursor, fromColumns, getTableName(toTableClass), toColumns, notNullColumns,
        notNullColumnValues, callback);
  }

  public void migrateDifferDBTableAsync(Cursor cursor, String[] fromColumns, String toTableName,
      String[] toColumns, String[] notNullColumns,
      Object[] notNullColumnValues, AsyncOperationCallback callback) {
    mDBExecute.migrateDifferDBTableAsync(cursor, fromColumns, toTableName,
        toColumns, notNullColumns, notNullColumnValues, callback);
  }

  /**
   * The synchronous counterparts follow the same chain, with null not-null pairs by default, and
   * end in DBExecute.migrateDifferDBTable.
   */
  public void migrateDifferDBTable(Cursor cursor, String[] fromColumns,
      Class<? extends Object> toTableClass, String[] toColumns) {
    migrateDifferDBTable(cursor, fromColumns, getTableName(toTableClass), toColumns);
  }

  public void migrateDifferDBTable(Cursor cursor, String[] fromColumns, String toTableName,
      String[] toColumns) {
    migrateDifferDBTable(cursor, fromColumns, toTableName, toColumns, null, null);
  }

  public void migrateDifferDBTable(Cursor cursor, String[] fromColumns, Class<? extends Object> toTableClass,
      String[] toColumns, String[] notNullColumns, Object[] notNullColumnValues) {
    migrateDifferDBTable(cursor, fromColumns, getTableName(toTableClass), toColumns,
        notNullColumns, notNullColumnValues);
  }

  public void migrateDifferDBTable(Cursor cursor, String[] fromColumns, String toTableName,
      String[] toColumns, String[] notNullColumns, Object[] notNullColumnValues) {
    mDBExecute.migrateDifferDBTable(cursor, fromColumns, toTableName, toColumns,
        notNullColumns, notNullColumnValues);
  }

  public <E> QueryBuilder<E> createQueryBuilder(Class<E> tableClass) {
    return mDBExecute.createQueryBuilder(tableClass);
  }

  public <E> long count(Class<E> tableClass) {
    return mDBExecute.count(tableClass);
  }
  public <E> void countAsync(Class<E> tableClass, AsyncOperationCallback callback) {
      mDBExecute.countAsync(tableClass, callback);
  }

  public <E> void clearCache(Class<E> tableClass) {
    mDBExecute.clearCache(tableClass);
  }

  public Cursor rawQuery(String sql, String[] selectionArgs) {
    return mDBExecute.rawQuery(sql, selectionArgs);
  }

  public void execSQL(String sql) {
    mDBExecute.execSQL(sql);
  }

  public void execSQL(String sql, Object[] bindArgs) {
    mDBExecute.execSQL(sql, bindArgs);
  }

  /**
   * Does nothing when db is null, so callers holding an optional Database need no check of their
   * own.
   */
  public static void execSQL(Database db, String sql) {
    if (db != null) {
      db.execSQL(sql);
    }
  }

  public static void execSQL(Database db, String sql, Object[] bindArgs) {
    if (db != null) {
      db.execSQL(sql, bindArgs);
    }
  }

  /**
   * runInTx and runInTxAsync are the transaction entry points; the async migrations above are
   * built on runInTxAsync.
   */
  public void runInTx(Runnable runnable) {
    mDBExecute.runInTx(runnable);
  }

  public void runInTxAsync(Runnable runnable, AsyncOperationCallback callback) {
    mDBExecute.runInTxAsync(runnable, callback);
  }

  /**
   * Collects the two inputs the DBManager constructor reads: an open helper of type N and the
   * DaoMaster class M. Both setters return this for chaining.
   */
  public static class Builder<M extends AbstractDaoMaster, N extends DatabaseOpenHelper> {

    private N mOpenHelper;
    private Class<M> mDaoMaster;

    public N getOpenHelper() {
      return mOpenHelper;
    }

    public Builder setOpenHelper(N openHelper) {
      this.mOpenHelper = openHelper;
      return this;
    }

    public Class<M> getDaoMaster() {
      return mDaoMaster;
    }

    public Builder setDaoMaster(Class<M> daoMaster) {
      this.mDaoMaster = daoMaster;
      return this;
    }

    /**
     * Passes this Builder to the constructor, which reads getOpenHelper and getDaoMaster
     * immediately, so set both before calling. The result is a raw DBManager.
     */
    public DBManager build() {
      return new DBManager(this);
    }
  }
}
