package com.calbedor.framework.handler;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.calbedor.framework.core.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StubProviderTest {

    /** A plugin's provider, answering with the uri it was asked for. */
    public static class PluginProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"uri"});
            cursor.addRow(new Object[]{uri.toString()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aQueryThroughTheHostAuthorityReachesThePluginsProvider() {
        Application app = RuntimeEnvironment.getApplication();
        Globals.setApplication(app);
        Robolectric.setupContentProvider(StubProvider.class, app.getPackageName() + ".stub.provider");
        Robolectric.setupContentProvider(PluginProvider.class, "com.example.plugin.items");

        Uri stubUri = StubProvider.replaceUri(Uri.parse("content://com.example.plugin.items/list/3"));
        assertEquals("content://" + app.getPackageName() + ".stub.provider/com.example.plugin.items/list/3",
                stubUri.toString());
        Cursor cursor = app.getContentResolver().query(stubUri, null, null, null, null);

        cursor.moveToFirst();
        assertEquals("content://com.example.plugin.items/list/3", cursor.getString(0));
        cursor.close();
    }
}
