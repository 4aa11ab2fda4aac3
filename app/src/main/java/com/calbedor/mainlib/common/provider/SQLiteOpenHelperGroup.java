/*
 * Holds one SQLiteOpenHelper per account string, created on first request through the
 * HelperCreator and then cached in a map. Callers reach databases only through the account-taking
 * getters. The inherited no-argument getters and the create and upgrade callbacks throw
 * UnsupportedOperationException. close() closes every cached helper and then the group itself.
 */
package com.calbedor.mainlib.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class SQLiteOpenHelperGroup extends SQLiteOpenHelper {

    private final Context mContext;
    private final HelperCreator mCreator;
    private final HashMap<String, SQLiteOpenHelper> mHelpers;

    public interface HelperCreator{
        SQLiteOpenHelper createHelper(Context context, String account);
    }

    public SQLiteOpenHelperGroup(Context context, HelperCreator creator) {
        // Passing no database name means the group itself never names a file; it serves only as a
        // container for the per-account helpers.
        super(context, null, null, 1);
        mContext = context;
        mCreator = creator;
        mHelpers = new HashMap<String, SQLiteOpenHelper>();
    }

    /**
     * Synchronized, so concurrent first requests for one account create a single helper; later
     * calls return the cached helper.
     */
    public synchronized SQLiteOpenHelper getHelper(final String account){
        SQLiteOpenHelper helper = mHelpers.get(account);
        if( helper == null ){
            helper = mCreator.createHelper(mContext, account);
            mHelpers.put(account, helper);
        }
        return helper;
    }

    public SQLiteDatabase getWritableDatabase(String account) {
        return getHelper(account).getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase(String account) {
        return getHelper(account).getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized void close() {
        // Closes every helper created so far; they stay in the map, so getHelper returns the same
        // instances afterwards.
        for( SQLiteOpenHelper helper: mHelpers.values() ){
            helper.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new UnsupportedOperationException();
    }

}
