/*
 * Content provider over one SQLite database for the favorites, footprint and market-favorites
 * tables. Each URI path is registered with a code that getTableName turns back into a table name,
 * and both database handles and the authority come from DatabaseHelper.
 */
package com.pingan.mini.pgmini.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pingan.mini.sdk.common.db.BaseProvider;

/**
 * 应用内收藏、足迹和市场收藏表的ContentProvider
 */
public class PAMinaProvider extends BaseProvider {
    @Override
    protected String getTableName(Uri uri) {
        // A URI ending in mina_footstep matches 12 and yields t_footstep; an unmatched URI yields
        // null.
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 11:
                return "t_favor";
            case 12:
                return "t_footstep";
            case 13:
                return "t_market_favor";
        }
        return null;
    }

    @Override
    protected SQLiteDatabase getReadableDb() {
        return DatabaseHelper.getInstance(getContext()).getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDb() {
        return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    protected void initUriMatcher() {
        // These codes must stay in step with the switch in getTableName.
        addUri("mina_favor", 11);
        addUri("mina_footstep", 12);
        addUri("mina_market_favor", 13);
    }

    @Override
    protected String getAuthority(Context context) {
        return DatabaseHelper.getAuthority(context);
    }
}
