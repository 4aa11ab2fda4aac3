/*
 * Receives view-tracker callbacks. Clicks are only logged in debug builds. An exposure event is
 * posted to UmsAnalytics using the extras map built by ViewTrackerHelper.setShowData. When that
 * map carries parameters, two duration filters can drop the event first: the per-view effective
 * time and a 200 ms floor switched on by an A/B variable.
 */
package com.calbedor.mainlib.business.exposure;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.wireless.viewtracker.api.IDataCommit;

import java.util.HashMap;

public class AHDataCommitImpl implements IDataCommit {
    private static final String TAG = "ViewExposure";

    @Override
    public void commitClickEvent(String s, HashMap<String, Object> hashMap) {
        // Clicks are never posted; this logging is the only effect.
        if (LogUtil.isDebug)
            Log.i(TAG, "commitClickEvent: viewName=" + s + ((hashMap == null) ? "" : "  extra=" + hashMap.toString()));
    }

    @Override
    public void commitExposureEvent(String s, HashMap<String, Object> extra, long exposureTime, HashMap<String, Object> hashMap2) {
        if (LogUtil.isDebug)
            Log.i(TAG, "commitExposureEvent: viewName=" + s + " exposureTime=" + exposureTime + ((extra == null) ? "" : "  extra=" + extra.toString()));
        //在这里统一埋点
        if (extra == null || extra.isEmpty()) {
            // Nothing is posted without extras.
            return;
        }
        try {
            String eventId = (String) extra.get(ViewTrackerHelper.EVENT_ID);
            String pageName = (String) extra.get(ViewTrackerHelper.ACTIVITY_NAME);
            HashMap<String, String> args = (HashMap<String, String>) extra.get(ViewTrackerHelper.DATA);
            // With null args both filters are skipped and the event is posted with null arguments.
            if (args != null) {
                String time = (String) extra.get("view_show_time");
                // The effective time is unboxed from the extras. If that key is missing, the
                // resulting exception is caught below and the event is dropped.
                if (isNotUpload(time, (Integer) extra.get(ViewTrackerHelper.EFFECTIVE_TIME))) {
                    return;
                }

                if (isNotUpload(time)) {
                    return;
                }

                // A null time is sent as an empty string.
                args.put("view_show_time", time == null ? "" : time);
            }
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventId, pageName, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要上传
     */
    private boolean isNotUpload(String time, int effectiveTime) {
        // Returns true only when both values are present and the parsed time is lower. For
        // example, effective time 500 drops "320" but keeps "500". An unparsable time is kept.
        if (!TextUtils.isEmpty(time) && effectiveTime > 0) {
            try {
                int i = Integer.parseInt(time);
                if (i < effectiveTime) {
                    LogUtil.d("pvevent", "  曝光时间小于" + effectiveTime + "毫秒 : " + time);
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 过滤 曝光时间小于200毫秒的数据
     */
    private boolean isNotUpload(String time) {
        // This applies only when the A/B variable equals "1". Then "150" is dropped, "200" is
        // kept, and an unparsable time is kept.
        String pv_filter_value = AHABTesting.get().getTestVersionWithVariable("pv_filter_process");
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pv_filter_value) || !"1".equals(pv_filter_value)) {
            return false;
        }
        try {
            int i = Integer.parseInt(time);
            if (i < 200) {
                LogUtil.d("pvevent", "  曝光时间小于200毫秒 : " + time);
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }
}
