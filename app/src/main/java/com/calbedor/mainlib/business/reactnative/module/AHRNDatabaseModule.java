/*
 * Exposes a local database to React Native code through promise-returning methods, all backed by
 * one shared AHDatabaseBaseManager. Callers first register a database with
 * createOrUpgradeDatabase, which only stores its name and its create and upgrade SQL in
 * databaseInfoMap. openDatabase then builds the manager and runs that SQL from the manager's
 * create or upgrade callbacks. The query, update, batch, backup and rollback methods act on
 * whichever manager openDatabase built last, resolving a {code, message} map where 0 means success
 * and -1 failure, while thrown exceptions reject the promise. closeDatabase only clears the
 * manager reference, so later data calls report the not-opened error until openDatabase runs
 * again.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;

import com.calbedor.mainlib.business.datamanage.db.AHDatabaseBaseManager;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds one current manager at a time, so opening a second database replaces the
 * manager that every data method uses.
 */
public class AHRNDatabaseModule extends AHBaseJavaModule {
    ReactApplicationContext mReactApplicationContext;

    /**
     * Registered databases keyed by name; registering the same name again overwrites the earlier
     * create and upgrade SQL.
     */
    Map<String, DatabaseInfo> databaseInfoMap;

    /**
     * Set by openDatabase and cleared by closeDatabase; each data method checks it for null before
     * doing anything.
     */
    AHDatabaseBaseManager mAHDatabaseBaseManager;
    /**
     * Read from the module params on every createOrUpgradeDatabase call and used later by
     * openDatabase, so they always reflect the most recent registration rather than a per-database
     * value.
     */
    String mModule;
    String mVersion;

    public AHRNDatabaseModule(ReactApplicationContext reactContext, ReactInstanceManager manager) {
        super(reactContext, manager);
        mReactApplicationContext = reactContext;
        databaseInfoMap = new HashMap<>();
    }

    @Override
    public String getName() {
        return "AHRNDatabaseModule";
    }

    /**
     * 创建或者升级数据库,需传入数据库名称,创建表的SQL所需参数, 升级表的SQL所需参数
     */
    @ReactMethod
    public void createOrUpgradeDatabase(String databaseName, final ReadableArray createSQLBatch, final ReadableArray upgradeSQLBatch, Promise promise) {
        try {
            // The module name and version come from the base class params and are shared across
            // all registered databases, not stored in DatabaseInfo.
            mModule = getParamValueString("PARAM_MODULE_NAME");
            mVersion = getParamValueString("PARAM_MODULE_VERSION");

            DatabaseInfo mDatabaseInfo = new DatabaseInfo();
            mDatabaseInfo.createSQLBatch = createSQLBatch;
            mDatabaseInfo.databaseName = databaseName;
            mDatabaseInfo.upgradeSQLBatch = upgradeSQLBatch;

            // Nothing is opened or executed here; the SQL only runs when openDatabase is called
            // for this name.
            databaseInfoMap.put(databaseName, mDatabaseInfo);

            promise.resolve(getReadableMap(0, "初始化成功"));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * 打开数据库
     */
    @ReactMethod
    public void openDatabase(String databaseName, Promise promise) {
        try {
            // A name that was never registered resolves with code -1 instead of rejecting the
            // promise.
            if (!databaseInfoMap.containsKey(databaseName)) {
                promise.resolve(getReadableMap(-1, "数据库未初始化, 请调用createOrUpgradeDatabase"));
                return;
            }
            DatabaseInfo mDatabaseInfo = databaseInfoMap.get(databaseName);
            final ReadableArray createSQLBatch = mDatabaseInfo.createSQLBatch;
            final ReadableArray upgradeSQLBatch = mDatabaseInfo.upgradeSQLBatch;

            // The root path is the module name concatenated directly with the database name, e.g.
            // module "news" and database "cache" give "newscache", and mVersion is passed as the
            // database version.
            mAHDatabaseBaseManager = AHDatabaseBaseManager.initWithRootPath(mReactApplicationContext, mModule + databaseName, mVersion);
            // A one-element array lets the anonymous callbacks set a failure flag that this method
            // reads after init returns, since captured locals must be effectively final.
            final boolean[] sqlFailed = {false};
            mAHDatabaseBaseManager.init(new AHDatabaseBaseManager.DatabaseHelperCallback() {
                @Override
                public void onCreateDatabase(String version) {
                    List<String> sqlBatch = new ArrayList<>();
                    // Non-string entries in the create batch are dropped; a null or empty batch
                    // runs nothing and does not count as a failure.
                    if (createSQLBatch != null && createSQLBatch.size() > 0) {
                        for (Object object : createSQLBatch.toArrayList()) {
                            if (object instanceof String) {
                                sqlBatch.add(object.toString());
                            }
                        }
                    }

                    if (sqlBatch.size() > 0) {
                        // The whole create batch goes to the manager in one call with no bind
                        // arguments.
                        if (!mAHDatabaseBaseManager.executeUpdateBatch(sqlBatch, null)) {
                            sqlFailed[0] = true;
                        }
                    }
                }

                @Override
                public void onUpdateDatabase(String oldVersion, String newVersion) {
                    List<String> sqlBatch = new ArrayList<>();

                    // With no upgrade entries the upgrade is a no-op and does not mark failure.
                    if (upgradeSQLBatch == null || upgradeSQLBatch.toArrayList() == null || upgradeSQLBatch.toArrayList().size() <= 0) {
                        return;
                    }

                    // Each upgrade entry is expected to be a map with "version" and "updateSql".
                    // Sorting compares dot-separated versions numerically, so "9" sorts before "10".
                    List<Object> tempUpdateSQLBatch = upgradeSQLBatch.toArrayList();
                    Collections.sort(tempUpdateSQLBatch, new Comparator<Object>() {
                        @Override
                        public int compare(Object object1, Object object2) {
                            // Entries that are not maps or lack a version compare as -1 instead of
                            // throwing.
                            if (!(object1 instanceof HashMap) || !(object2 instanceof HashMap)) {
                                return -1;
                            }

                            HashMap value1 = (HashMap) object1;
                            HashMap value2 = (HashMap) object2;

                            if (!value1.containsKey("version") || !value2.containsKey("version")) {
                                return -1;
                            }

                            String version1 = ((String) value1.get("version")).toString();
                            String version2 = (String) value2.get("version");
                            return compareVersion(version1, version2);
                        }
                    });

                    for (int i = 0; i < tempUpdateSQLBatch.size(); i++) {
                        HashMap value = (HashMap) tempUpdateSQLBatch.get(i);
                        // Entries without a version are skipped. An entry then applies only when
                        // oldVersion < its version <= newVersion; for oldVersion 1.0 and
                        // newVersion 1.2, entries 1.1 and 1.2 are applied while 1.0 and 1.3 are
                        // not.
                        if (!value.containsKey("version")) {
                            continue;
                        }
                        if (value.get("version") == null) {
                            continue;
                        }

                        // 如果新版本比更新版本小, 或者老版本比更新版本大, 暂时不放交 sqlBatch
                        if (compareVersion(oldVersion, value.get("version").toString()) >= 0 || compareVersion(newVersion, value.get("version").toString()) < 0) {
                            continue;
                        }
                        if (!value.containsKey("updateSql")) {
                            continue;
                        }
                        // updateSql must arrive as a list. Its statements are appended in order,
                        // so after the sort the statements of lower versions come before those of
                        // higher ones in the batch.
                        if (!(value.get("updateSql") instanceof ArrayList)) {
                            continue;
                        }
                        ArrayList<String> list = (ArrayList<String>) value.get("updateSql");
                        for (String updateSql : list) {
                            sqlBatch.add(updateSql.toString());
                        }
                    }

                    // Every applicable upgrade statement runs in this one batch, and a false
                    // result from the manager marks the whole open as failed.
                    if (sqlBatch.size() > 0) {
                        if (!mAHDatabaseBaseManager.executeUpdateBatch(sqlBatch, null)) {
                            sqlFailed[0] = true;
                        }
                    }
                }
            });

            // Success is reported when init returns and no create or upgrade batch run inside
            // the callbacks above failed.
            if (sqlFailed[0]) {
                // A failed create or upgrade still leaves mAHDatabaseBaseManager set, so later
                // data calls go to that manager.
                promise.resolve(getReadableMap(-1, "打开数据库失败"));
                return;
            }
            promise.resolve(getReadableMap(0, "打开数据库成功"));
        } catch (Exception e) {
            promise.reject(e);
        }
    }


    /**
     * 关闭数据库
     */
    @ReactMethod
    public void closeDatabase(Promise promise) {
        try {
            // Only drops the reference. databaseInfoMap keeps the registration, so openDatabase
            // can be called again without re-registering.
            mAHDatabaseBaseManager = null;
            promise.resolve(getReadableMap(0, "初始化成功"));
        } catch (Exception e) {
            promise.reject(e);
        }
    }


    /**
     * 通过自定义的sql语句查询数据库
     */
    @ReactMethod
    public void executeQuery(String sql, ReadableArray sqlParams, Promise promise) {
        try {
            if (mAHDatabaseBaseManager == null) {
                promise.resolve(getReadableMap(-1, "必须确认 调用createOrUpgradeDatabase初始化,以及调用openDatabase打开数据库!"));
                return;
            }
            // Parameters are bound as strings via toString, e.g. the number 5 becomes "5"; a null
            // element throws and rejects the promise.
            String[] selectionArgs = null;
            if (sqlParams != null && sqlParams.size() > 0) {
                List<String> temp = new ArrayList<>();
                for (Object object : sqlParams.toArrayList()) {
                    temp.add(object.toString());
                }
                selectionArgs = temp.toArray(new String[temp.size()]);
            }

            // A null result counts as a failed query, while an empty list is a success with an
            // empty executedata array.
            List<Map<String, Object>> datas = mAHDatabaseBaseManager.executeQuery(sql, selectionArgs);
            if (datas == null) {
                promise.resolve(getReadableMap(-1, "查询失败"));
                return;
            }

            WritableNativeMap nativeMap = getReadableMap(0, "查询成功");
            WritableNativeArray array = new WritableNativeArray();
            for (Map<String, Object> data : datas) {
                // Each row map from the manager is converted into a native map, so the JS side
                // receives executedata as an array of objects.
                array.pushMap(Arguments.makeNativeMap(data));
            }
            nativeMap.putArray("executedata", array);
            promise.resolve(nativeMap);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * 执行单条sql, 进行数据更新，包含新建, 修改, 删除
     */
    @ReactMethod
    public void executeUpdate(String sql, ReadableArray sqlParams, Promise promise) {
        try {
            if (mAHDatabaseBaseManager == null) {
                promise.resolve(getReadableMap(-1, "必须确认 调用createOrUpgradeDatabase初始化,以及调用openDatabase打开数据库!"));
                return;
            }

            // Unlike executeQuery, parameters keep the types produced by toArrayList, for example
            // doubles for numbers, instead of being stringified; a null params array becomes an
            // empty argument array.
            Object[] bindArgs = sqlParams == null ? (new String[]{}) : sqlParams.toArrayList().toArray();

            if (mAHDatabaseBaseManager.executeUpdate(sql, bindArgs)) {
                promise.resolve(getReadableMap(0, "更新成功"));
            } else {
                promise.resolve(getReadableMap(-1, "更新失败"));
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * 执行多条sql, 进行数据更新，包含新建, 修改, 删除
     */
    @ReactMethod
    public void executeUpdateBatch(ReadableArray sqlBatch, ReadableArray argsBatch, Promise promise) {
        try {
            if (mAHDatabaseBaseManager == null) {
                promise.resolve(getReadableMap(-1, "必须确认 调用createOrUpgradeDatabase初始化,以及调用openDatabase打开数据库!"));
                return;
            }

            List<String> sqls = new ArrayList<>();
            List<Object[]> bindArgs = new ArrayList<>();

            // sqlBatch must be non-null, since a null batch throws here and rejects the promise.
            for (Object object : sqlBatch.toArrayList()) {
                sqls.add(object.toString());
            }

            List<Object> temps = argsBatch != null ? argsBatch.toArrayList() : null;
            // Arguments are matched to statements by index. A statement gets the entry at its
            // index only when that entry is a ReadableArray, otherwise an empty argument array,
            // and entries beyond the statement count are ignored.
            for (int i = 0; i < sqls.size(); i++) {
                Object[] paramsBatch = null;
                if (temps != null && temps.size() > i && temps.get(i) != null && temps.get(i) instanceof ReadableArray) {
                    paramsBatch = ((ReadableArray) temps.get(i)).toArrayList().toArray();
                }
                bindArgs.add(paramsBatch == null ? (new Object[]{}) : paramsBatch);
            }

            if (mAHDatabaseBaseManager.executeUpdateBatch(sqls, bindArgs)) {
                promise.resolve(getReadableMap(0, "更新成功"));
            } else {
                promise.resolve(getReadableMap(-1, "更新失败"));
            }
        } catch (Exception e) {
            promise.reject(e);
        }

    }


    /**
     * 备份数据库
     */
    @ReactMethod
    public void backup(Promise promise) {
        try {
            if (mAHDatabaseBaseManager == null) {
                promise.resolve(getReadableMap(-1, "必须确认 调用createOrUpgradeDatabase初始化,以及调用openDatabase打开数据库!"));
                return;
            }

            // Backup and rollback act on the currently open manager; rollback passes its version
            // string through unchanged.
            if (mAHDatabaseBaseManager.backup()) {
                promise.resolve(getReadableMap(0, "备份成功"));
            } else {
                promise.resolve(getReadableMap(-1, "备份失败"));
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }


    /**
     * 回滚数据库
     */
    @ReactMethod
    public void rollback(String version, Promise promise) {
        try {
            if (mAHDatabaseBaseManager == null) {
                promise.resolve(getReadableMap(-1, "必须确认 调用createOrUpgradeDatabase初始化,以及调用openDatabase打开数据库!"));
                return;
            }

            if (mAHDatabaseBaseManager.rollback(version)) {
                promise.resolve(getReadableMap(0, "回滚成功"));
            } else {
                promise.resolve(getReadableMap(-1, "回滚失败"));
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }


    /**
     * Compares dot-separated versions part by part, padding the shorter one with "0", so "1.2"
     * equals "1.2.0". Parts that both parse as longs compare numerically, so "9" is less than
     * "10". If either part is not numeric, the two compare as strings, e.g. "1.a" against "1.b" is
     * negative. A null argument throws.
     */
    private static int compareVersion(String v1, String v2) {
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String p1 = i < parts1.length ? parts1[i].trim() : "0";
            String p2 = i < parts2.length ? parts2[i].trim() : "0";
            int result;
            try {
                result = Long.valueOf(p1).compareTo(Long.valueOf(p2));
            } catch (NumberFormatException e) {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Builds the {message, code} map that every promise resolution in this module uses;
     * executeQuery adds executedata to it before resolving.
     */
    private WritableNativeMap getReadableMap(int code, String message) {
        WritableNativeMap nativeMap = (WritableNativeMap) Arguments.makeNativeMap(new Bundle());
        nativeMap.putString("message", message);
        nativeMap.putInt("code", code);
        return nativeMap;
    }

    /**
     * Holds what createOrUpgradeDatabase registered for one database; databaseName repeats the map
     * key.
     */
    class DatabaseInfo {
        public ReadableArray createSQLBatch;

        public String databaseName;

        public ReadableArray upgradeSQLBatch;
    }
}
