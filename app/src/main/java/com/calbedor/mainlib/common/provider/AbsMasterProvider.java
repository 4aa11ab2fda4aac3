/*
 * Dispatches every ContentProvider request to one of several sub-providers returned by
 * getProviders. onCreate builds the routing tables: a UriMatcher whose codes are handed to
 * sub-providers in consecutive ranges, and maps from match code to sub-provider, to
 * SQLiteOpenHelper and to batch handler, plus a map from call method name to sub-provider. Each
 * CRUD method matches the URI, looks up the sub-provider, lets it pick the helper through
 * getRealHelper, and delegates. The static authority map must be filled by attachInfo or init
 * before getCurrentAuthority or getContentUri can succeed, since both throw otherwise.
 */
package com.calbedor.mainlib.common.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.calbedor.mainlib.common.util.LogUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provider基类，提供ContentProvider子类化功能，可实现kssProvider内部分割数据和功能。
 * 
 */
public abstract class AbsMasterProvider extends ContentProviderCompat {
	/**
	 * Maps a provider class name to its manifest authority; init fills it for the package's
	 * providers and attachInfo adds the instance being attached.
	 */
	private static HashMap<String, String> sAuthority = null;
	private static HashMap<String, Uri> sContentUri = null;
	
	/**
	 * Code 0 is reserved for the call path; sub-provider codes start at BASE_MATCH + 1, so
	 * CALL_MATCH and BASE_MATCH share the value 0 and no sub-provider code equals it.
	 */
	private static final int CALL_MATCH = 0;
	private static final int BASE_MATCH = 0;
	private static final String URI_PATH_CALL = "call";
	private static final String LOG_TAG = "KssProvider";

	/**
	 * Match code to owning sub-provider, used by every CRUD method; filled only for the codes each
	 * sub-provider reports from registerMatch.
	 */
	private SparseArray<AbsSubProvider<AbsMasterProvider>> mMatchProviders;
	/**
	 * Match code to the sub-provider that handles applyBatch for it; when empty, applyBatch falls
	 * back to the framework's per-operation loop.
	 */
	private SparseArray<AbsSubProvider<AbsMasterProvider>> mBatchProviders;
	/**
	 * Match code to default SQLiteOpenHelper, filled by the sub-providers themselves; closed and
	 * dropped in shutdown.
	 */
	private SparseArray<SQLiteOpenHelper> mOpenHelpers;
	/**
	 * Call method name to sub-provider; a name declared by two sub-providers goes to the later one
	 * in the getProviders array.
	 */
	private HashMap<String, AbsSubProvider<AbsMasterProvider>> mCallProviders;
	protected UriMatcher mURIMatcher;

	public static synchronized Uri getContentUri(String clz) {
		if (sContentUri == null) {
			synchronized (AbsMasterProvider.class) {
				if (sContentUri == null) {
					sContentUri = new HashMap<String, Uri>();
				}
			}
		}
		
		if (!sContentUri.containsKey(clz)) {
			synchronized (AbsMasterProvider.class) {
				if (!sContentUri.containsKey(clz)) {
					String authority = getAuthority(clz);
					sContentUri.put(clz, Uri.parse("content://"+authority));
				}
			}
		}
		
		return sContentUri.get(clz);
	}
	
	/**
	 * Throws instead of returning null, so a caller learns at once that neither attachInfo nor
	 * init has registered the class.
	 */
	protected static String getAuthority(String clz) {
		if (sAuthority != null && sAuthority.containsKey(clz) && sAuthority.get(clz) != null) {
			return sAuthority.get(clz);
		} else {
			throw new RuntimeException("The method must call after class instantiated by framework.");
		}
	}
	
	private String getCurrentAuthority() {
		return getAuthority(getClass().getName());
	}
	
	/**
	 * Called in onCreate and again in shutdown, so the array returned must cover the sub-providers
	 * to start and to stop.
	 */
	protected abstract AbsSubProvider<AbsMasterProvider>[] getProviders(String authority);
	
	
	/**
	 * 收集自身的Authority存储起来.
	 * 
	 * <p/>若在Provider所在的App中的{@link Application#onCreate()}之后就调用，可确保无论在哪都能获取到正确的AUTHORITY.
	 * 
	 * @param c
	 */
	public static void init(Context c) {
		// Runs only while the map is absent: once attachInfo or an earlier init has created it,
		// later calls leave it unchanged.
		if (sAuthority == null) {
			sAuthority = new HashMap<String, String>();
			ProviderInfo[] infos = null;
			try {
				infos = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_PROVIDERS).providers;
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.w(LOG_TAG, "Failed get Package info." + e.getMessage());
			}
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					
					ProviderInfo info = infos[i];
					sAuthority.put(info.name , info.authority);
					
					// Loads each provider class, running its static initializers; the returned
					// Class is not used, and a load failure is swallowed inside findClass.
					findClass(infos[i].name);
				}
			}
		}
	}
	
	/**
	 * Returns null on any Throwable, including linkage errors, instead of propagating it.
	 */
	private static Class<?> findClass(String path) {
		Class<?> clz = null;
		try {
		clz = Class.forName(path);
		} catch (Throwable t) {
		}
		return clz;
	}
	
	/**
	 * 重写{@link ContentProvider#attachInfo(Context, ProviderInfo)},因为这个方法是最早被调用的，
	 * 可以确保获取的AUTHORITY是正确的。
	 */
	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		if (sAuthority == null) {
			sAuthority = new HashMap<String, String>();
		}
		// Stores the authority under the runtime subclass name before super.attachInfo, which goes
		// on to call onCreate, so getCurrentAuthority works there.
		sAuthority.put(getClass().getName(), info.authority);
		super.attachInfo(context, info);
	}

	@Override
	public boolean onCreate() {
		mMatchProviders = new SparseArray<AbsSubProvider<AbsMasterProvider>>();
		mBatchProviders = new SparseArray<AbsSubProvider<AbsMasterProvider>>();
		mOpenHelpers = new SparseArray<SQLiteOpenHelper>();
		mCallProviders = new HashMap<String, AbsSubProvider<AbsMasterProvider>>();

		// Depends on attachInfo having stored the authority; otherwise getAuthority throws and the
		// provider fails to start.
		String authority = getCurrentAuthority();

		AbsSubProvider<AbsMasterProvider>[] absProviders = getProviders(authority);

		// Sub-provider onCreate runs before any registration, so registerMatch and
		// registerSQLiteOpenHelper can rely on what it sets up.
		for (AbsSubProvider<AbsMasterProvider> provider : absProviders) {
			provider.onCreate();
		}

		// The matcher is built only if a subclass has not already assigned mURIMatcher; in that
		// case mMatchProviders is left empty.
		if (mURIMatcher == null) {
			mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			mURIMatcher.addURI(authority, URI_PATH_CALL, CALL_MATCH);

			// Codes go out in consecutive ranges: if the first sub-provider returns 3 it owns 1 to
			// 3, and a second returning 2 owns 4 and 5. A return of 0 or less claims nothing and
			// leaves the offset unchanged.
			int offset = BASE_MATCH + 1;
			for (AbsSubProvider<AbsMasterProvider> provider : absProviders) {
				int used = provider.registerMatch(mURIMatcher, offset);
				if (used > 0) {
					for (int m = offset, e = offset + used; m < e; m++) {
						mMatchProviders.put(m, provider);
					}
					offset += used;
				}
			}
		}

		// These tables are filled even when mURIMatcher was preset, because they are keyed by
		// match code or method name, not by the matcher.
		for (AbsSubProvider<AbsMasterProvider> provider : absProviders) {
			provider.registerSQLiteOpenHelper(mOpenHelpers);
			String[] methods = provider.getCallMathed();
			if (methods != null) {
				for (String m : methods) {
					mCallProviders.put(m, provider);
				}
			}
			// Batch codes are taken as given and are not checked against the ranges from
			// registerMatch.
			int[] batches = provider.getMatchForApplyBatch();
			if (batches != null) {
				for (int m : batches) {
					mBatchProviders.put(m, provider);
				}
			}
		}

		return true;
	}

	@Override
	public void shutdown() {
		// Fetches the sub-providers anew from getProviders rather than reusing those from
		// onCreate; a null array is skipped.
		AbsSubProvider<AbsMasterProvider>[] absProviders = getProviders(getCurrentAuthority());
		if (absProviders != null) {
			for (AbsSubProvider<AbsMasterProvider> provider : absProviders) {
				provider.shutdown();
			}
		}
		
		// Closes every registered helper, then nulls the field so a second shutdown, such as the
		// one from finalize, skips this block.
		if (mOpenHelpers != null) {
			int size = mOpenHelpers.size();
			for(int index = 0; index < size; index ++) {
				mOpenHelpers.valueAt(index).close();
			}
			mOpenHelpers.clear();
			mOpenHelpers = null;
		}
		
		if (mCallProviders != null) {
			mCallProviders.clear();
			mCallProviders = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases helpers when the provider is collected without an explicit shutdown.
		shutdown();
		super.finalize();
	}

	@Override
	public String getType(Uri uri) {
		// An unmatched URI yields UriMatcher.NO_MATCH (-1), which has no entry in mMatchProviders,
		// so the lookup returns null and the request is rejected; the call path code 0 is also
		// absent and is rejected the same way.
		int match = mURIMatcher.match(uri);

		AbsSubProvider<AbsMasterProvider> provider = mMatchProviders.get(match);
		if (provider == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
					+ getContext().getPackageName() + ":" + LOG_TAG + ")");
		}

		return provider.getType(uri, match);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = mURIMatcher.match(uri);

		AbsSubProvider<AbsMasterProvider> provider = mMatchProviders.get(match);
		if (provider == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
					+ getContext().getPackageName() + ":" + LOG_TAG + ")");
		}

		// The sub-provider may swap the registered helper per URI; the helper passed in is null
		// when none was registered for this code.
		SQLiteOpenHelper sqlOH = provider.getRealHelper(mOpenHelpers.get(match), match, uri);

		return provider.query(sqlOH, match, uri, projection, selection,
				selectionArgs, sortOrder);
	}

	@Override
	public Uri insertRow(Uri uri, ContentValues values) {
		int match = mURIMatcher.match(uri);

		AbsSubProvider<AbsMasterProvider> provider = mMatchProviders.get(match);
		if (provider == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
					+ getContext().getPackageName() + ":" + LOG_TAG + ")");
		}

		SQLiteOpenHelper sqlOH = provider.getRealHelper(mOpenHelpers.get(match), match, uri);

		return provider.insert(sqlOH, match, uri, values);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int match = mURIMatcher.match(uri);

		AbsSubProvider<AbsMasterProvider> provider = mMatchProviders.get(match);
		if (provider == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
					+ getContext().getPackageName() + ":" + LOG_TAG + ")");
		}

		SQLiteOpenHelper sqlOH = provider.getRealHelper(mOpenHelpers.get(match), match, uri);

		return provider.update(sqlOH, match, uri, values, selection,
				selectionArgs);
	}

	/**
	 * Returns null for a code under which no sub-provider registered a helper.
	 */
	public SQLiteOpenHelper getOpenHelper(int match) {
		return mOpenHelpers.get(match);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = mURIMatcher.match(uri);

		AbsSubProvider<AbsMasterProvider> provider = mMatchProviders.get(match);
		if (provider == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
					+ getContext().getPackageName() + ":" + LOG_TAG + ")");
		}

		SQLiteOpenHelper sqlOH = provider.getRealHelper(mOpenHelpers.get(match), match, uri);

		return provider.delete(sqlOH, match, uri, selection, selectionArgs);
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		int match = mURIMatcher.match(uri);

		AbsSubProvider<AbsMasterProvider> provider = mMatchProviders.get(match);
		if (provider == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
					+ getContext().getPackageName() + ":" + LOG_TAG + ")");
		}

		// No helper is passed: file access is left to the sub-provider, whose default throws
		// FileNotFoundException.
		return provider.openAssetFile(match, uri, mode);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		int match = mURIMatcher.match(uri);

		AbsSubProvider<AbsMasterProvider> provider = mMatchProviders.get(match);
		if (provider == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
					+ getContext().getPackageName() + ":" + LOG_TAG + ")");
		}

		int result = 0;
		// Without sub-provider support the framework default inserts row by row through insert,
		// which routes each row to insertRow.
		if (!provider.isSupportBulkInsert(match)) {
			result = super.bulkInsert(uri, values);
		} else {
			SQLiteOpenHelper sqlOH = provider.getRealHelper(mOpenHelpers.get(match), match, uri);
			result = provider.bulkInsert(sqlOH, match, uri, values);
		}
		return result;

	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// With no batch-capable sub-provider the framework default applies each operation on its
		// own.
		if (mBatchProviders.size() <= 0) {
			return super.applyBatch(operations);
		}

		final int numOperations = operations.size();
		final ContentProviderResult[] results = new ContentProviderResult[numOperations];
		// 批量更新，缓存要执行的操作
		ArrayList<ContentProviderOperation> unbatchOpers = new ArrayList<ContentProviderOperation>(numOperations);

		// 在循环处理前，当前数据处理缓存定义
		AbsSubProvider<AbsMasterProvider> currentProvider = null;
		SQLiteOpenHelper currentOpenHelper = null;
		// Index in results where the next flushed group writes its entries.
		int lastOffset = 0;

		for (int i = 0; i < numOperations; i++) {
			// 给每个操作常规处理前，缓存中如果有操作过程中不符合批量更新条件，处理缓存中的批量操作。
			ContentProviderOperation operation = operations.get(i);
			Uri uri = operation.getUri();
			// The lookup uses mBatchProviders, so an operation whose code is not in any
			// getMatchForApplyBatch list fails the whole batch even if a sub-provider owns that
			// URI for plain CRUD.
			int match = mURIMatcher.match(uri);
			AbsSubProvider<AbsMasterProvider> provider = mBatchProviders.get(match);
			if (provider == null) {
				throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
						+ getContext().getPackageName() + ":" + LOG_TAG + ")");
			}
			SQLiteOpenHelper sqlOH = provider.getRealHelper(mOpenHelpers.get(match), match, uri);

			// Consecutive operations with the same sub-provider and helper are grouped, and a
			// change flushes the group. For sub-providers A, A, B, A the groups [A, A], [B] and
			// [A] are applied at offsets 0, 2 and 3, keeping results in the original order.
			if (currentProvider != provider || currentOpenHelper != sqlOH) {
				if (!unbatchOpers.isEmpty()) {

					// currentProvider is set here, since the list only holds operations added
					// after currentProvider was assigned.
					currentProvider.applyBatch(currentOpenHelper, unbatchOpers,
							results, lastOffset);

					lastOffset += unbatchOpers.size();
					unbatchOpers.clear();
				}
				currentProvider = provider;
				currentOpenHelper = sqlOH;
			}
			// 操作符合批量操作条件
			unbatchOpers.add(operation);
		}

		// 当循环执行完毕时，若还有未批量执行的操作，进行批量执行。
		if (!unbatchOpers.isEmpty()) {
			// Flushes the final group at the offset reached by the earlier flushes.
			currentProvider.applyBatch(currentOpenHelper, unbatchOpers,
					results, lastOffset);
		}

		return results;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Routes by method name alone; the URI the client called is not consulted.
		AbsSubProvider<AbsMasterProvider> provider = mCallProviders
				.get(method);
		if (provider == null) {
			throw new IllegalArgumentException("Unknown method: " + method);
		}
		return provider.call(method, arg, extras);
	}

	@Override
	protected boolean isCall(Uri uri) {
		return mURIMatcher.match(uri) == CALL_MATCH;
	}
}
