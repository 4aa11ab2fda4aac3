/*
 * Routes content-provider requests to a set of sub-providers by UriMatcher id. onCreate gives each
 * sub-provider a contiguous id range after the reserved call id, and collects the helpers, call
 * method names and batch ids each one declares. Every request matches the Uri, finds the owning
 * sub-provider and lets it choose the real helper through getRealHelper before it runs the
 * operation. applyBatch groups adjacent operations that share a sub-provider and helper. call()
 * dispatches by method name.
 */
package com.calbedor.mainlib.common.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public abstract class MasterProvider extends AbsContentProvider {

    private static final String LOG_TAG = "KssProvider";
    /**
     * Path segment of the call Uri, registered in the matcher under CALL_MATCH.
     */
    private static final String URI_PATH_CALL = "call";

    private static final int BASE_MATCH = 0;
    /**
     * Id 0 is reserved for the call Uri; sub-provider ids are allocated from 1 upward.
     */
    private static final int CALL_MATCH = 0;

    /** base ContentUri */
    private static Uri sContentUri = null;
    /** base CallUri */
    private static Uri sCallUri = null;

    /**
     * Match id to sub-provider, filled from each provider's registerMatch range.
     */
    private SparseArray<AbsSubProvider<MasterProvider>> mMatchProviders;
    /**
     * Match id to the sub-provider that takes it inside applyBatch; when this is empty, applyBatch
     * falls back to the base implementation.
     */
    private SparseArray<AbsSubProvider<MasterProvider>> mBatchProviders;
    /**
     * Match id to the helper registered by sub-providers; getRealHelper receives this value, which
     * is null for ids without a helper.
     */
    private SparseArray<SQLiteOpenHelper> mOpenHelpers;
    /**
     * Method name to sub-provider; a name listed by two providers maps to the one processed later.
     */
    private HashMap<String, AbsSubProvider<MasterProvider>> mCallProviders;

    protected UriMatcher mURIMatcher;

    /**
     * get base {@link Uri}
     * @return Base Uri
     */
    public static Uri getContentUri(){
        if( sContentUri == null ){
            final String authority = getAuthority();
            sContentUri = Uri.parse("content://" + authority);
        }
        return sContentUri;
    }

    /**
     * get Call Uri
     * @return Call Uri
     */
    public static Uri getCallUri(){
        if( sCallUri == null ){
            sCallUri = Uri.withAppendedPath(getContentUri(), URI_PATH_CALL);
        }
        return sCallUri;
    }

    @Override
    public boolean onCreate() {
        mMatchProviders = new SparseArray<AbsSubProvider<MasterProvider>>();
        mBatchProviders = new SparseArray<AbsSubProvider<MasterProvider>>();
        mOpenHelpers = new SparseArray<SQLiteOpenHelper>();
        mCallProviders = new HashMap<String, AbsSubProvider<MasterProvider>>();

        final String authority = getAuthority();
        // Each sub-provider's onCreate runs before any registration below.
        final AbsSubProvider<MasterProvider>[] providers = getProviders(authority);
        for( AbsSubProvider<MasterProvider> provider: providers ){
            provider.onCreate();
        }

        // The matcher and the id table are built only when a subclass has not already assigned
        // mURIMatcher.
        if( mURIMatcher == null ){
            mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            mURIMatcher.addURI(authority, URI_PATH_CALL, CALL_MATCH);
            // 子提供器的匹配id从call之后开始分配
            int startIndex = CALL_MATCH + 1;
            for( AbsSubProvider<MasterProvider> provider: providers ){
                // Example: provider A registers 3 ids and gets 1 to 3; B registers 2 and gets 4 to
                // 5; a provider that returns 0 gets none and does not advance startIndex.
                int count = provider.registerMatch(mURIMatcher, startIndex);
                if( count > 0 ){
                    int endIndex = startIndex + count;
                    for( int i = startIndex; i < endIndex; ++i ){
                        mMatchProviders.put(i, provider);
                    }
                    startIndex = endIndex;
                }
            }
        }

        // Runs for every provider whichever matcher branch was taken above.
        for (AbsSubProvider<MasterProvider> provider : providers) {
            provider.registerSQLiteOpenHelper(mOpenHelpers);

            String[] callMatchs = provider.getCallMathed();
            if( callMatchs != null ){
                for( String method: callMatchs ){
                    mCallProviders.put(method, provider);
                }
            }

            int[] batchMatchs = provider.getMatchForApplyBatch();
            if( batchMatchs != null ){
                for( int method: batchMatchs ){
                    mBatchProviders.put(method, provider);
                }
            }
        }
        return true;
    }

    @Override
    public void shutdown(){
        final String authority = getAuthority();
        final AbsSubProvider<MasterProvider>[] providers = getProviders(authority);
        if( providers != null ){
            for( AbsSubProvider<MasterProvider> provider: providers ){
                provider.shutdown();
            }
        }
        if( mOpenHelpers != null ){
            for( int i = 0, count = mOpenHelpers.size(); i < count; ++i )
                mOpenHelpers.valueAt(i).close();
            mOpenHelpers.clear();
            mOpenHelpers = null;
        }
        if( mCallProviders != null ){
            mCallProviders.clear();
            mCallProviders = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the sub-providers and helpers if the provider is collected without shutdown
        // having run.
        shutdown();
        super.finalize();
    }

    @Override
    public String getType(Uri uri) {
        // The call Uri matches id 0, which has no entry in mMatchProviders, so here it is rejected
        // like any unmatched Uri.
        int match = mURIMatcher.match(uri);
        AbsSubProvider<MasterProvider> provider = mMatchProviders.get(match);
        if( provider == null ){
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + getContext().getPackageName()+":"+LOG_TAG+")");
        }
        return provider.getType(uri, match);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int match = mURIMatcher.match(uri);
        AbsSubProvider<MasterProvider> provider = mMatchProviders.get(match);
        if( provider == null ){
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + getContext().getPackageName()+":"+LOG_TAG+")");
        }
        // The sub-provider resolves the helper from the registered one, the id and the Uri, then
        // runs the query on it.
        SQLiteOpenHelper db = provider.getRealHelper(mOpenHelpers.get(match), match, uri);
        return provider.query(db, match, uri,
                projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insertRow(Uri uri, ContentValues values) {
        int match = mURIMatcher.match(uri);
        AbsSubProvider<MasterProvider> provider = mMatchProviders.get(match);
        if( provider == null ){
            throw new IllegalArgumentException("Unknown URI: " + uri + " from ("+getContext().getPackageName()+":"+LOG_TAG+")");
        }
        SQLiteOpenHelper db = provider.getRealHelper(mOpenHelpers.get(match), match, uri);
        return provider.insert(db, match, uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        int match = mURIMatcher.match(uri);
        AbsSubProvider<MasterProvider> provider = mMatchProviders.get(match);
        if( provider == null ){
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + getContext().getPackageName()+":"+LOG_TAG+")");
        }
        SQLiteOpenHelper db = provider.getRealHelper(mOpenHelpers.get(match), match, uri);
        return provider.update(db, match, uri, values, where, whereArgs);
    }

    /**
     * Returns the registered helper without going through getRealHelper; null for ids with no
     * helper.
     */
    public SQLiteOpenHelper getOpenHelper(int match){
        return mOpenHelpers.get(match);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = mURIMatcher.match(uri);
        AbsSubProvider<MasterProvider> provider = mMatchProviders.get(match);
        if( provider == null ){
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + getContext().getPackageName()+":"+LOG_TAG+")");
        }
        SQLiteOpenHelper db = provider.getRealHelper(mOpenHelpers.get(match), match, uri);
        return provider.delete(db, match, uri, selection, selectionArgs);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        // No helper is resolved here; the sub-provider opens the file from the id, Uri and mode
        // alone.
        int match = mURIMatcher.match(uri);
        final AbsSubProvider<MasterProvider> provider = mMatchProviders.get(match);
        if( provider == null ){
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + getContext().getPackageName()+":"+LOG_TAG+")");
        }
        return provider.openAssetFile(match, uri, mode);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int ret = 0;
        int match = mURIMatcher.match(uri);
        AbsSubProvider<MasterProvider> provider = mMatchProviders.get(match);
        if( provider == null ){
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" + getContext().getPackageName()+":"+LOG_TAG+")");
        }
        // Ids whose sub-provider does not support bulk insert use the base class bulkInsert
        // instead.
        if( !provider.isSupportBulkInsert(match) ){
            ret = super.bulkInsert(uri, values);
        }else {
            SQLiteOpenHelper db = provider.getRealHelper(mOpenHelpers.get(match), match, uri);
            ret = provider.bulkInsert(db, match, uri, values);
        }
        return ret;
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
                    throws OperationApplicationException {
        ContentProviderResult[] results = null;
        // 此处由于要考虑batch事务的问题，
        // 因此不可以和调度sql语句一样，按匹配id分发给各子提供器，
        // 这里采取的策略是，将相邻且子提供器和数据库相同的操作合批，再交给对应sub provider处理。

        if( mBatchProviders.size() <= 0 ){
            results = super.applyBatch(operations);
        }else {
            // Example: for operations A1, A2, X, B1, where A and B are batch providers and X has
            // none, A1 and A2 go as one group into results 0 and 1, X is applied alone into 2, and
            // B1 is flushed after the loop into 3.
            final int numOperations = operations.size();
            results = new ContentProviderResult[numOperations];
            ArrayList<ContentProviderOperation> unbatchOpers =
                    new ArrayList<ContentProviderOperation>(numOperations);
            AbsSubProvider<MasterProvider> currentProvider = null;
            SQLiteOpenHelper currentOpenHelper = null;
            int idx_results = 0;
            for( int i = 0; i < numOperations; ++i ){
                final ContentProviderOperation operation = operations.get(i);
                final Uri uri = operation.getUri();
                final int match = mURIMatcher.match(uri);
                final AbsSubProvider<MasterProvider> provider = mBatchProviders.get(match);
                if( provider == null ){
                    // Operations without a batch provider are applied one by one through this
                    // provider.
                    if( !unbatchOpers.isEmpty() ){
                        // The pending group is flushed first, so results stay in operation order.
                        currentProvider.applyBatch(currentOpenHelper,
                                unbatchOpers, results, idx_results);
                        idx_results += unbatchOpers.size();
                        unbatchOpers.clear();
                    }
                    currentProvider = null;
                    currentOpenHelper = null;
                    // Applied against this provider, so it goes through the normal Uri dispatch;
                    // the earlier results are available for back-references.
                    results[idx_results] = operation.apply(this, results, idx_results);
                    ++idx_results;
                    continue;
                }

                final SQLiteOpenHelper openHelper =
                        provider.getRealHelper(mOpenHelpers.get(match), match, uri);
                // A new group starts whenever the sub-provider or the resolved helper differs from
                // the previous operation.
                if( currentProvider != provider || currentOpenHelper != openHelper ){
                    if( !unbatchOpers.isEmpty() ){
                        // currentProvider is set whenever unbatchOpers holds operations, since
                        // items are only added after it is assigned.
                        currentProvider.applyBatch(currentOpenHelper,
                                unbatchOpers, results, idx_results);
                        idx_results += unbatchOpers.size();
                        unbatchOpers.clear();
                    }
                    currentProvider = provider;
                    currentOpenHelper = openHelper;
                }
                unbatchOpers.add(operation);
            }
            // Flushes the last group; idx_results is not needed after this.
            if( !unbatchOpers.isEmpty() ){
                currentProvider.applyBatch(currentOpenHelper,
                        unbatchOpers, results, idx_results);
            }
        }
        return results;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Dispatches by method name, using the table built from getCallMathed.
        AbsSubProvider<MasterProvider> provider = mCallProviders.get(method);
        if( provider == null )
            throw new IllegalArgumentException("Unknown method: " + method);
        return provider.call(method, arg, extras);
    }

    @Override
    protected boolean isCall(Uri uri) {
        // True only for the call Uri, since the matcher returns CALL_MATCH for nothing else.
        final int match = mURIMatcher.match(uri);
        return (match == CALL_MATCH);
    }

    /**
     * onCreate iterates the returned array without a null check, while shutdown accepts null.
     */
    protected abstract AbsSubProvider<MasterProvider>[] getProviders(String authority);

}
