/*
 * Sub-provider under a MasterProvider that serves the ad exposure table from its own SQLite file.
 * registerMatch allots consecutive URI codes from the parent's base code and records them in
 * mMatchMap. registerSQLiteOpenHelper binds only the codes already in that map to a helper, so
 * matches must be registered first. Each data method gets the opened database and the matched
 * code, which mMatchMap turns into a local id and mTableMap into a table name. update, delete and
 * the rebuild call act only for callers in the provider's own process.
 */
package com.calbedor.mainlib.business.ad.storage;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.calbedor.mainlib.common.provider.AbsSubProvider;
import com.calbedor.mainlib.common.provider.DatabaseHelper;
import com.calbedor.mainlib.common.provider.MasterProvider;
import com.calbedor.mainlib.common.provider.SQLUtility;
import com.calbedor.mainlib.common.provider.SQLiteOpenHelperGroup;
import com.miravex.autohome.common.downloads.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class AdvertInfoProvider extends AbsSubProvider<MasterProvider> {
    private static final String LOG_TAG = "AdvertInfoProvider";

    /**
     * Method name handled by call(); CALL_MAP maps it to CALL_ID_REBUILD_DB.
     */
    public static final String CALL_REBUILD_DB = "advert_rebuild";

    public static final String PARAM_GROUP_BY = "groupby";
    /**
     * Query parameter whose value query() hands to SQLiteQueryBuilder as the LIMIT clause;
     * AdvertDBHelper.getNewPvItems sets it.
     */
    public static final String PARAM_RAW_LIMIT = "limit";
    /**
     * When this parameter is non-empty, query() reads from the view mapped for the id in place of
     * the table. mViewMap is never filled here, so the table is still used.
     */
    public static final String PARAM_VIEW = "view";

    private static final int CALL_ID_REBUILD_DB = 1;

    private static final String DATABASE = "advertinfo.db";
    private static final int DB_VERSION = 1;

    /**
     * MIME prefixes built from the authority; getType appends the table name. With authority
     * "a.b", the directory type is "vnd.android.cursor.dir/a.b.advertpv".
     */
    private final String mBaseDirType;
    private final String mBaseItemType;

    /**
     * Helper for the shared database file. mOpenHelperGroup holds per-account helpers whose files
     * are named "<account>_advertinfo.db". Both are created in registerSQLiteOpenHelper and closed
     * in shutdown.
     */
    private DatabaseHelper mOpenHelper;
    private SQLiteOpenHelperGroup mOpenHelperGroup;

    /**
     * Held for the whole of call(), so two rebuild requests run one after the other.
     */
    private final ReentrantLock mCallLock = new ReentrantLock();
    /**
     * Pid of this process, taken at construction; isCallingFromSelf compares the Binder caller's
     * pid against it.
     */
    private final int mPid = android.os.Process.myPid();


    /**
     * Maps the global match codes from registerMatch to the local ids ADVERT_PV and ADVERT_PV_ID.
     * An unregistered code reads as 0, which matches neither id.
     */
    private final SparseIntArray mMatchMap = new SparseIntArray();
    /**
     * Both local ids use the same table, so a row URI and the table URI reach the same rows.
     */
    private final SparseArray<String> mTableMap = new SparseArray<String>();
    private final SparseArray<String> mViewMap = new SparseArray<String>();


    private static final int ADVERT_PV = 1;
    private static final int ADVERT_PV_ID = 2;

    /**
     * CALL_ARRAY holds the keys of CALL_MAP and is returned by getCallMathed.
     */
    private static final HashMap<String, Integer> CALL_MAP = new HashMap<String, Integer>();
    private static final String[] CALL_ARRAY;

    static {
        CALL_MAP.put(CALL_REBUILD_DB, CALL_ID_REBUILD_DB);

        CALL_ARRAY = new ArrayList<String>(CALL_MAP.keySet()).toArray(new String[CALL_MAP.size()]);
    }

    /**
     * Match codes returned by getMatchForApplyBatch; registerMatch assigns it.
     */
    private int[] BATCH_ARRAY;

    public AdvertInfoProvider(MasterProvider parent, String authority) {
        super(parent, authority);
        mBaseDirType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + authority + ".";
        mBaseItemType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + authority + ".";
        mTableMap.put(ADVERT_PV, AdvertPVData.TABLE_NAME);
        mTableMap.put(ADVERT_PV_ID, AdvertPVData.TABLE_NAME);
    }

    @Override
    protected int registerMatch(UriMatcher matcher, int code) {
        int i = 0;
        // Codes run on from the base code. With code 100, advert_pv is 100, advert_pv_id 101 and
        // channel 102. Three more are reserved, so 6 is returned as the count of codes used.
        int advert_pv = code + i++;
        int advert_pv_id = code + i++;
        int channel = code + i++;
        // 预留的匹配码
        i += 3;

        BATCH_ARRAY = new int[]{
                advert_pv,
                channel,
        };

        mMatchMap.put(advert_pv, ADVERT_PV);
        mMatchMap.put(advert_pv_id, ADVERT_PV_ID);

        final String authority = mAuthority;


        matcher.addURI(authority, AdvertPVData.TABLE_NAME, advert_pv);
        // '#' matches a numeric id, so "advertpv/5" matches advert_pv_id and "advertpv" matches
        // advert_pv.
        matcher.addURI(authority, AdvertPVData.TABLE_NAME + "/#", advert_pv_id);

        return i;
    }

    @Override
    protected void registerSQLiteOpenHelper(SparseArray<SQLiteOpenHelper> outputMap) {
        DatabaseHelper helper = mOpenHelper;
        // Reuses the existing helper if this runs again, so repeated registration does not open a
        // second handle to the same file.
        if (helper == null) {
            helper = new DatabaseHelper(mContext, DATABASE, DB_VERSION, AdvertPVData.BUILDER);
            mOpenHelper = helper;
        }
        SQLiteOpenHelper helperGroup = mOpenHelperGroup;
        if (helperGroup == null) {
            SQLiteOpenHelperGroup.HelperCreator creater = new SQLiteOpenHelperGroup.HelperCreator() {
                @Override
                public SQLiteOpenHelper createHelper(Context context, String account) {
                    return new DatabaseHelper(mContext, account + "_" + DATABASE, DB_VERSION);
                }

            };
            mOpenHelperGroup = new SQLiteOpenHelperGroup(mContext, creater);
        }
        // Every code in mMatchMap is bound to the single-file helper mOpenHelper; the helper group
        // is not put into outputMap.
        final int size = mMatchMap.size();
        for (int i = 0; i < size; i++) {
            final int code = mMatchMap.keyAt(i);
            final int id = mMatchMap.valueAt(i);
            switch (id) {
                case ADVERT_PV:
                case ADVERT_PV_ID: {
                    outputMap.put(code, helper);
                    break;
                }
            }
        }
    }

    @Override
    protected SQLiteOpenHelper getRealHelper(SQLiteOpenHelper defHelper, int id, Uri uri) {
        // A helper group needs an account query parameter in the Uri to pick the account's
        // database; an empty or missing one throws IllegalArgumentException.
        if (defHelper instanceof SQLiteOpenHelperGroup) {
            final String account = uri.getQueryParameter("account");
            if (TextUtils.isEmpty(account)) {
                throw new IllegalArgumentException("Miss account info in Uri query.");
            }
            return ((SQLiteOpenHelperGroup) defHelper).getHelper(account);
        }
        return super.getRealHelper(defHelper, id, uri);
    }

    protected SQLiteOpenHelper getRealHelper(String account) {
        // A null or empty account selects the shared database, any other value the per-account
        // one; rebuildDB resolves its helper here.
        return TextUtils.isEmpty(account) ? mOpenHelper : mOpenHelperGroup.getHelper(account);
    }


    @Override
    protected String[] getCallMathed() {
        return CALL_ARRAY;
    }

    @Override
    protected boolean isSupportBulkInsert(int matchIndex) {
        final int id = mMatchMap.get(matchIndex);
        // Only the table URI takes bulk inserts; the single-row URI returns false.
        return id == ADVERT_PV;
    }

    @Override
    protected int[] getMatchForApplyBatch() {
        return BATCH_ARRAY;
    }

    @Override
    protected void shutdown() {
        super.shutdown();

        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }
        if (mOpenHelperGroup != null) {
            mOpenHelperGroup.close();
            mOpenHelperGroup = null;
        }
    }

    @Override
    public String getType(Uri uri, int matchIndex) {
        // Local id 0, from an unregistered code, reaches the default branch and throws.
        final int id = mMatchMap.get(matchIndex);
        String ret;
        switch (id) {
            case ADVERT_PV: {
                ret = mBaseDirType + AdvertPVData.TABLE_NAME;
                break;
            }
            case ADVERT_PV_ID: {
                ret = mBaseItemType + AdvertPVData.TABLE_NAME;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + mContext.getPackageName() + ":AdvertInfoProvider)");
            }
        }
        return ret;
    }

    @Override
    public Cursor query(SQLiteDatabase db, int matchIndex, Uri uri, String[] columns, String where, String[] whereArgs, String orderBy) {
        final int id = mMatchMap.get(matchIndex);
        Cursor cursor = null;
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String orderBySQL = orderBy;
        String table = null;
        // The view is used only when the Uri asks for it and mViewMap has an entry for the id.
        final String view = TextUtils.isEmpty(uri.getQueryParameter(PARAM_VIEW)) ? null :
                mViewMap.get(id);
        String rawLimit = null;
        if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_RAW_LIMIT))) {
            rawLimit = uri.getQueryParameter(PARAM_RAW_LIMIT);
        }
        String groupBy = null;
        if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_GROUP_BY))) {
            groupBy = uri.getQueryParameter(PARAM_GROUP_BY);
        }
        if (view == null) {
            table = mTableMap.get(id);
        } else {
            table = view;
        }
        //设置表 setTables
        if (table != null) {
            builder.setTables(table);
        }
        // ADVERT_PV_ID falls through into ADVERT_PV after adding the row id to the where clause.
        // For "advertpv/7", "_id=7" is joined with the caller's clause through SQLUtility.and.
        switch (id) {
            case ADVERT_PV_ID: {
                // If asking a specific no, make sure we limit our query to that one item
                long _id = ContentUris.parseId(uri);
                where = SQLUtility.and(BaseColumns._ID + "=" + _id, where);
            }
            case ADVERT_PV: {
                cursor = builder.query(db, columns, where, whereArgs, groupBy, null, orderBySQL, rawLimit);
                break;
            }
        }
        // The cursor is registered for change notifications only when the caller is in another
        // process.
        if (!isCallingFromSelf()) {
            cursor.setNotificationUri(mResolver, uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(SQLiteDatabase db, int matchIndex, Uri uri, ContentValues initialValues) {
        final int id = mMatchMap.get(matchIndex);
        Uri dirUri = null;
        final String table = mTableMap.get(id);
        switch (id) {
            case ADVERT_PV: {
                // Inserts with the ignore conflict policy. When the returned row id is not above
                // zero, null is returned and no change is notified.
                long rowId = SQLUtility.insertWithOnConflict(db, table, null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (rowId > 0) {
                    final Uri rowUri = ContentUris.withAppendedId(uri, rowId);
                    dirUri = rowUri;
                    // Notifies on the row URI, e.g. "advertpv/12", without a sync request.
                    mResolver.notifyChange(dirUri, null, false);
                }
                return dirUri;
            }
            case ADVERT_PV_ID: {
                throw new IllegalArgumentException("URI not support insert: " + uri);
            }
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + mContext.getPackageName() + ":AdvertInfoProvider)");
            }
        }
    }

    @Override
    public int update(SQLiteDatabase db, int matchIndex, Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Callers from another process get 0 and the database is not touched.
        if (!isCallingFromSelf()) {
            return 0;
        }
        int count = 0;
        Uri dirUri = uri;
        final int id = mMatchMap.get(matchIndex);
        final String table = mTableMap.get(id);

        switch (id) {
            // Falls through so both ids share the update below; for the table URI the caller's
            // clause is used as given, and a null clause updates every row.
            case ADVERT_PV_ID: {
                long _id = ContentUris.parseId(uri);
                where = SQLUtility.and(BaseColumns._ID + "=" + _id, where);
            }
            case ADVERT_PV: {
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + mContext.getPackageName() + ":AdvertInfoProvider)");
            }
        }
        count = db.update(table, values, where, whereArgs);
        // dirUri is the request Uri, so listeners are notified only when at least one row changed.
        if (count > 0 && dirUri != null) {
            mResolver.notifyChange(dirUri, null, false);
        }
        return count;
    }

    @Override
    public int delete(SQLiteDatabase db, int matchIndex, Uri uri, String where, String[] whereArgs) {
        // As in update, callers from another process get 0 and nothing is deleted.
        if (!isCallingFromSelf()) {
            return 0;
        }
        final int id = mMatchMap.get(matchIndex);
        final String table = mTableMap.get(id);
        final int count;
        switch (id) {
            case ADVERT_PV_ID: {
                long _id = ContentUris.parseId(uri);
                where = SQLUtility.and(BaseColumns._ID + "=" + _id, where);
            }
            case ADVERT_PV: {
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + mContext.getPackageName() + ":AdvertInfoProvider)");
            }
        }
        // Unlike insert and update, delete sends no change notification.
        count = db.delete(table, where, whereArgs);
        return count;
    }

    @Override
    protected int bulkInsert(SQLiteDatabase db, int matchIndex, Uri uri, ContentValues[] values) {
        final int id = mMatchMap.get(matchIndex);
        final String table = mTableMap.get(id);
        int count = 0;
        // All rows are written in one transaction. InsertHelper.replace writes each as
        // insert-or-replace, so a value carrying an existing _id overwrites that row, and count
        // adds one per row id above zero.
        db.beginTransaction();
        DatabaseUtils.InsertHelper inserter = null;
        try {
            inserter = new DatabaseUtils.InsertHelper(db, table);
            final int size = values.length;
            for (int i = 0; i < size; i++) {
                final ContentValues value = values[i];
                long rowId = inserter.replace(value);
                if (rowId > 0) {
                    count++;
                }
            }

            if (count > 0 && uri != null) {
                mResolver.notifyChange(uri, null, false);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            count = 0;
            Log.e(LOG_TAG, "Bulk insert DB failed.", e);
        } finally {
            if (inserter != null) {
                inserter.close();
            }
            db.endTransaction();
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(SQLiteDatabase db, ArrayList<ContentProviderOperation> operations, ContentProviderResult[] mergeResults, int offset) throws OperationApplicationException {
        // With no mergeResults, a new array is used and offset is reset to 0. Otherwise result i
        // goes to index offset+i of the caller's array, which must have room for
        // offset+numOperations entries.
        final int numOperations = operations.size();
        final ContentProviderResult[] results;
        if (mergeResults == null) {
            results = new ContentProviderResult[numOperations];
            offset = 0;
        } else {
            results = mergeResults;
        }

        long startTime = System.currentTimeMillis();
        // A single operation runs without an explicit transaction. Two or more share one, so a
        // SQLException rolls back all of them.
        if (numOperations > 1) {
            db.beginTransaction();
        }
        try {
            for (int i = 0; i < numOperations; i++) {
                // Each operation is applied against the parent provider with the results so far,
                // so back references can read earlier results in the same array.
                results[i + offset] = operations.get(i).apply(mParent, results, i + offset);
            }
            if (numOperations > 1) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            Log.w(LOG_TAG, "DB applyBatch failed.", e);
            // The SQLException is wrapped so the caller sees the batch failure type that
            // applyBatch declares.
            throw new OperationApplicationException(e);
        } finally {
            if (numOperations > 1) {
                db.endTransaction();
            }
        }

        return results;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle b = null;
        mCallLock.lock();
        try {
            // The method name is looked up in CALL_MAP. A rebuild runs only for callers in this
            // process, and other callers get null; any other id is passed to super.call.
            Integer type = CALL_MAP.get(method);
            switch (type) {
                case CALL_ID_REBUILD_DB: {
                    b = isCallingFromSelf() ? rebuildDB(arg) : null;
                    break;
                }
                default: {
                    b = super.call(method, arg, extras);
                    break;
                }
            }
        } finally {
            mCallLock.unlock();
        }
        return b;
    }

    private Bundle rebuildDB(String account) {
        // Clears the exposure table and reruns the helper's onCreate inside one transaction. A
        // SQLException is logged and the transaction rolls back. The method returns null in every
        // case.
        final SQLiteOpenHelper helper = getRealHelper(account);
        final SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(AdvertPVData.TABLE_NAME, null, null);
            helper.onCreate(db);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Rebuild DB failed.", e);
        } finally {
            db.endTransaction();
        }
        return null;
    }

    private boolean isCallingFromSelf() {
        // Outside an incoming binder call, getCallingPid returns the current process's pid, so
        // local calls count as from self.
        return Binder.getCallingPid() == mPid;
    }
}
