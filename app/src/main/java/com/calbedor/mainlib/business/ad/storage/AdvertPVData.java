/*
 * Row model and schema for the ad exposure table. The static column sets tell the AbsData base
 * which columns to read as string, int or long. BUILDER creates the table for the shared
 * DatabaseHelper that AdvertInfoProvider opens, and getContentUri gives the table's URI under
 * MasterProvider's URI, which AdvertDBHelper and getBaseUri use.
 */
package com.calbedor.mainlib.business.ad.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.calbedor.mainlib.common.provider.AbsData;
import com.calbedor.mainlib.common.provider.DatabaseHelper;
import com.calbedor.mainlib.common.provider.MasterProvider;
import com.calbedor.mainlib.common.provider.SQLUtility;

import java.util.HashSet;

/**
 * 曝光数据
 */
public class AdvertPVData extends AbsData implements IAdvertBaseColumns {
    static final String CONTENT_NAME = "advertpv";
    static final String TABLE_NAME = CONTENT_NAME;

    /**
     * Type sets filled once in the static block and shared by every instance; COLUMNS_BOOL stays
     * empty, so no column is read as boolean.
     */
    private static final HashSet<String> COLUMNS_INT = new HashSet<String>();
    private static final HashSet<String> COLUMNS_STR = new HashSet<String>();
    private static final HashSet<String> COLUMNS_LONG = new HashSet<String>();
    private static final HashSet<String> COLUMNS_BOOL = new HashSet<String>();
    private static Uri sContentUri = null;

    static {
        COLUMNS_STR.add(PVID);
        COLUMNS_LONG.add(START_TIME);
        COLUMNS_LONG.add(END_TIME);
        COLUMNS_INT.add(PV_TYPE);
        // The row id is typed as int, so it is read as an int column rather than a long.
        COLUMNS_INT.add(_ID);
        COLUMNS_STR.add(IMAGE_TYPE);
    }

    public AdvertPVData(Cursor cursor) {
        // Reads the current cursor row; the caller positions and closes the cursor.
        super(cursor, true, COLUMNS_STR, COLUMNS_INT, COLUMNS_LONG, COLUMNS_BOOL);
    }

    public AdvertPVData() {
        super(true, COLUMNS_STR, COLUMNS_INT, COLUMNS_LONG, COLUMNS_BOOL);
    }

    static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.AbsDBBuilder(TABLE_NAME) {
        @Override
        public void createTable(Context context, SQLiteDatabase db) {
            final StringBuilder builder = new StringBuilder();
            // Columns follow IAdvertBaseColumns. Every column except imagetype is NOT NULL, so a
            // row lacking pvid, either time or pv_type does not meet the schema.
            builder.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            builder.append(PVID).append(" TEXT NOT NULL, ");
            builder.append(START_TIME).append(" LONG NOT NULL, ");
            builder.append(END_TIME).append(" LONG NOT NULL, ");
            builder.append(PV_TYPE).append(" INT NOT NULL, ");
            builder.append(IMAGE_TYPE).append(" TEXT");
            SQLUtility.createTable(db, TABLE_NAME, builder.toString());
        }
    };

    public static Uri getContentUri() {
        // Built on first use and cached in a static. MasterProvider's URI with "advertpv"
        // appended, e.g. ".../advertpv".
        if (sContentUri == null) {
            sContentUri = Uri.withAppendedPath(MasterProvider.getContentUri(), CONTENT_NAME);
        }
        return sContentUri;
    }

    @Override
    protected Uri getBaseUri() {
        return getContentUri();
    }
}
