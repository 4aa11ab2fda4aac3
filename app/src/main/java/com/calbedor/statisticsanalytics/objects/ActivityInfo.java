/*
 * Records one activity visit as an upload record. The constructor stores the activity name, the
 * start and end times and the outbound reference URL, then calls composeJsonObject in the base
 * class. That call writes the shared fields and then calls back into containerJSONObject to add
 * these three. The upload JSON puts the record in a one-element array under the "activityInfo"
 * key.
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;

import org.json.JSONException;

public class ActivityInfo extends BaseInfo {

    /** Activity信息实现 **/

    private final String mActivity;
    private final String mEndTime;
    private final String mRefOutUrl;

    /**
     * 生成Activity信息对象，信息id自动生成
     * 
     * @param context
     * @param activity
     * @param startTime
     * @param endTime
     */
    public ActivityInfo(final Context context, final String activity, final String startTime, final String endTime) {
        // Passes a newly generated info id to the full constructor.
        this(context, CommonUtil.generateInfoId(), activity, startTime, endTime);
    }

    public ActivityInfo(final Context context, final String infoId, final String activity, final String startTime,
            final String endTime) {
        super(context, infoId);

        mActivity = activity;
        // Replaces the base default of "0" before composing, because composeBaseObject reads
        // mStartTime; a later assignment would never reach the JSON.
        this.mStartTime = startTime;
        mEndTime = endTime;
        mRefOutUrl = CommonUtil.getOutRefUrl(context);
        // All fields must already be set here, since containerJSONObject runs inside this call. A
        // non-empty event id keeps baseexpand free of the invalid flag.
        composeJsonObject("activityInfo", "activityInfo");
    }

    @Override
    public boolean isValid() {
        // A null start time, or the base class default "0", means no real start was recorded.
        return mStartTime != null && !"0".equals(mStartTime);
    }

    @Override
    protected void containerJSONObject() {
        try {
            mObjectJSON.put(UmsConstants.endtime, getEndtime());
            mObjectJSON.put(UmsConstants.activity, getActivity());
            mObjectJSON.put(UmsConstants.ref_url, getRefOutUrl());
        } catch (JSONException e) {
            LogUtil.printError("UMS_AssembJSONObj_getActivityJSONObj", "JSONException: " + e.getMessage(), e);
        }
    }

    /*------------------Getter Methods------------------（除基类方法）*/

    @Override
    public String getInfoType() {
        return "activityInfo";
    }

    public String getActivity() {
        return mActivity;
    }

    public String getEndtime() {
        return mEndTime;
    }

    public String getRefOutUrl() {
        return mRefOutUrl;
    }

}
