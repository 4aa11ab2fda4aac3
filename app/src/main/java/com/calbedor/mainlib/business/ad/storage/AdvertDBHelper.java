/*
 * Static helpers that reach the ad exposure table through a ContentResolver and AdvertPVData's
 * content URI rather than opening the database. Callers can insert one exposure row, read a
 * limited batch of rows, and delete rows by their ids.
 */
package com.calbedor.mainlib.business.ad.storage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calbedor.mainlib.common.provider.SQLUtility;
import com.calbedor.mainlib.common.util.MoreCloseables;

import java.util.ArrayList;

/**
 * 封装常用的操作
 */
public class AdvertDBHelper implements IAdvertBaseColumns {

    private static final String LOG_TAG = "AdvertDBHelper";

    public static long insertAdvertPv(ContentResolver resolver, String pvid, long starttime, long endtime, int type, String imagetype) {
        final Uri pvuri = AdvertPVData.getContentUri();
        final ContentValues values = new ContentValues();

        values.put(AdvertPVData.START_TIME, starttime);
        values.put(AdvertPVData.END_TIME, endtime);
        values.put(AdvertPVData.PVID, pvid);
        values.put(AdvertPVData.PV_TYPE, type);
        values.put(AdvertPVData.IMAGE_TYPE, imagetype);

        final Uri uri = resolver.insert(pvuri, values);
        // The new row id is parsed from the returned URI. When the provider gives no URI, -1 is
        // returned; the provider does that when its insert yields a row id not above zero.
        return (uri != null) ? ContentUris.parseId(uri) : -1;
    }

    /*
     * 删除指定id的数据
     */
    public static int deleteAdvertPv(ContentResolver resolver, Object[] ids) {
        final Uri pvuri = AdvertPVData.getContentUri();
        // Builds a clause of the form "_id IN ( ... )" from the ids. AdvertInfoProvider.delete
        // returns 0 without deleting for callers in another process.
        final String where = SQLUtility.getSelectionWithTemplete("%s IN ( %s )", AdvertPVData._ID, SQLUtility.genInValue(ids));
        return resolver.delete(pvuri, where, null);
    }

    public static ArrayList<AdvertPVData> getNewPvItems(ContentResolver resolver, int limit) {
        final Uri pvuri = AdvertPVData.getContentUri();
        Cursor cursor = null;
        final ArrayList<AdvertPVData> items = new ArrayList<AdvertPVData>();
        Uri.Builder builder = pvuri.buildUpon();
        // The limit travels as a URI query parameter, which AdvertInfoProvider.query passes on as
        // the SQL LIMIT. For example, limit 20 gives ".../advertpv?limit=20". No order is
        // requested.
        builder.appendQueryParameter(AdvertInfoProvider.PARAM_RAW_LIMIT, String.valueOf(limit));

        Uri newpvUri = builder.build();

        try {
            cursor = resolver.query(newpvUri, null, null, null, null);
            AdvertPVData item = null;
            if (cursor != null) {
                // Each row becomes one AdvertPVData. The cursor is closed in finally even if
                // reading throws, and an empty list is returned when the query gives no cursor.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    item = new AdvertPVData(cursor);
                    items.add(item);
                }
            }
        } finally {
            MoreCloseables.closeQuietly(LOG_TAG, cursor);
        }
        return items;
    }
}
