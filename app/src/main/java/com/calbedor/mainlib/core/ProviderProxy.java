/*
 * Stands in the manifest as a content provider and forwards every query, insert, update, delete,
 * batch, bulk insert, type and call request to a target provider named by class. The target is
 * created in the constructor when possible, otherwise built on first use by reflection, given the
 * proxy's context, permissions and provider info, and then created. When attachInfo runs, the
 * proxy records its authority under its own runtime class name, which getContentUri later turns
 * into a cached content URI. Any request made while no target can be built returns null, 0 or an
 * empty result instead of failing.
 */
package com.calbedor.mainlib.core;

import com.calbedor.framework.ui.JavaCalls;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.calbedor.framework.core.Globals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 把目标对象通过getContentProvider 加载进去，在调用该对象的相关方法。
 */
public class ProviderProxy extends ContentProvider {

    /**
     * Filled only by attachInfo; getAuthority throws until the framework has attached the subclass
     * being looked up.
     */
    private static HashMap<String, String> sAuthority; // key:className, value:authority
    private static HashMap<String, Uri> sContentUri;

    String mTargetProvider;
    ContentProvider mContentProvider;

    private Context mContext;
    private ProviderInfo mProviderInfo;

    public static synchronized Uri getContentUri(String className) {
        if (sContentUri == null) {
            synchronized (ProviderProxy.class) {
                if (sContentUri == null) {
                    sContentUri = new HashMap<>();
                }
            }
        }
        if (!sContentUri.containsKey(className)) {
            synchronized (ProviderProxy.class) {
                if (!sContentUri.containsKey(className)) {
                    String authority = getAuthority(className);
                    sContentUri.put(className, Uri.parse("content://" + authority));
                }
            }
        }
        return sContentUri.get(className);
    }

    // The method can be invoke after the class instantiated by framework.
    protected static String getAuthority(String className) {
        if (sAuthority == null || !sAuthority.containsKey(className) || sAuthority.get(className) == null) {
            throw new RuntimeException("The method must call after class instantiated by framework.");
        }
        return sAuthority.get(className);
    }

    /**
     * Any Throwable while obtaining the target by name leaves mContentProvider null, so
     * getContentProvider builds it later through the class loader from Globals.
     */
    public ProviderProxy(String providerIml) {
        mTargetProvider = providerIml;

        try {
            mContentProvider = (ContentProvider) JavaCalls.getInstanceOrThrow(providerIml);
        } catch (Throwable throwable) {
            mContentProvider = null;
        }
    }

    /**
     * Returns the existing target when there is one; otherwise builds it with the public
     * no-argument constructor and copies the proxy's context and read, write and path permissions
     * into the private ContentProvider fields by reflection. It then calls attachInfo with the
     * saved context and info and runs onCreate. On any exception it leaves the target null and
     * returns null, so each later request tries again.
     */
    protected synchronized ContentProvider getContentProvider() {
        if (mContentProvider != null) {
            return mContentProvider;
        }

        try {
            Class cls = Globals.getClassLoader().loadClass(mTargetProvider);
            if (cls != null) {
                Constructor cons = cls.getConstructor();
                cons.setAccessible(true);
                mContentProvider = (ContentProvider) cons.newInstance();
                // set provider's context
                Field field = ContentProvider.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(mContentProvider, getContext());
                // set provider's read permission
                field = ContentProvider.class.getDeclaredField("mReadPermission");
                field.setAccessible(true);
                field.set(mContentProvider, getReadPermission());
                // set provider's write permission
                field = ContentProvider.class.getDeclaredField("mWritePermission");
                field.setAccessible(true);
                field.set(mContentProvider, getWritePermission());
                // set provider's path permission
                field = ContentProvider.class.getDeclaredField("mPathPermissions");
                field.setAccessible(true);
                field.set(mContentProvider, getPathPermissions());

                // mContext and mProviderInfo are only set in attachInfo, so a target built before
                // the framework attaches the proxy gets null values here.
                mContentProvider.attachInfo(mContext, mProviderInfo);
                //provider不会走ContentProvider.attachInfo之后，因此在此实例化完做一下当前provider的onCreate操作。
                mContentProvider.onCreate();
                return mContentProvider;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mContentProvider = null;
        }
        return null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (sAuthority == null) {
            sAuthority = new HashMap<>();
        }
        // Keyed by the runtime class, so each subclass declared in the manifest stores its own
        // authority for getAuthority.
        sAuthority.put(ProviderProxy.this.getClass().getName(), info.authority);
        mContext = context;
        mProviderInfo = info;
        super.attachInfo(context, info);
        // A target already made in the constructor is attached at the same time as the proxy,
        // using the same context and info.
        if (mContentProvider != null) {
            mContentProvider.attachInfo(context, info);
        }
    }

    @Override
    public boolean onCreate() {
        // Delegates to the target only when it exists and already has a context; otherwise reports
        // success, so the proxy itself never fails creation.
        return mContentProvider != null && mContentProvider.getContext() != null ? mContentProvider.onCreate() : true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.query(uri, projection, selection, selectionArgs, sortOrder) : null;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.getType(uri) : null;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.insert(url, initialValues) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.delete(uri, selection, selectionArgs) : 0;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.update(uri, values, selection, selectionArgs) : 0;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.applyBatch(operations)
                : new ContentProviderResult[operations.size()];
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.bulkInsert(uri, values) : 0;
    }

    @Override
    public Bundle call(String method, String request, Bundle args) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.call(method, request, args) : null;
    }

}
