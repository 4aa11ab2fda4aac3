/*
 * One A/B test assignment: a variable name paired with a version string. It can be built empty,
 * from the two strings or from JSON. It can be turned into ContentValues for the ahabtest table or
 * into a JSON tag string.
 */
package com.calbedor.abtest;

import android.content.ContentValues;
import android.text.TextUtils;

import org.json.JSONObject;

public class TestItem {

    /**
     * No constructor here sets type or status; they stay -1 unless assigned elsewhere and are read
     * only by toString.
     */
    int type = -1;
    int status = -1;

    String variable;
    String version;

    public TestItem() {
    }

    public TestItem(String variable, String version) {
        this.variable = variable;
        this.version = version;
    }

    public TestItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optString gives an empty string for a missing key, which verify then rejects. A null
            // object leaves both fields null, which verify also rejects.
            variable = jsonObject.optString("variable");
            version = jsonObject.optString("version");
        }
    }

    public String getABTagStr() {
        try {
            JSONObject tagObj = new JSONObject();
            tagObj.put("variable", variable);
            tagObj.put("version", version);
            String tag_str = tagObj.toString();
            LogUtil.d("getABTagStr = " + tag_str);
            return tag_str;
        } catch (Throwable e) {
            AHBaseABTestConfig.get().reportAHSystemLog(140121, e);
            e.printStackTrace();
        }
        return null;
    }

    protected ContentValues getValues() {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("variable", variable);
        mContentValues.put("version", version);
        return mContentValues;
    }

    protected boolean verify() {
        // TextUtils.isEmpty treats null and zero length alike, so both fields must be non-null and
        // non-empty to pass.
        return !TextUtils.isEmpty(variable) && !TextUtils.isEmpty(version);
    }

    @Override
    public String toString() {
        return "TestItem{" +
                "variable='" + variable + '\'' +
                ", version='" + version + '\'' +
                ", type=" + type +
                ", status=" + status +
                '}';
    }
}
