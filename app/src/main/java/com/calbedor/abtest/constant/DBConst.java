/*
 * Names the cache database file, its table and schema version, and column keys for test rows;
 * DBColumns also inherits _ID and _COUNT from BaseColumns.
 */
package com.calbedor.abtest.constant;

import android.provider.BaseColumns;

/**
 * 本地缓存相关的常量
 */
public interface DBConst {

    String DB_NAME = "ahabtest.db";
    String CONFIG_TABLE_NAME = "ahabtest";
    int DB_VERSION = 1;

    interface DBColumns extends BaseColumns {
        /** 实验分类 */
        String TEST_VARIABLE = "variable";

        /** 实验版本 */
        String TEST_VERSION = "version";

        /** 实验状态 */
        String TEST_STATUS = "status";

        /** 实验类型 */
        String TEST_TYPE = "type";
    }

}
