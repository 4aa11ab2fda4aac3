/*
 * Acts as a registered ContentProvider that forwards each call to a target provider named by class
 * name. The constructor tries to build the target at once. If that fails, the first forwarded call
 * loads the class through Globals' class loader, copies this proxy's context and permissions into
 * it by reflection, attaches it with the saved ProviderInfo and runs its onCreate. attachInfo also
 * records each proxy class's authority in a shared static map that getContentUri reads. URIs are
 * therefore available only after that proxy has been attached. Without a target, calls return
 * null, zero or an array of null results.
 */
package com.calbedor.framework.core;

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

import com.calbedor.framework.ui.JavaCalls;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class ProviderProxy extends ContentProvider {

    /**
     * Saved by attachInfo and handed to a lazily built target, so lazy creation needs attachInfo
     * to have run first.
     */
    private Context          mContext;
    private ProviderInfo     mProviderInfo;
    String mTargetProvider; // 实际ContentProvider类名
    ContentProvider          mContentProvider; // 实际ContentProvider
    /**
     * Both maps are static and keyed by the proxy's runtime class name, so all proxy subclasses in
     * the process share them.
     */
    private static HashMap<String, Uri> sContentUri;
    private static HashMap<String, String> sAuthority;
    public static synchronized Uri getContentUri(String type) {
        if (sContentUri == null) {
            synchronized (ProviderProxy.class) {
                if (sContentUri == null) {
                    sContentUri = new HashMap<String, Uri>();
                }
            }
        }
        if (!sContentUri.containsKey(type)) {
            synchronized (ProviderProxy.class) {
                if (!sContentUri.containsKey(type)) {
                    String authority = getAuthority(type);
                    sContentUri.put(type, Uri.parse("content://" + authority));
                }
            }
        } return sContentUri.get(type);
    }
    /**
     * Throws RuntimeException when no authority has been recorded for the key, that is, before
     * that proxy class was attached.
     */
    protected static String getAuthority(String type) {
        if(sAuthority == null || !sAuthority.containsKey(type) || sAuthority.get(type) == null) {
            throw new RuntimeException("The method must call after class instantiated by framework.");
        }
        return sAuthority.get(type);
    }
    /**
     * Any Throwable during instantiation leaves the target null, which defers its creation to
     * getContentProvider.
     */
    public ProviderProxy(String targetProvider) {
        mTargetProvider = targetProvider;
        ContentProvider instance;
        try {
            instance = (ContentProvider) JavaCalls.getInstanceOrThrow(targetProvider);
        } catch (Throwable e) {
            instance = null;
        }
        mContentProvider = instance;
    }

    /**
     * Synchronized, so concurrent calls build at most one target. A failure leaves the target null
     * and returns null, and the next call tries again.
     */
    protected synchronized ContentProvider getContentProvider() {
        if(mContentProvider != null)
            return mContentProvider;
        try {
            Class<?> clazz = Globals.getClassLoader().loadClass(mTargetProvider);
            if (clazz != null) {
                Constructor<?> con = clazz.getConstructor();
                con.setAccessible(true);
                mContentProvider = (ContentProvider) con.newInstance();

                // The target's private ContentProvider fields are set by reflection to the proxy's
                // context, its read and write permissions and its path permissions, so the target
                // carries the proxy's access settings.
                Field field_mContext = ContentProvider.class.getDeclaredField("mContext");
                field_mContext.setAccessible(true);
                field_mContext.set(mContentProvider, getContext());

                Field field_mReadPermission = ContentProvider.class.getDeclaredField("mReadPermission");
                field_mReadPermission.setAccessible(true);
                field_mReadPermission.set(mContentProvider, getReadPermission());

                Field field_mWritePermission = ContentProvider.class.getDeclaredField("mWritePermission");
                field_mWritePermission.setAccessible(true);
                field_mWritePermission.set(mContentProvider, getWritePermission());

                Field field_mPathPermissions = ContentProvider.class.getDeclaredField("mPathPermissions");
                field_mPathPermissions.setAccessible(true);
                field_mPathPermissions.set(mContentProvider, getPathPermissions());

                // Attached with the context and info saved by this proxy's attachInfo; onCreate is
                // then called directly.
                mContentProvider.attachInfo(mContext, mProviderInfo);
                mContentProvider.onCreate();
                return mContentProvider;
            }
        }catch (Exception e) {
            e.printStackTrace();
            mContentProvider = null;
        }return null;
    }
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Records the authority under the runtime class name first, which makes getContentUri
        // usable for this proxy.
        if(sAuthority == null)
            sAuthority = new HashMap<String, String>();
        sAuthority.put(this.getClass().getName(), info.authority);
        mContext = context;
        mProviderInfo = info;
        super.attachInfo(context, info);
        // A target created in the constructor is attached here, which runs its onCreate with the
        // context in place.
        if (mContentProvider != null) {
            mContentProvider.attachInfo(context, info);
        }
    }

    @Override
    public boolean onCreate() {
        // Forwards only to a target that already has a context. A target not yet built is created
        // later on first use, and true is returned now.
        if (mContentProvider != null && mContentProvider.getContext() != null) {
            boolean result = mContentProvider.onCreate();
            return result;
        }
        return true;
    }

    /**
     * Each forwarding method obtains the target through getContentProvider, which may build it on
     * first use.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentProvider cp = getContentProvider();
        if (cp != null) {
            return cp.query(uri, projection, selection, selectionArgs, sortOrder);
        } else {
            return null;
        }
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentProvider cp = getContentProvider();
        if (cp != null) {
            return cp.getType(uri);
        } else {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentProvider cp = getContentProvider();
        if (cp != null) {
            return cp.insert(uri, values);
        } else {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentProvider cp = getContentProvider();
        if (cp != null) {
            return cp.delete(uri, selection, selectionArgs);
        } else {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentProvider cp = getContentProvider();
        if (cp != null) {
            return cp.update(uri, values, selection, selectionArgs);
        } else {
            return 0;
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProvider cp = getContentProvider();
        if (cp != null) {
            return cp.applyBatch(operations);
        } else {
            // Returns one null slot per operation; for example, three operations give an array of
            // length 3 holding nulls.
            return new ContentProviderResult[operations.size()];
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        ContentProvider cp = getContentProvider();
        if (cp != null) {
            return cp.bulkInsert(uri, values);
        } else {
            return 0;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ContentProvider cp = getContentProvider();
        if (cp != null) {
            return cp.call(method, arg, extras);
        } else {
            return null;
        }
    }
}
