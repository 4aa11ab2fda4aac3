/*
 * Stores and looks up data-provider configuration rows in the rn_dp_config table, keyed by uri.
 * saveConfigData flattens an AHRNDataConfig into one row per PBean and per DBean through
 * convertDataProviderConfigList, replaces any row that has the same uri, and then closes the
 * database. queryConfig reopens it lazily through getDb and returns the row for one uri. The
 * singleton and its cached mDatabase handle are the state shared between calls.
 */
package com.calbedor.mainlib.business.reactnative.base.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.reactnative.base.storage.dataprovider.AHRNDataConfig;
import com.calbedor.mainlib.business.reactnative.base.storage.dataprovider.AHRNDataProviderConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储数据配置
 */
public class RNConfigDAO {

    /**
     * Written to the type column: TYPE_P for rows built from PBean entries, TYPE_D for rows built
     * from DBean entries.
     */
    public static final String TYPE_P = "p";
    public static final String TYPE_D = "d";

    public static final String TYPE_VIO_R = "r";
    public static final String TYPE_VIO_O = "o";
    private SQLiteDatabase mDatabase = null;
    private Context context;
    private static RNConfigDAO mConfigDao;

    private RNConfigDAO(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so only one DAO is created; the first caller's context is the one kept for
     * opening the database.
     */
    public static synchronized RNConfigDAO getInstance(Context context) {
        if (null == mConfigDao) {
            mConfigDao = new RNConfigDAO(context);
        }
        return mConfigDao;
    }

    /**
     * Caches the writable handle. Once saveConfigData closes and clears it, the next call opens a
     * new one.
     */
    public SQLiteDatabase getDb() {
        if (mDatabase == null) {
            mDatabase = AHRNDbHelper.getInstance(context).getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * 存储配置的从数据
     */
    public boolean saveConfigData(AHRNDataConfig dataConig) {
        // A null config returns false without opening the database.
        if (null == dataConig) {
            return false;
        }
        if (mDatabase == null) {
            mDatabase = this.getDb();
        }
        try {
            // 将AHRNDataConfig 转换为AHRNDataProviderConfig
            List<AHRNDataProviderConfig> providerList = convertDataProviderConfigList(dataConig);
            for (AHRNDataProviderConfig dataProviderConfig : providerList) {
                // Delete-then-insert per uri acts as a replace, so two entries with the same uri
                // in one config leave only the later one stored.
                mDatabase.execSQL("delete from " + AHRNDbHelper.TABLE_RN_DP_CONFIG + " where uri=?", new String[]{String.valueOf(dataProviderConfig.getUri())});
                mDatabase.execSQL("insert into " + AHRNDbHelper.TABLE_RN_DP_CONFIG + "(module,uri,type,via,action,params,version) values(?,?,?,?,?,?,?)",
                        new Object[]{dataProviderConfig.getModule()
                                , dataProviderConfig.getUri()
                                , dataProviderConfig.getType()
                                , dataProviderConfig.getVia()
                                , dataProviderConfig.getAction()
                                , dataProviderConfig.getParams()
                                , dataProviderConfig.getVersion()
                        });
            }
            // True only after every row is written. An exception part-way keeps the rows already
            // written and returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, leaving mDatabase null so the next operation reopens through
            // getDb.
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        }
        return false;
    }

    /**
     * 解析转换为 {@link AHRNDataProviderConfig} list
     */
    public List<AHRNDataProviderConfig> convertDataProviderConfigList(AHRNDataConfig dataConig) {
        // PBean rows carry action and params with an empty via, DBean rows carry via with empty
        // action and params, and both take module and version from the parent. For example, 2
        // PBeans and 1 DBean yield 3 rows, PBeans first; empty or null lists add nothing.
        List<AHRNDataConfig.PBean> pBeans = dataConig.getP();
        List<AHRNDataConfig.DBean> dBeans = dataConig.getD();
        List<AHRNDataProviderConfig> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(pBeans)) {
            for (AHRNDataConfig.PBean p : pBeans) {
                AHRNDataProviderConfig dataProviderConfig = new AHRNDataProviderConfig(dataConig.getModule(),
                        p.getUri(),
                        p.getAction(),
                        p.getParams(),
                        RNConfigDAO.TYPE_P,
                        "", dataConig.getVersion());
                list.add(dataProviderConfig);
            }
        }
        if (!CollectionUtils.isEmpty(dBeans)) {
            for (AHRNDataConfig.DBean d : dBeans) {
                AHRNDataProviderConfig dataProviderConfig = new AHRNDataProviderConfig(dataConig.getModule(),
                        d.getUri(),
                        "",
                        "",
                        RNConfigDAO.TYPE_D,
                        d.getVia(), dataConig.getVersion());
                list.add(dataProviderConfig);
            }
        }
        return list;
    }

    /**
     * The handle is left open here, unlike in saveConfigData, and is reused by later calls.
     */
    public AHRNDataProviderConfig queryConfig(String url) {
        Cursor cursor = null;
        if (mDatabase == null) {
            mDatabase = this.getDb();
        }
        AHRNDataProviderConfig providerConfig = null;
        try {
            // If several rows shared a uri, the loop would keep the last one. The method returns
            // null when no row matches or an exception occurs, and the cursor is closed in finally
            // either way.
            cursor = mDatabase.rawQuery("select * from " + AHRNDbHelper.TABLE_RN_DP_CONFIG + " where uri=?", new String[]{String.valueOf(url)});
            while (cursor.moveToNext()) {
                providerConfig = new AHRNDataProviderConfig();
                providerConfig.setModule(cursor.getString(cursor.getColumnIndex("module")));
                providerConfig.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                providerConfig.setType(cursor.getString(cursor.getColumnIndex("type")));
                providerConfig.setVia(cursor.getString(cursor.getColumnIndex("via")));
                providerConfig.setAction(cursor.getString(cursor.getColumnIndex("action")));
                providerConfig.setParams(cursor.getString(cursor.getColumnIndex("params")));
                providerConfig.setVersion(cursor.getString(cursor.getColumnIndex("version")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return providerConfig;
    }
}
