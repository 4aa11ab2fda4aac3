/*
 * Singleton access to an "appconfig" table whose rows carry a key, a type, a JSON text and a
 * timestamp. add inserts a row, deleteByKey removes rows by key and type, and getTimestamp maps
 * each key of a type to its timestamp. getConfig and getConfigForName parse the stored JSON arrays
 * into entities or names. All database work goes through the shared helper from BaseDb, and every
 * method swallows exceptions instead of passing them on.
 */
package com.miravex.autohome.common.helper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.common.bean.ChooseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App基本配置项Db
 */
public class AppConfigDb extends BaseDb
{
    private static AppConfigDb mAppConfigDb = null;

    public static synchronized AppConfigDb getInstance()
    {
        if (null == mAppConfigDb)
        {
            mAppConfigDb = new AppConfigDb();
        }
        return mAppConfigDb;
    }

    private AppConfigDb()
    {
    }

    /**
     * 增加一个参数数
     * 
     * @param key
     * @param json
     * @param timestamp
     * @param type
     */
    public void add(String key, String json, long timestamp, int type)
    {
        // This is a plain insert, so to replace a stored value call deleteByKey first; if the
        // table allows duplicates, the readers below merge every matching row.
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();

        try
        {
            db.execSQL(
                    "insert into appconfig (key, json,timestamp,type) values (?,?,?,?)",
                    new Object[]
                    { key, json, timestamp, type });
        }
        catch (Exception e)
        {
            // A failed insert is only printed; the caller gets no signal.
            e.printStackTrace();
        }

    }

    /**
     * 删除一个配置参数数
     * 
     * @param key
     * @param type
     */
    public void deleteByKey(String key, int type)
    {
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        try
        {
            // Any failure is silently ignored, so a missing row and a failed delete look the same
            // to the caller.
            db.execSQL("delete from appconfig where key=? and type=? ", new String[]
            { key, type + "" });
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 获取所有key对应的时间戳
     */
    public Map<String, Long> getTimestamp(int type)
    {
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();

        Map<String, Long> map = new HashMap<String, Long>();
        Cursor cursor = null;

        try
        {
            // The int type is bound as a string argument, the same way as in the other queries.
            cursor = db.rawQuery("select key,timestamp from appconfig where type=?", new String[]
            { type + "" });
            while (cursor.moveToNext())
            {
                // If several rows share a key, the one read last overwrites the earlier timestamps
                // in the map.
                map.put(cursor.getString(0), cursor.getLong(1));
            }
            // Closing inside try covers the normal path; the finally block closes the cursor only
            // when an exception skipped this line.
            cursor.close();
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        // On error the map holds whatever was read before the failure, possibly nothing.
        return map;
    }

    /**
     * 获取制定的配置参数结果
     * 
     * @param key
     * @param type
     */
    public ArrayList<ChooseEntity> getConfig(String key, int type)
    {
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();

        Cursor cursor = null;
        ArrayList<ChooseEntity> list = new ArrayList<ChooseEntity>();
        try
        {
            // Each matching row's json must be a JSON array of objects with "name", "value" and
            // "type" strings; for example [{"name":"A","value":"1","type":"x"}] yields one entity
            // with name A, sid 1 and type x.
            cursor = db.rawQuery("select json from appconfig where key=? and type=?", new String[]
            { key, type + "" });

            JSONArray array = null;
            while (cursor.moveToNext())
            {
                // A parse error or a missing field jumps to the empty catch, so the list keeps
                // only the entities built before the failure.
                array = new JSONArray(cursor.getString(0));
                JSONObject jsonObject = null;
                for (int i = 0; i < array.length(); i++)
                {
                    jsonObject = array.getJSONObject(i);
                    ChooseEntity chooseEntity = new ChooseEntity();
                    chooseEntity.setName(jsonObject.getString("name"));
                    chooseEntity.setSid(jsonObject.getString("value"));
                    chooseEntity.setType(jsonObject.getString("type"));
                    list.add(chooseEntity);
                }
            }
            cursor.close();
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Runs the same query as getConfig but collects only each object's "name", with the same
     * partial-result behaviour on bad JSON.
     */
    public ArrayList<String> getConfigForName(String key, int type)
    {
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();

        Cursor cursor = null;
        ArrayList<String> list = new ArrayList<String>();
        try
        {
            cursor = db.rawQuery("select json from appconfig where key=? and type=?", new String[]
            { key, type + "" });

            JSONArray array = null;
            while (cursor.moveToNext())
            {
                array = new JSONArray(cursor.getString(0));
                JSONObject jsonObject = null;
                for (int i = 0; i < array.length(); i++)
                {
                    jsonObject = array.getJSONObject(i);
                    list.add(jsonObject.getString("name"));
                }
            }
            cursor.close();
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return list;
    }

}
