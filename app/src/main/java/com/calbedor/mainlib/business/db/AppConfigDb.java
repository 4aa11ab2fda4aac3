/*
 * Lazily created singleton that keeps configuration JSON in the appconfig table, keyed by a key
 * and an integer type, through the shared plugin database helper inherited from PluginDB. add
 * inserts a row, getTimestamp maps each key of a type to its timestamp, and three readers parse
 * the json column of matching rows as arrays of objects. Database and JSON errors are caught
 * inside each method, so callers get empty or partial results instead of exceptions.
 */
package com.calbedor.mainlib.business.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.mainlib.common.bean.ChooseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class AppConfigDb extends PluginDB {

    private static AppConfigDb mAppConfigDb;

    private AppConfigDb() {

    }

    public static synchronized AppConfigDb getInstance() {
        if (mAppConfigDb == null) {
            mAppConfigDb = new AppConfigDb();
        }
        return mAppConfigDb;
    }

    /**
     * Inserts without checking for an existing key and type, so repeated calls add duplicate rows;
     * the readers then combine entries from every matching row.
     */
    public void add(String sign, String jsonarray, long timestamp, int type) {

        SQLiteDatabase db;
        db = getPluginDBOpenHelperInstance().getWritableDatabase();
        try {
            db.execSQL(
                    "insert into appconfig (key, json,timestamp,type) values (?,?,?,?)",
                    new Object[]{sign, jsonarray, timestamp, type});

        } catch (Exception e) {
            // A failed insert is only printed, never reported to the caller.
            e.printStackTrace();
        }
    }

    public void deleteByKey(String key, int type) {

        SQLiteDatabase db;
        db = getPluginDBOpenHelperInstance().getWritableDatabase();
        try {
            // Removes every row that matches both key and type; errors are swallowed.
            db.execSQL("delete from appconfig where key=? and type=? ",
                    new String[]{key, type + ""});
        } catch (Exception e) {

        }

    }

    public Map<String, Long> getTimestamp(int type) {
        Cursor cursor = null;
        SQLiteDatabase db;
        db = getPluginDBOpenHelperInstance().getWritableDatabase();
        Map<String, Long> maps = new HashMap<String, Long>();
        try {
            cursor = db.rawQuery(
                    "select key,timestamp from appconfig where type=?",
                    new String[]{type + ""});
            while (cursor.moveToNext()) {
                // If a key appears in several rows, the row read last overwrites the earlier
                // timestamp in the map.
                maps.put(cursor.getString(0), cursor.getLong(1));
            }
            // Closed here on success; the finally block closes the cursor when an exception cut
            // the loop short.
            cursor.close();
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return maps;
    }

    public ArrayList<ChooseEntity> getConfig(String key, int type) {
        ArrayList<ChooseEntity> list = new ArrayList<ChooseEntity>();
        Cursor cursor = null;
        SQLiteDatabase db;
        db = getPluginDBOpenHelperInstance().getWritableDatabase();
        try {
            cursor = db.rawQuery(
                    "select json from appconfig where key=? and type=?",
                    new String[]{key, type + ""});

            while (cursor.moveToNext()) {
                // Malformed JSON, or an object without "name" or "value", throws and ends parsing,
                // so the list keeps only the entities built before that point.
                JSONArray array = new JSONArray(cursor.getString(0));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject items = array.getJSONObject(i);
                    ChooseEntity entity = new ChooseEntity();
                    entity.setName(items.getString("name"));
                    entity.setSid(items.getString("value"));
                    // optString yields an empty string when "type" is absent, so a missing type
                    // does not stop parsing here.
                    entity.setType(items.optString("type"));
                    list.add(entity);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public ArrayList<ChooseEntity> getConfigForCarFilter(String key, int type) {
        ArrayList<ChooseEntity> list = new ArrayList<ChooseEntity>();
        Cursor cursor = null;
        SQLiteDatabase db;
        db = getPluginDBOpenHelperInstance().getWritableDatabase();
        try {
            cursor = db.rawQuery(
                    "select json from appconfig where key=? and type=?",
                    new String[]{key, type + ""});

            while (cursor.moveToNext()) {
                JSONArray array = new JSONArray(cursor.getString(0));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject items = array.getJSONObject(i);
                    ChooseEntity entity = new ChooseEntity();
                    entity.setName(items.getString("name"));
                    String value = items.getString("value");
                    // Entries whose value is "0" or "0|0" are skipped, for example
                    // {"name":"All","value":"0"} adds nothing, even though a name was already set
                    // on the discarded entity.
                    if ("0".equals(value) || "0|0".equals(value))
                        continue;
                    entity.setSid(value);
                    // Unlike getConfig, a missing "type" throws here and ends parsing.
                    entity.setType(items.getString("type"));
                    list.add(entity);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public ArrayList<String> getConfigForName(String key, int type) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db;
        db = getPluginDBOpenHelperInstance().getWritableDatabase();
        try {
            cursor = db.rawQuery(
                    "select json from appconfig where key=? and type=?",
                    new String[]{key, type + ""});
            while (cursor.moveToNext()) {
                JSONArray array = new JSONArray(cursor.getString(0));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject items = array.getJSONObject(i);
                    // Collects only the names, in row order and then array order.
                    list.add(items.getString("name"));
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
