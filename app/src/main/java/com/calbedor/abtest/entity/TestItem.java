/*
 * Holds one A/B test's variable and version, checks that both are present, and turns them into
 * ContentValues keyed by the DBConst column names for database writes.
 */
package com.calbedor.abtest.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.calbedor.abtest.constant.DBConst;

/**
 * A/B 实验 Item
 */
public class TestItem {
    public String variable;
    public String version;
    /**
     * Type and status start at -1, and only toString reads them; getValues writes just variable
     * and version.
     */
    int type = -1;
    int status = -1;

    public TestItem() {
    }

    public TestItem(String variable, String version) {
        this.variable = variable;
        this.version = version;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(DBConst.DBColumns.TEST_VARIABLE, variable);
        values.put(DBConst.DBColumns.TEST_VERSION, version);
        return values;
    }

    public boolean verify() {
        // Valid only when both strings are non-null and non-empty; for example, variable "color"
        // with version "" fails.
        return !(TextUtils.isEmpty(variable) || TextUtils.isEmpty(version));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TestItem{");
        sb.append("variable='").append(variable).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", type=").append(type);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}
