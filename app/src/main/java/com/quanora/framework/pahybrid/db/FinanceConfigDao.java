package com.quanora.framework.pahybrid.db;

import android.content.Context;
import android.os.Handler;
import android.provider.BaseColumns;

/**
 * The finance database's config table (key, value).
 */
public class FinanceConfigDao extends FinanceDB {
    public static final String TABLE_NAME = "config";
    public static final String[] FIELD_NAMES = new String[]{ConfigColumns.KEY, ConfigColumns.VALUE};
    public static final String[] FIELD_TYPES = new String[]{"TEXT", "TEXT"};

    public static final class ConfigColumns implements BaseColumns {
        public static final String KEY = "c_key";
        public static final String VALUE = "c_value";
    }

    public FinanceConfigDao(Context context, Handler handler) {
        super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, handler);
    }
}
