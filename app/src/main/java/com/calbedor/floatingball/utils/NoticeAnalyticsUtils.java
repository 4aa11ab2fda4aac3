/*
 * Turns JSON payloads into analytics parameters and posts them under one shared event id, as a
 * show event for each displayed notice or as a click event for one tapped notice. Both methods
 * copy every top-level JSON key into a UmsParams as a string value before posting. A malformed
 * payload is caught and printed, and nothing is posted for it. The class is a lazily built
 * singleton with no state of its own.
 */
package com.calbedor.floatingball.utils;

import android.text.TextUtils;

import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAnalyticsUtils {
    private volatile static NoticeAnalyticsUtils instance;

    /**
     * Double-checked locking on the volatile field, so only one instance is built even when
     * threads race.
     */
    public static NoticeAnalyticsUtils getInstance() {
        if (instance == null) {
            synchronized (NoticeAnalyticsUtils.class){
                if (instance == null) {
                    instance = new NoticeAnalyticsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * A null list is ignored and an empty list posts nothing. Each item is posted separately.
     */
    public void reportNoticeOfShow(List<FloatWindowInfo> datas){
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            // The try sits inside the loop, so one item with bad pvData is skipped and the items
            // after it are still reported.
            try {
                UmsParams params = new UmsParams();
                String pvData = datas.get(i).getPvData();
                JSONObject jsonObject = new JSONObject(pvData);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString coerces non-string JSON values, so {"id":5} is sent as "5".
                    params.put(key, jsonObject.getString(key));
                }
                // Sent with the show variant, unlike reportNoticeClick, which uses
                // postEventWithParams for the same event id.
                UmsAnalytics.postEventWithShowParams("yldf_entry_common",params);
                if(LogUtil.isDebug) LogUtil.e("------------->曝光"+params.getHashMap());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty input returns before any parsing or posting.
     */
    public void reportNoticeClick(String reportData) {
        if (TextUtils.isEmpty(reportData)){
            return;
        }
        try {
            UmsParams params = new UmsParams();
            JSONObject jsonObject = new JSONObject(reportData);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, jsonObject.getString(key));
            }
            UmsAnalytics.postEventWithParams("yldf_entry_common",params);
            if(LogUtil.isDebug) LogUtil.e("------------->点击"+params.getHashMap());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
