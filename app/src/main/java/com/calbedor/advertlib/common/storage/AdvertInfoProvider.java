/*
 * A sub-provider hosted by MasterProvider that stores ad page-view rows in SQLite. registerMatch
 * assigns global match ids from a base id and maps them to two local codes,
 * registerSQLiteOpenHelper binds those ids to one default DatabaseHelper, and each CRUD method
 * turns the match id back into a local code before building SQL. Update, delete and the rebuild
 * call act only for callers in this same process, while query, insert and bulkInsert accept any
 * caller. A helper group keyed by account supplies per-account databases, reached through the
 * account query parameter or the rebuild argument.
 */
package com.calbedor.advertlib.common.storage;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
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

public class AdvertInfoProvider extends AbsSubProvider<MasterProvider>{
	 private static final String LOG_TAG = "AdvertInfoProvider";
	 
	 
	 /**
	  * Query-parameter names read by query; limit and groupby are passed unchanged to
	  * SQLiteQueryBuilder.
	  */
	 public static final String PARAM_VIEW = "view";
	 public static final String PARAM_RAW_LIMIT = "limit";
	 public static final String PARAM_GROUP_BY = "groupby";
	 
	 private static final String DATABASE = "advertinfo.db";
	 private static final int DB_VERSION = 1;
	    
    /** CALL METHOD */
    public static final String CALL_REBUILD_DB = "advert_rebuild";
    
    /**
     * MIME type prefixes built from the authority; getType appends the content name to form the
     * directory and single-item types.
     */
    private final String mBaseDirType;
    private final String mBaseItemType;
    /**
     * Maps local codes to table names; both codes point to the same page-view table.
     */
    private final SparseArray<String> mTableMap = new SparseArray<String>();
    private final SparseArray<String> mViewMap = new SparseArray<String>();
    
	//UriMatcher's id
    private static final int ADVERT_PV = 1;
    /**
     * Local codes, not UriMatcher ids; mMatchMap translates the ids assigned in registerMatch into
     * these.
     */
    private static final int ADVERT_PV_ID = ADVERT_PV + 1;
    
    private static final int CALL_ID_REBUILD_DB = 1;
    /**
     * Maps call method names to ids for the switch in call; CALL_ARRAY exposes the same names
     * through getCallMathed.
     */
    private static final HashMap<String, Integer> CALL_MAP = new HashMap<String, Integer>();
    static {
        CALL_MAP.put(CALL_REBUILD_DB, CALL_ID_REBUILD_DB);
    }
    private static final String[] CALL_ARRAY = (new ArrayList<String>(CALL_MAP.keySet())).
            toArray(new String[CALL_MAP.size()]);
    
    /**
     * Match ids accepted by applyBatch; set in registerMatch, so it is null before that runs.
     */
    private int[] BATCH_ARRAY;
    private DatabaseHelper mOpenHelper;
    private SQLiteOpenHelperGroup mOpenHelperGroup;
    
    /**
     * Serialises call so two rebuilds never run at once.
     */
    private final ReentrantLock mCallLock = new ReentrantLock();
    /**
     * Pid of this provider's process, compared with the binder caller's pid to tell in-process
     * calls apart.
     */
    private final int mPid = android.os.Process.myPid();
    
    /**
     * Keys are the global match ids from registerMatch, values the local codes ADVERT_PV or
     * ADVERT_PV_ID.
     */
    private final SparseIntArray mMatchMap = new SparseIntArray();
    
    
    @Override
	protected int registerMatch(UriMatcher matcher, int id) {
		// Hands out ids upward from the base id: with id 100 the list URI gets 100, the "/#" item
		// URI gets 101, the batch array holds 100 and 102, three more ids are reserved, and 6 is
		// returned.
		int index = 0;
        int bulk_id = id + index++;
        int delete_id = id + index++;
        BATCH_ARRAY = new int[] {bulk_id, id + index++};
        // reserved match ids
        index += 3;
        
        mMatchMap.put(bulk_id, ADVERT_PV);
        mMatchMap.put(delete_id, ADVERT_PV_ID);

        String authority = mAuthority;
        matcher.addURI(authority, AdvertPVData.CONTENT_NAME, bulk_id);
        matcher.addURI(authority,
        		AdvertPVData.CONTENT_NAME + "/#", delete_id);

        return index;
	}
    
	public AdvertInfoProvider(MasterProvider parent, String authority) {
		super(parent, authority);
		mBaseDirType = "vnd.android.cursor.dir/" + authority + ".";
        mBaseItemType = "vnd.android.cursor.item/" + authority + ".";
        
        mTableMap.put(ADVERT_PV, AdvertPVData.TABLE_NAME);
        mTableMap.put(ADVERT_PV_ID, AdvertPVData.TABLE_NAME);
	}
	
	/**
	 * Creates the default helper and the account group only once, then binds every id in mMatchMap
	 * to the default helper, so registerMatch must already have filled the map.
	 */
	@Override
	protected void registerSQLiteOpenHelper(
			SparseArray<SQLiteOpenHelper> openHelpers) {
		DatabaseHelper helper = mOpenHelper;
        if (helper == null) {
        	helper = new DatabaseHelper(
        			mContext, DATABASE, DB_VERSION,//
        			AdvertPVData.BUILDER);
            mOpenHelper = helper;
        }
        SQLiteOpenHelper helperGroup = mOpenHelperGroup;
        if (helperGroup == null) {
            // Account databases are named account plus "_advertinfo.db" and are built without the
            // AdvertPVData.BUILDER passed to the default helper.
            SQLiteOpenHelperGroup.HelperCreator creater = new SQLiteOpenHelperGroup.HelperCreator() {
                @Override
                public SQLiteOpenHelper createHelper(Context context, String account) {
                    return new DatabaseHelper(mContext,//
                            account + "_" + DATABASE, DB_VERSION);
                }
            };
            mOpenHelperGroup = new SQLiteOpenHelperGroup(mContext, creater);
        }
        int count = mMatchMap.size();
        int match_id;
        int real_id;
        for (int i = 0; i < count; i++) {
            match_id = mMatchMap.keyAt(i);
            real_id = mMatchMap.valueAt(i);
            openHelpers.put(match_id, helper);
        }
	}
	
	/**
	 * For a helper group the account query parameter picks the database and must be non-empty,
	 * else IllegalArgumentException; other helpers go to the parent's lookup.
	 */
	@Override
    protected SQLiteOpenHelper getRealHelper(SQLiteOpenHelper openHelper,
            int match, Uri uri) {
        SQLiteOpenHelper dbHelper;
        if (openHelper instanceof SQLiteOpenHelperGroup) {
            String account = uri.getQueryParameter("account");
            if (TextUtils.isEmpty(account)) {
                throw new IllegalArgumentException("Miss account info in Uri query.");
            }
            dbHelper = ((SQLiteOpenHelperGroup) openHelper).getHelper(account);
        } else {
            dbHelper = super.getRealHelper(openHelper, match, uri);
        }
        return dbHelper;
    }
	
	/**
	 * A null or empty account means the default database; otherwise the group supplies the helper
	 * for that account.
	 */
	protected SQLiteOpenHelper getRealHelper(String account) {
		return (TextUtils.isEmpty(account)) ? mOpenHelper : mOpenHelperGroup
				.getHelper(account);
	}
	
	@Override
    protected String[] getCallMathed() {
        return CALL_ARRAY;
    }
	 
	/**
	 * Only the list URI allows bulk insert; an unknown id reads as 0 from the SparseIntArray and
	 * matches neither code.
	 */
	@Override
	protected boolean isSupportBulkInsert(int match_id) {
		int match = mMatchMap.get(match_id);
        return match == ADVERT_PV;
	}
	
	@Override
    protected int[] getMatchForApplyBatch() {
        return BATCH_ARRAY;
    }
	
	/**
	 * Closes and clears both helpers, so a later registerSQLiteOpenHelper would create new ones.
	 */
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
	public String getType(Uri uri, int match_id) {
		String ret = null;
        // The item code yields the cursor.item type and the list code the cursor.dir type; any
        // other id throws.
        int match = mMatchMap.get(match_id);
        switch (match) {
            case ADVERT_PV: 
                ret = mBaseDirType + AdvertPVData.CONTENT_NAME;
                break;
            case ADVERT_PV_ID: 
            	ret = mBaseItemType + AdvertPVData.CONTENT_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
                        + mContext.getPackageName() + ":AdvertInfoProvider" + ")");
        }
        return ret;
	}
	
	@Override
	public Cursor query(SQLiteDatabase db, int match_id, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		
		int match = mMatchMap.get(match_id);
        Cursor ret = null;
        String table;

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String view = null;
        String rawLimit = null;
        String groupBy = null;

        String orderBy = sortOrder;
        long id;

        // A view name replaces the table only when the parameter is non-empty and mViewMap has an
        // entry for the code.
        if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_VIEW))) {
        	view = mViewMap.get(match);
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_RAW_LIMIT))) {
        	rawLimit = uri.getQueryParameter(PARAM_RAW_LIMIT);
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_GROUP_BY))) {
        	groupBy = uri.getQueryParameter(PARAM_GROUP_BY);
        }


        table = mTableMap.get(match);
        if (view != null) {
        	table = view;
        }

        if (table != null) {
            qb.setTables(table);
        }

        // The item case has no break: it narrows the selection and falls through into the list
        // case, which runs the query.
        switch (match) {
            // Pick the request for this table.
        	case ADVERT_PV_ID: {
                // For ".../advertpv/7" parseId gives 7, so "_id=7" is ANDed with the caller's
                // selection.
                id = ContentUris.parseId(uri);
                selection = SQLUtility.and(
                        AdvertPVData._ID + "=" + id, selection);
            }
            case ADVERT_PV: {
                ret = qb.query(db, projection, selection, selectionArgs, groupBy, null, orderBy,//
                        rawLimit);
                break;
            }
        }
        // Cursors handed to other processes get a notification URI so they observe the changes
        // that insert, update and bulkInsert announce.
        if (!isCallingFromSelf()) {
            ret.setNotificationUri(mResolver, uri);
        }
        return ret;
	}
	
	@Override
	public Uri insert(SQLiteDatabase db, int match_id, Uri uri,
			ContentValues values) {
		int match = mMatchMap.get(match_id);
        Uri ret = null;
        long id;
        String table = null;

        table = mTableMap.get(match);
        switch (match) {
        	case ADVERT_PV: {
                // When the returned id is not positive, no row URI is built or notified and null
                // is returned.
                id = SQLUtility.insertWithOnConflict(db, table, null,//
                        values, SQLiteDatabase.CONFLICT_IGNORE);
                if (id > 0) {
                    ret = ContentUris.withAppendedId(uri, id);
                    mResolver.notifyChange(ret, null, false);
                }
                break;
            }
            // Single-row URIs cannot take an insert, because the id comes from the table.
            case ADVERT_PV_ID: {
            	throw new IllegalArgumentException("URI not support insert: " + uri);
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
                        + mContext.getPackageName() + ":AdvertInfoProvider" + ")");
        }
        return ret;
	}
	
	@Override
	public int update(SQLiteDatabase db, int match_id, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		int ret = 0;
        // Callers from other processes get 0 rows and no exception.
        if (!isCallingFromSelf()) {
            return ret;
        }

        Uri notifyUri = null;
        String table;
        long id;

        int match = mMatchMap.get(match_id);
        table = mTableMap.get(match);
        switch (match) {
        	// Narrows the selection to the URI's id, then falls through to use the URI for
        	// notification.
        	case ADVERT_PV_ID: {
                id = ContentUris.parseId(uri);
                selection = SQLUtility.and(
                        AdvertPVData._ID + "=" + id, selection);
            }
            case ADVERT_PV: {
            	notifyUri = uri;
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
                        + mContext.getPackageName() + ":AdvertInfoProvider" + ")");
        }

        ret = db.update(table, values, selection, selectionArgs);

        // Observers hear about the update only when at least one row changed.
        if (ret > 0 && notifyUri != null) {
            mResolver.notifyChange(notifyUri, null, false);
        }
        return ret;
	}
	
	@Override
	public int delete(SQLiteDatabase db, int match_id, Uri uri,
			String selection, String[] selectionArgs) {
		int ret = 0;
        // Same in-process check as update; unlike update, deletes send no change notification.
        if (!isCallingFromSelf()) {
            return ret;
        }

        String table;
        long id;

        int match = mMatchMap.get(match_id);
        table = mTableMap.get(match);
        switch (match) {
        	case ADVERT_PV_ID: {
                id = ContentUris.parseId(uri);
                selection = SQLUtility.and(
                        AdvertPVData._ID + "=" + id, selection);
                break;
            }
            case ADVERT_PV: {
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
                        + mContext.getPackageName() + ":AdvertInfoProvider" + ")");
        }

        ret = db.delete(table, selection, selectionArgs);
        return ret;
	}
	
	/**
	 * Inserts through InsertHelper.replace inside one transaction, so a row clashing on a unique
	 * key replaces the old one; ret counts rows that got a positive id.
	 */
	@Override
	protected int bulkInsert(SQLiteDatabase db, int match_id, Uri uri,
			ContentValues[] values) {
		int ret = 0;
        int match = mMatchMap.get(match_id);
        String table;
        table = mTableMap.get(match);
        // replace
        db.beginTransaction();
        DatabaseUtils.InsertHelper inserter = null;
        try {
            inserter = new DatabaseUtils.InsertHelper(db, table);
            for (int i = 0; i < values.length; i++) {
                ContentValues value = values[i];
                long id = inserter.replace(value);
                if (id > 0) {
                    ret++;
                }
            }
            if (ret > 0 && uri != null) {
                mResolver.notifyChange(uri, null, false);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Bulk insert DB failed.", e);
            ret = 0;
        } finally {
            if (inserter != null) {
                inserter.close();
            }
            db.endTransaction();
        }
        return ret;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(SQLiteDatabase db,
			ArrayList<ContentProviderOperation> operations,
			ContentProviderResult[] opResults, int reviseIndex)
			throws OperationApplicationException {
		// Each result is stored at reviseIndex + i so a caller can fill a slice of a larger array;
		// with a null array a new one is made and filling starts at 0.
		final int numOperations = operations.size();
        if (opResults == null) {
            opResults = new ContentProviderResult[numOperations];
            reviseIndex = 0;
        }
        long now = System.currentTimeMillis();
        // A single operation runs without an explicit transaction; two or more share one, so an
        // SQLException rolls all of them back and is rethrown as OperationApplicationException.
        final boolean useTransaction = (numOperations > 1);
        if (useTransaction) {
            db.beginTransaction();
        }
        try {
            for (int i = 0; i < numOperations; i++) {
                opResults[i + reviseIndex] = operations.get(i).apply(mParent,//
                        opResults, i + reviseIndex);
            }

            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException ex) {
            Log.w(LOG_TAG, "DB applyBatch failed.", ex);
            throw new OperationApplicationException(ex);
        } finally {
            if (useTransaction) {
                db.endTransaction();
            }
        }
        return opResults;
	}
	
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		mCallLock.lock();
		final Bundle ret;
		try {
			// The rebuild method runs only for in-process callers, who get null back either way;
			// other known methods go to the parent.
			switch (CALL_MAP.get(method)) {
			case CALL_ID_REBUILD_DB: {
				ret = isCallingFromSelf() ? rebuildDB(arg) : null;
				break;
			}
			default:
				ret = super.call(method, arg, extras);
				break;
			}
		} finally {
			mCallLock.unlock();
		}
		return ret;
	}
	
	/**
     * Rebuild local db
     */
    private Bundle rebuildDB(String account) {

        // Deletes every page-view row and calls the helper's onCreate in one transaction; null is
        // returned whether it succeeds or fails.
        final SQLiteOpenHelper openHelper = getRealHelper(account);

        final SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // clear all rows of the table
            db.delete(AdvertPVData.TABLE_NAME, null, null);
            openHelper.onCreate(db);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Rebuild DB failed.", e);
            return null;
        } finally {
            db.endTransaction();
        }
        return null;
    }
    
    /**
     * Binder.getCallingPid returns this process's own pid outside an incoming IPC call, so local
     * calls count as from self.
     */
    private boolean isCallingFromSelf() {
        return (Binder.getCallingPid() == mPid);
    }
    
}
