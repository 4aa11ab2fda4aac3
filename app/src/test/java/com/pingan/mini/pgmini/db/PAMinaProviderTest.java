package com.pingan.mini.pgmini.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PAMinaProviderTest {

    private static int count(ContentResolver resolver, Uri uri, String appId) {
        Cursor cursor = resolver.query(uri, null, DatabaseHelper.COLUMN_APP_ID + "=?", new String[]{appId}, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void favoriteIsStoredAndRemovedPerTable() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri favor = DatabaseHelper.getUri(app, "mina_favor");
        Uri footstep = DatabaseHelper.getUri(app, "mina_footstep");

        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_APP_ID, "mina-42");
        values.put(DatabaseHelper.COLUMN_APP_NAME, "Parking");
        values.put(DatabaseHelper.COLUMN_TIME, 1L);
        assertTrue(resolver.insert(favor, values) != null);

        assertEquals(1, count(resolver, favor, "mina-42"));
        assertEquals(0, count(resolver, footstep, "mina-42"));

        resolver.delete(favor, DatabaseHelper.COLUMN_APP_ID + "=?", new String[]{"mina-42"});
        assertEquals(0, count(resolver, favor, "mina-42"));
    }

    @Test
    public void rejectedInsertReturnsNoUri() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri favor = DatabaseHelper.getUri(app, "mina_favor");

        ContentValues values = new ContentValues();
        values.put("_id", 7L);
        values.put(DatabaseHelper.COLUMN_APP_ID, "mina-7");
        assertTrue(resolver.insert(favor, values) != null);
        // the same row id again conflicts with the stored row
        assertNull(resolver.insert(favor, values));
        assertEquals(1, count(resolver, favor, "mina-7"));
        // a batch counts only the rows it stored
        ContentValues other = new ContentValues();
        other.put(DatabaseHelper.COLUMN_APP_ID, "mina-8");
        assertEquals(1, resolver.bulkInsert(favor, new ContentValues[]{values, other}));
    }
}
