/*
 * Static helpers that move ad page-view records through the content resolver. insertAdvertPv turns
 * entities into rows and bulk-inserts them, getNewPvItems reads back up to a given number of rows
 * through the provider's limit parameter, and deleteAdvertPv removes rows by id.
 */
package com.calbedor.advertlib.common.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.mainlib.common.provider.SQLUtility;
import com.calbedor.mainlib.common.util.MoreCloseables;

import java.util.ArrayList;

public class AdvertDBHelper implements IAdvertBaseColumns  {

    private static final String LOG_TAG = "AdvertDBHelper";
	
	/**
	 * Items with a null or empty pvid are skipped because the pvid column is NOT NULL; -1 comes
	 * back when items is null or nothing is left to insert, otherwise the bulkInsert count.
	 */
	public static long insertAdvertPv(ContentResolver cr,AdvertPVEntity... items) {
        long result = -1;
        if (items != null) {
            ArrayList<ContentValues> values = new ArrayList<ContentValues>();
            for (int i = 0; i < items.length; i++) {
                AdvertPVEntity item = items[i];
                if (item != null) {
                    if (item.pvid != null && !"".equals(item.pvid)) {
                        ContentValues value = new ContentValues();
                        value.put(AdvertPVData.START_TIME, item.startTime);
                        value.put(AdvertPVData.END_TIME, item.endTime);
                        value.put(AdvertPVData.PVID, item.pvid);
                        value.put(AdvertPVData.PV_TYPE, item.type);
                        value.put(AdvertPVData.IMAGE_TYPE, item.imgType);
                        values.add(value);
                    }
                }
            }
            if (values.size() > 0) {
                result = cr.bulkInsert(AdvertPVData.getContentUri(),
                        values.toArray(new ContentValues[values.size()]));
            }
        }
        return result;
    }
	
	/**
	 * Builds an "_id IN ( ... )" clause from the ids and returns the deleted count; the provider
	 * ignores deletes from other processes and reports 0 for them.
	 */
	public static int deleteAdvertPv(ContentResolver cr ,Object[] ids) {
        String where = SQLUtility.getSelectionWithTemplete("%s IN ( %s )",
                AdvertPVData._ID, SQLUtility.genInValue(ids));
        return cr.delete(AdvertPVData.getContentUri(), where, null);
    }
	public static ArrayList<AdvertPVData> getNewPvItems(ContentResolver cr , int limit){
		Uri pvuri = AdvertPVData.getContentUri();
		Cursor cursor = null;
		ArrayList<AdvertPVData> result = new ArrayList<AdvertPVData>();
		
		Uri.Builder uriBuilder = pvuri.buildUpon();
		// AdvertInfoProvider.query passes this parameter to SQLite as the LIMIT clause, so with
		// limit 20 at most 20 rows come back.
		uriBuilder.appendQueryParameter(AdvertInfoProvider.PARAM_RAW_LIMIT, String.valueOf(limit));
		pvuri = uriBuilder.build();
		try {
            cursor = cr.query(pvuri, 
                    null, null, null, null);
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it past the last row, so the loop adds
                // nothing and an empty list is returned.
                cursor.moveToFirst();
            }
            while (cursor != null && !cursor.isAfterLast()) {
            	AdvertPVData pvData = new AdvertPVData(cursor);
                result.add(pvData);
                cursor.moveToNext();
            }
        } finally {
            MoreCloseables.closeQuietly(LOG_TAG, cursor);
        }
		
		return result;
	}
	
}
