/*
 * Fetches the satisfaction survey list with a GET request and turns the JSON reply into the raw
 * text of its result array. On a zero return code the array is also saved to shared storage under
 * KEY_SP_SATISFY, so that later readers can use the last list without a new request.
 */
package com.calbedor.mainlib.business.view.satisfywidget.net;

import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.utils.CheckUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户满意度调研，获取满意度的数据
 */
public class SatisfyListServant extends BaseServant<String> {

    private static final String TAG = "SatisfyListServant";
    public static final String KEY_SP_SATISFY = "key_sp_satisfy";

    public final static String URL = "https://svup.app.example/deliver_v1.0.0/deliver/nps/getNpsSurveyList";

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String parseData(String json) throws Exception {
        // Stays null for an empty reply, a non-zero code, an empty or missing array, or a parse
        // failure, so callers must check for null.
        String result = null;
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,parseData::" + json);
        }

        try {
            new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray npsJsonArray = jsonObject.optJSONArray("result");
            // optInt yields 0 when returncode is absent, so a reply without that field counts as
            // success.
            int returnCode = jsonObject.optInt("returncode");
            if (returnCode == 0) {
                if (null != npsJsonArray) {
                    // The array is cached even when it is empty, so the stored list is replaced by
                    // the latest reply.
                    SpHelper.commitString(KEY_SP_SATISFY, npsJsonArray.toString());
                }
                if (!CheckUtil.isEmpty(npsJsonArray)) {
                    result = npsJsonArray.toString();
                }
            }
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                LogUtils.e(TAG, ",,parseData::JSONException::" + e.getMessage());
            }
        }
        return result;
    }
}
