package com.calbedor.mainlib.common.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 子类化ContentProvider变量的子类的基类，提供基础方法
 * @param <T> MasterProvider 子类化后的ContenProvider的父ContenProvider的接口类
 */
public abstract class AbsSubProvider<T extends ContentProvider> {
	/**
	 * 标记用户id参数
	 */
    public static final String PARAM_UID = "uid";
	/**
	 * 标记用户信息参数
	 */
    public static final String PARAM_ACCOUNT = "account";

	/**
	 * 子类中的MIME类型在现有的基础上前增加的通用前缀
	 */
    protected final String DIR_BASE_TYPE;
    /**
     * Example: for authority "a.b" this is "vnd.android.cursor.item/a.b", and DIR_BASE_TYPE is
     * "vnd.android.cursor.dir/a.b".
     */
    protected final String ITEM_BASE_TYPE;

    /**
     * Batch operations are applied against this parent, so they pass through its URI matching
     * rather than straight to this sub-provider.
     */
    protected final T mParent;
    protected final Context mContext;
    protected final ContentResolver mResolver;
    protected final String mAuthority;

	/**
	 * 构造函数
	 * @param parent MasterProvider 子类化后的ContenProvider的父ContenProvider的接口类
	 * @param authority 保存了MasterProvider的Authority
	 */
    public AbsSubProvider(T parent, String authority) {
        mParent = parent;
        // Requires the parent to be attached already, as it is when the parent's onCreate() calls
        // getProviders().
        mContext = parent.getContext();
        mResolver = mContext.getContentResolver();

        mAuthority = authority;

        DIR_BASE_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + authority;
        ITEM_BASE_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + authority;
    }

	/**
	 * 注册自身的Uri到对应的 {@link UriMatcher}
	 * @param matcher 匹配Uri的Matcher
	 * @param start UriMatch的匹配码的起始位置，返回的结果只有从start至返回的数值是该子实例的匹配码
	 * @return 注册的Uri路径数量，并且应该返回可被使用的UriMatch匹配码的数量
	 */
    protected abstract int registerMatch(UriMatcher matcher, int start);

    /**
     * Method names this sub-provider answers in call(). Null means none.
     */
    protected String[] getCallMathed() {
        return null;
    }

    /**
     * Returning true for a code also requires overriding bulkInsert(SQLiteDatabase, ...), whose
     * default throws.
     */
    protected boolean isSupportBulkInsert(int match) {
        return false;
    }

	/**
	 * 支持批量操作（applyBatch）的匹配码清单
	 * @return 由该子实例批量处理的匹配码，可为null
	 */
	protected int[] getMatchForApplyBatch() {
        return null;
    }

    /**
     * Called once from the master's onCreate(), before registerMatch().
     */
    protected void onCreate() {
        // ignore
    }

    /**
     * Called from the master's shutdown(), before the registered helpers are closed.
     */
    protected void shutdown() {
        // ignore
    }

	/**
	 * 注册SqLiteOpenHelper到MasterProvider
	 * @param openHelpers  保存SqLiteOpenHelper对象容器
	 */
	protected abstract void registerSQLiteOpenHelper(
            SparseArray<SQLiteOpenHelper> openHelpers);

	/**
	 * 获取SqLiteOpenHelper对象
	 * @param init 初始化的SqLiteOpenHelper的对象
	 * @param match 调用方法的匹配码
	 * @param uri 调用方法的Uri
	 * @return 一个SqLiteOpenHelper.
	 */
	protected SQLiteOpenHelper getRealHelper(SQLiteOpenHelper init, int match, Uri uri) {
    	// The default keeps the helper registered under this code, which may be null.
    	return init;
    }
    
	/**
	 * Returns null for a null helper, so the abstract data methods can receive a null database.
	 */
	protected SQLiteDatabase getDatabase(SQLiteOpenHelper openHelper, boolean readOnly) {
	    if (openHelper == null) {
	        return null;
	    } else {
	        return readOnly ? openHelper.getReadableDatabase() : openHelper.getWritableDatabase();
	    }
	}

	/**
     * Returns the content-provider-style MIME types of the various
     * types accessible through this content provider.  This can
     * be called with <var>uri</var> patterns, honestly, you may
     * return null but this is not encouraged! Same as
     * {@link ContentProvider#getType(Uri)}.
     *
     * @param uri uri.
     * @param match match from {@linkplain UriMatcher}.
     *
     * @return Returns null if the URI is not supported by this
     *         content provider.
     */
	public abstract String getType(Uri uri, int match);

	public AssetFileDescriptor openAssetFile(int match, Uri uri, String mode)
            throws FileNotFoundException {
        ParcelFileDescriptor fd = openFile(match, uri, mode);
        // A length of -1 means unknown length, so the descriptor covers the whole file from offset
        // 0.
        return fd != null ? new AssetFileDescriptor(fd, 0, -1) : null;
    }

    public ParcelFileDescriptor openFile(int match, Uri uri, String mode) throws FileNotFoundException {
        // By default every file request fails. Override openFile to serve files.
        throw new FileNotFoundException("No files supported by provider at " + uri);
    }

	/**
	 * 调用子类实例的query方法执行数据查询动作
	 * @param openHelper openHelper a SQLiteOpenHelper from getRealHelper(SQLiteOpenHelper, int, Uri)
	 * @param match match from {@linkplain UriMatcher}
	 * @param uri the URI to query
	 * @param projection various params for arguments
	 * @param selection various params for arguments
	 * @param selectionArgs various params for arguments
	 * @param sortOrder various params for arguments
	 * @return
	 */
    public Cursor query(SQLiteOpenHelper openHelper, int match, Uri uri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Queries use the readable database. Insert, update, delete, bulk insert and batch use the
        // writable one.
        return query(getDatabase(openHelper, true), match, uri, projection, selection, selectionArgs, sortOrder);
    }

	/**
	 * 调用子类实例的query方法执行查询数据动作
	 * @param db a SQLiteDatabase from the getDatabase(SQLiteOpenHelper, boolean)
	 * @param match match from {@linkplain UriMatcher}
	 * @param uri the URI to query
	 * @param projection various params for arguments
	 * @param selection various params for arguments
	 * @param selectionArgs various params for arguments
	 * @param sortOrder various params for arguments
	 * @return
	 */
    protected abstract Cursor query(SQLiteDatabase db, int match, Uri uri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder);

	/**
	 * 调用子类实例的insert方法执行插入数据动作
	 * @param openHelper openHelper a SQLiteOpenHelper from getRealHelper(SQLiteOpenHelper, int, Uri)
	 * @param match match from {@linkplain UriMatcher}.
	 * @param uri the content:// URI of the insertion request.
     * @param values a set of column_name/value pairs to add to the database.
     * @return
     */
    public Uri insert(SQLiteOpenHelper openHelper, int match, Uri uri,
            ContentValues values) {
        return insert(getDatabase(openHelper, false), match, uri, values);
    }

	/**
	 * @param db a SQLiteDatabase from getDatabase(SQLiteOpenHelper, boolean)
	 * @param match match from {@linkplain UriMatcher}
	 * @param uri the content:// URI of the insertion request.
     * @param values a set of column_name/value pairs to add to the database.
     * @return
     */
    protected abstract Uri insert(SQLiteDatabase db, int match, Uri uri,
            ContentValues values);

	/**
	 * 调用子类实例的update方法执行数据更新动作
	 * @param openHelper openHelper a SQLiteOpenHelper from getRealHelper(SQLiteOpenHelper, int, Uri)
	 * @param match match from {@linkplain UriMatcher}
	 * @param uri The URI to query.
     * @param values The new field values. The key is the column name for
     *          the field. A null value will remove an existing field value.
     * @param selection where clause.
     * @param selectionArgs selection params.
     * @return the number of affected rows.
     */
    public int update(SQLiteOpenHelper openHelper, int match, Uri uri,
            ContentValues values, String selection, String[] selectionArgs) {
        return update(getDatabase(openHelper, false), match, uri, values, selection, selectionArgs);
    }

	/**
	 * 调用子类实例的update方法执行数据更新动作
	 * @param db a SQLiteDatabase from the getDatabase(SQLiteOpenHelper, boolean)
	 * @param match match from {@linkplain UriMatcher}.
	 * @param uri The URI to query.
     * @param values The new field values. The key is the column name for
     *          the field. A null value will remove an existing field value.
     * @param selection where clause.
     * @param selectionArgs selection params.
     * @return the number of affected rows.
     */
    protected abstract int update(SQLiteDatabase db, int match, Uri uri,
            ContentValues values, String selection, String[] selectionArgs);

	/**
	 * 调用子类实例的delete方法执行数据删除动作
	 * @param openHelper openHelper a SQLiteOpenHelper from getRealHelper(SQLiteOpenHelper, int, Uri)
	 * @param match match from {@linkplain UriMatcher}.
	 * @param uri The URI to query.
     * @param selection where clause.
     * @param selectionArgs selection params.
     * @return the number of affected rows.
     */
    public int delete(SQLiteOpenHelper openHelper, int match, Uri uri,
            String selection, String[] selectionArgs) {
        return delete(getDatabase(openHelper, false), match, uri, selection, selectionArgs);
    }

    /**
	 * 调用子类实例的delete方法执行数据删除动作
	 * @param db a SQLiteDatabase from the getDatabase(SQLiteOpenHelper, boolean)
	 * @param match match from {@linkplain UriMatcher}.
	 * @param uri The URI to query.
     * @param selection where clause.
     * @param selectionArgs selection params.
     * @return the number of affected rows.
     */
    protected abstract int delete(SQLiteDatabase db, int match, Uri uri,
            String selection, String[] selectionArgs);

	/**
	 * To a single local URI applying implied constraints <var>operations</var>,
     * Your implement may use one SQL to perform multi apply to improve performance.
	 * @param results the array to put apply result. MUST NOT BE NULL !
	 * @param resultOffset the offset to fill the results.
     * @throws OperationApplicationException Thrown if any constraint is violated.
     * @see ContentProviderOperation#apply(ContentProvider, ContentProviderResult[], int)
     */
    public void applyBatch(SQLiteOpenHelper openHelper, ArrayList<ContentProviderOperation> operations,
            ContentProviderResult[] results, int resultOffset)
            throws OperationApplicationException {
        // results is the master's shared array, and resultOffset is where this run starts in it.
        applyBatch(getDatabase(openHelper, false), operations, results, resultOffset);
    }
    
    /**
     * Same as {@linkplain #applyBatch(SQLiteOpenHelper, ArrayList, ContentProviderResult[], int)}, 
     * but takes the writable database from getDatabase(SQLiteOpenHelper, boolean).
     * If results is null, a new array is created and filled from index 0.
     *
     * @param db
     * @param operations
     * @param results
     * @param resultOffset
     * @return
     * @throws OperationApplicationException
     */
    protected ContentProviderResult[] applyBatch(SQLiteDatabase db, ArrayList<ContentProviderOperation> operations,
            ContentProviderResult[] results, int resultOffset)
            throws OperationApplicationException {
        final int numOperations = operations.size();
        // Without an array, a new one sized to this run is created and filled from index 0. The
        // master always passes its own array.
        if (results == null) {
            results = new ContentProviderResult[numOperations];
            resultOffset = 0;
        }

        for (int i = 0; i < numOperations; i++) {
            // Each operation gets the whole array and its absolute index, so back-references to
            // earlier results in the batch resolve correctly.
            results[i + resultOffset] = operations.get(i).apply(mParent,
                    results, i + resultOffset);
        }

        return results;
    }

	/**
	 * 批量插入方法
	 * @param openHelper a SQLiteOpenHelper from getRealHelper(SQLiteOpenHelper, int, Uri)
	 * @param match match from {@linkplain UriMatcher}.
	 * @param uri uri of insert.
     * @param values values.
     * @return numbers of inserted.
     */
    public int bulkInsert(SQLiteOpenHelper openHelper, int match, Uri uri, ContentValues[] values) {
        return bulkInsert(getDatabase(openHelper, false), match, uri, values);
    }

	/**
	 * 批量插入方法
	 * @param db a SQLiteDatabase from the getDatabase(SQLiteOpenHelper, boolean)
	 * @param match match from {@linkplain UriMatcher}.
	 * @param uri uri of insert.
     * @param values values.
     * @return numbers of inserted.
     */
    protected int bulkInsert(SQLiteDatabase db, int match, Uri uri, ContentValues[] values) {
        // The master calls this only when isSupportBulkInsert(match) returns true, so an override
        // must come with that flag.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " not support bulkInsert");
    }

    /**
     * 采用方法调用的方式来完成操作,带有返回类型的方法调用方式
     *
     * @param method method name.
     * @param arg an arg.
     * @param extras some extras info.
     * @return some extras info from method invoke.
     */
    public Bundle call(String method, String arg, Bundle extras) {
        // By default every method returns null.
        return null;
    }
}
