/*
 * Exposes analytics and device-id operations through a ContentProvider whose URIs live under an
 * authority read from AppIdProvider. onCreate stores the provider context in LocationState.context
 * and registers thirteen paths on the shared static UriMatcher. The handlers forward ContentValues
 * fields to LocationReporter with that stored context, so onCreate must run first. insert queues
 * an InsertTask and returns at once, while query answers only the two device-id paths with one-row
 * cursors. Global properties and the last location are kept in LocationState.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SkyEyeContentProvider extends ContentProvider{
    static UriMatcher uriMatcher;
    private String authority;

    public SkyEyeContentProvider() {

    }


    final void init(ContentValues contentValues) {
        String appId = contentValues.getAsString("app_id");
        String channelId = contentValues.getAsString("channel_id");
        LocationReporter.init(LocationState.context, appId, channelId);
    }

    final void startLocation() {
    }

    /**
     * getAsBoolean gives null for a missing key, and unboxing that into a boolean throws
     * NullPointerException, so both flags are required; the same holds for the flags in onPause
     * and onPageEnd and the doubles in setLocation.
     */
    final void onResume(ContentValues contentValues) {
        String pageName = contentValues.getAsString("page_name");
        boolean isFromInterface = contentValues.getAsBoolean("is_from_interface");
        boolean isRecreateByRotation = contentValues.getAsBoolean("is_recreate_by_rotation");
        LocationReporter.onResume(LocationState.context, pageName, isFromInterface, isRecreateByRotation);
    }

    final void onPause(ContentValues contentValues) {
        String pageName = contentValues.getAsString("page_name");
        boolean isFromInterface = contentValues.getAsBoolean("is_from_interface");
        LocationReporter.onPause(LocationState.context, pageName, isFromInterface);
    }

    final void onPageStart(ContentValues contentValues) {
        String pageName = contentValues.getAsString("page_name");
        // page_name is removed so the remaining entries become the page properties; this changes
        // the caller's ContentValues.
        contentValues.remove("page_name");
        HashMap<String, Object> properties = this.toMap(contentValues);
        LocationReporter.onPageStart(LocationState.context, pageName, properties);
    }

    final void onPageEnd(ContentValues contentValues) {
        String pageName = contentValues.getAsString("page_name");
        boolean isRecreateByRotation = contentValues.getAsBoolean("is_recreate_by_rotation");
        // Both control keys are stripped before toMap, e.g. {page_name=Home,
        // is_recreate_by_rotation=false, tab=2} leaves properties {tab=2}.
        contentValues.remove("is_recreate_by_rotation");
        contentValues.remove("page_name");
        HashMap<String, Object> properties = this.toMap(contentValues);
        LocationReporter.onPageEnd(LocationState.context, pageName, properties, isRecreateByRotation);
    }

    final void onEvent(ContentValues contentValues) {
        String eventId = contentValues.getAsString("event_id");
        String eventLabel = contentValues.getAsString("event_label");
        // event_id and event_label are dropped so only the extra properties reach the map.
        contentValues.remove("event_id");
        contentValues.remove("event_label");
        HashMap<String, Object> properties = this.toMap(contentValues);
        LocationReporter.onEvent(LocationState.context, eventId, eventLabel, properties);
    }

    final void onError(ContentValues contentValues) {
        String error = contentValues.getAsString("error");
        LocationReporter.onError(LocationState.context, error);
    }

    final void setGlobal(ContentValues contentValues) {
        Set<String> keys = contentValues.keySet();

        String key;
        // The put sits in the for-update clause, so each key read by next() in the body is copied
        // with its value into LocationState.globals before the next hasNext test.
        for(Iterator<String> iterator = keys.iterator(); iterator.hasNext(); LocationState.globals.put(key, contentValues.get(key))) {
            key = iterator.next();
        }
    }

    final void removeGlobal(ContentValues contentValues) {
        String key = contentValues.getAsString("key");
        if (LocationState.globals.containsKey(key)) {
            LocationState.globals.remove(key);
        }
    }

    final void setLocation(ContentValues contentValues) {
        double longitude = contentValues.getAsDouble("longitude");
        double latitude = contentValues.getAsDouble("latitude");
        // The fix is reported with the current time and a constant 1, then cached as a Location
        // with provider name "skyeye". The two currentTimeMillis calls are separate, so the cached
        // time may differ from the reported one by a few milliseconds.
        LocationReporter.setLocation(LocationState.context, longitude, latitude, System.currentTimeMillis(), 1);
        LocationState.lastLocation = new Location("skyeye");
        LocationState.lastLocation.setLatitude(latitude);
        LocationState.lastLocation.setLongitude(longitude);
        LocationState.lastLocation.setTime(System.currentTimeMillis());
    }

    /**
     * A null input yields an empty map with capacity 5; otherwise each key is copied with its raw
     * value, e.g. {tab=2, ref=home} maps to the same two entries.
     */
    private HashMap<String, Object> toMap(ContentValues contentValues) {
        if (null == contentValues) {
            return new HashMap<>(5);
        }
        else {
            Set<String> keys = contentValues.keySet();
            int size = null == keys?0:keys.size();
            HashMap<String, Object> map = new HashMap<>(size);
            Iterator<String> iterator = keys.iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, contentValues.get(key));
            }

            return map;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @androidx.annotation.Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Only the device-id paths have MIME types; with authority a.b, code 10 gives
        // vnd.android.cursor.dir/vnd.a.b.get_device_id. Unregistered URIs match -1 and return
        // null.
        switch(uriMatcher.match(uri)) {
            case 10:
                return "vnd.android.cursor.dir/vnd." + this.authority + "." + "get_device_id";
            case 13:
                return "vnd.android.cursor.dir/vnd." + this.authority + "." + "get_old_device_id";
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable final ContentValues values) {
        if(values == null) {
            return null;
        }
        // Work is handed to AppUtils2.execute, so the caller gets null immediately and cannot
        // learn whether the task succeeded.
        AppUtils2.execute(new InsertTask(this, uri, values));
        return null;
    }

    @Override
    public boolean onCreate() {
        LocationState.context = this.getContext();
        this.authority = AppIdProvider.getAuthority(this.getContext());
        // The codes 1 to 13 are what getType and query switch on; changing a path or number here
        // requires matching changes there.
        uriMatcher.addURI(this.authority, "init", 1);
        uriMatcher.addURI(this.authority, "on_resume", 2);
        uriMatcher.addURI(this.authority, "on_pause", 3);
        uriMatcher.addURI(this.authority, "on_page_start", 4);
        uriMatcher.addURI(this.authority, "on_page_end", 5);
        uriMatcher.addURI(this.authority, "on_event", 6);
        uriMatcher.addURI(this.authority, "on_error", 7);
        uriMatcher.addURI(this.authority, "set_global", 8);
        uriMatcher.addURI(this.authority, "remove_global", 9);
        uriMatcher.addURI(this.authority, "get_device_id", 10);
        uriMatcher.addURI(this.authority, "start_location", 11);
        uriMatcher.addURI(this.authority, "set_location", 12);
        uriMatcher.addURI(this.authority, "get_old_device_id", 13);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MatrixCursor cursor;
        String id;
        // Each device-id path returns a one-column cursor named after the path with a single row,
        // so a caller reads column 0 of the first row; other codes return null.
        switch(uriMatcher.match(uri)) {
            case 10:
                // 返回 deviceid
                id = LocationReporter.getDeviceId(LocationState.context);
                cursor = new MatrixCursor(new String[]{"get_device_id"});
                cursor.addRow(new Object[]{id});
                return cursor;
            case 13:
                id = DeviceIdentifier.getLegacyDeviceId(LocationState.context);
                cursor = new MatrixCursor(new String[]{"get_old_device_id"});
                cursor.addRow(new Object[]{id});
                return cursor;
            default:
                return null;
        }
    }

    @Override
    public int update(@NonNull Uri uri, @androidx.annotation.Nullable ContentValues values, @androidx.annotation.Nullable String selection, @androidx.annotation.Nullable String[] selectionArgs) {
        return 0;
    }

    static {
        // UriMatcher(-1) sets NO_MATCH as the root code, which is why unknown URIs fall to the
        // default branches.
        uriMatcher = new UriMatcher(-1);
    }
}
