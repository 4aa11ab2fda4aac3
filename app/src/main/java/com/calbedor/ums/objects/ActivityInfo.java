/*
 * Holds one activity visit: the activity name, start and end times, and an outbound referral URL
 * read from the context at construction. Its JSON is built through BaseInfo's composeJsonObject,
 * with this class adding its own keys in containerJSONObject. Validity rests only on the start
 * time, so controllers silently drop records without one.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;

import org.json.JSONException;

public class ActivityInfo extends BaseInfo 
{

    private final String mActivity;
    private final String mEndTime;
    private final String mRefOutUrl;
    
    /**
     * activity事件
     *
     * @param activity     activity名称
     * @param startTime 进入本页的时刻
     * @param endTime   退出时时刻  非必填
     */
    public ActivityInfo(Context context,String activity, String startTime, String endTime)
    {
        // Generates a fresh info id, so each record built this way gets its own id.
        this(context, CommonUtil.generateInfoId(), activity, startTime, endTime);
    }

    public ActivityInfo(Context context, String infoId, String activity, String startTime, String endTime)
    {
        super(context, infoId);
        mActivity = activity;
        // mStartTime is not declared here, so it is the BaseInfo field, set after the super call.
        mStartTime = startTime;
        mEndTime = endTime;
        mRefOutUrl = CommonUtil.getOutRefUrl(context);
        
        // Called only after every field is assigned, so the JSON can read final values.
        composeJsonObject("activityInfo", "activityInfo");
    }

    /**
	 * 数据有效性：开始时间为空或为"0"时无效
	 */
    @Override
    public boolean isValid()
    {
        // For example, a start time of null or "0" is invalid, while "" still counts as valid; the
        // end time is never checked.
        if (mStartTime == null || "0".equals(mStartTime))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

	@Override
	public String getInfoType() 
	{
		return "activityInfo";
	}

	@Override
	protected void containerJSONObject() 
	{
		 try
	        {
			 	// A null end time or URL leaves that key out, because JSONObject.put with a null
			 	// value removes the mapping.
			 	mObjectJSON.put(UmsConstants.endtime, getEndtime());
	            mObjectJSON.put(UmsConstants.activity, getActivity());
	            mObjectJSON.put(UmsConstants.ref_url, getRefOutUrl());
	        }
	        catch (JSONException e)
	        {
	            // On a JSONException, keys put before the failure stay in mObjectJSON and the rest
	            // are missing.
	            LogUtil.printError("UMS_AssembJSONObj_getActivityJSONObj", "JSONException: " + e.getMessage(), e);
	        }
	}


	public String getActivity()
	{
		return mActivity;
	}

	public String getEndtime() 
	{
		return mEndTime;
	}

	public String getRefOutUrl()
	{
		return mRefOutUrl;
	}
}
