/*
 * Builds a duration event record. The constructor pulls the info id, content id and three
 * referring page-view ids out of params and removes them. It then hands the rest to initMap, where
 * a "#0" key supplies the start time and "#1" to "#10" keys fill the numbered custom arguments.
 * composeJsonObject is then called with the event id and "eventInfo", and containerJSONObject
 * writes the fields into mObjectJSON. Landing-page values are copied from the shared UmsConstants
 * statics at construction.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationInfo extends BaseInfo {
    private String mEventId;
    private String mActivity;
    private String mContentId;
    private String mEndTime;
    private int mIsLandPage;
    private String mLandPageInfo;
    private String mRefPVEventId;
    private String mRefPVContentId;
    private String mRefPVMessId;
    private String mCustArgv;
    private String mRefOutUrl;
    private String mLogCategory = "eventlog";
    private String mLogType;

    private JSONObject mCustArgsObject = new JSONObject();

    // Category Ids and Values:
    private String mCustArgv1;
    private String mCustArgv2;
    private String mCustArgv3;
    private String mCustArgv4;
    private String mCustArgv5;
    private String mCustArgv6;
    private String mCustArgv7;
    private String mCustArgv8;
    private String mCustArgv9;
    private String mCustArgv10;


    /**
     * params must be non-null, since it is read before any check. It is also changed in place: the
     * caller's map loses the five reserved keys.
     */
    public DurationInfo(Context context, String eventId, String activity, String endTime, HashMap<String, String> params, String logCategory) {
        super(context, params.get("infoId"));
        mLogCategory = logCategory;
        mContentId = params.get("contentId");
        mRefPVEventId = params.get(UmsContents.REF_PV_EVENT_ID_KEY);
        mRefPVContentId = params.get(UmsContents.REF_PV_CONTENT_ID_KEY);
        mRefPVMessId = params.get(UmsContents.REF_PV_MESS_ID_KEY);

        // The reserved keys are removed before initMap so they do not also land in the
        // custom-argument JSON. A reserved key that was absent is simply skipped.
        params.remove("infoId");
        params.remove("contentId");
        params.remove(UmsContents.REF_PV_EVENT_ID_KEY);
        params.remove(UmsContents.REF_PV_CONTENT_ID_KEY);
        params.remove(UmsContents.REF_PV_MESS_ID_KEY);

        // initMap must run before composeJsonObject, because it may set mStartTime from a "#0"
        // key, which isValid then checks.
        initData(context, eventId, activity, endTime);
        initMap(params);
        composeJsonObject(mEventId, "eventInfo");
    }

    private void initData(Context context, String eventId, String activity, String endTime) {
        mEventId = eventId;
        mActivity = activity;
        mEndTime = endTime;
        mIsLandPage = UmsConstants.sIsLandPage;
        mLandPageInfo = UmsConstants.sLandPageInfo;
    }

    private void initMap(HashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, String>> ite = params.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, String> entry = ite.next();
                String key = entry.getKey();
                String val = entry.getValue();
                // "name#0" carries the start time, "name#1".."name#10" the custom arguments
                int pos = key.indexOf('#');
                // A key starting with '#' has pos 0 and is kept as a plain key. Example: "dur#0" =
                // "1700" sets mStartTime to "1700", "dur#10" sets mCustArgv10, "dur#12" is
                // ignored, and "dur#a" is logged and skipped.
                if (pos > 0) {
                    try {
                        int argIndex = Integer.parseInt(key.substring(pos + 1));
                        switch (argIndex) {
                            case 0:
                                // If several keys end in "#0", the last one iterated wins, and
                                // HashMap order is not fixed. With no "#0" key, mStartTime keeps
                                // the value it had before initMap ran.
                                mStartTime = val;
                                break;
                            case 1:
                                mCustArgv1 = val;
                                break;
                            case 2:
                                mCustArgv2 = val;
                                break;
                            case 3:
                                mCustArgv3 = val;
                                break;
                            case 4:
                                mCustArgv4 = val;
                                break;
                            case 5:
                                mCustArgv5 = val;
                                break;
                            case 6:
                                mCustArgv6 = val;
                                break;
                            case 7:
                                mCustArgv7 = val;
                                break;
                            case 8:
                                mCustArgv8 = val;
                                break;
                            case 9:
                                mCustArgv9 = val;
                                break;
                            case 10:
                                mCustArgv10 = val;
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.printError("UMS_PostObjectEvent_PostObjEvent", "参数索引转换错误，#后存在非数字字符", e);
                    } catch (Exception e) {
                        LogUtil.printError("UMS_PostObjectEvent_PostObjEvent", "Exception: " + e.getMessage(), e);
                    }
                } else {
                    try {
                        mCustArgsObject.put(key, val);
                    } catch (JSONException e) {
                        LogUtil.printError("UMS_PVInfo_initMap", "Exception: " + e.getMessage(), e);
                    }
                }
                // This is recomputed after every entry and ends as the JSON text of every plain
                // key. It is "{}" if all keys carried '#', and it stays null when params is empty
                // once the reserved keys are gone.
                mCustArgv = mCustArgsObject.toString();
            }
        }
    }

    @Override
    public boolean isValid() {
        // The start time checked here can only come from a "#0" entry in params.
        return !(mStartTime == null || "0".equals(mStartTime));
    }

    @Override
    protected void containerJSONObject() {
        try {
            mObjectJSON.put(UmsConstants.logcategory, mLogCategory);
            mObjectJSON.put(UmsConstants.ref_url, mRefOutUrl);
            mObjectJSON.put(UmsConstants.is_landpage, mIsLandPage);
            mObjectJSON.put(UmsConstants.landpage_info, mLandPageInfo);
            mObjectJSON.put(UmsConstants.ref_pv_event_id, mRefPVEventId);
            mObjectJSON.put(UmsConstants.ref_pv_content_id, mRefPVContentId);
            mObjectJSON.put(UmsConstants.ref_pv_message_id, mRefPVMessId);
            mObjectJSON.put(UmsConstants.log_type, mLogType);
            mObjectJSON.put(UmsConstants.activity, mActivity);
            mObjectJSON.put(UmsConstants.eventid, mEventId);
            mObjectJSON.put(UmsConstants.endtime, mEndTime);
            mObjectJSON.put(UmsConstants.content_id, mContentId);
            mObjectJSON.put(UmsConstants.custargv1, mCustArgv1);
            mObjectJSON.put(UmsConstants.custargv2, mCustArgv2);
            mObjectJSON.put(UmsConstants.custargv3, mCustArgv3);
            mObjectJSON.put(UmsConstants.custargv4, mCustArgv4);
            mObjectJSON.put(UmsConstants.custargv5, mCustArgv5);
            mObjectJSON.put(UmsConstants.custargv6, mCustArgv6);
            mObjectJSON.put(UmsConstants.custargv7, mCustArgv7);
            mObjectJSON.put(UmsConstants.custargv8, mCustArgv8);
            mObjectJSON.put(UmsConstants.custargv9, mCustArgv9);
            mObjectJSON.put(UmsConstants.custargv10, mCustArgv10);
            mObjectJSON.put(UmsConstants.cust_argv, mCustArgv);
        } catch (JSONException e) {
            // Any JSONException leaves the keys after the failing put absent from mObjectJSON.
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
        }
    }

    @Override
    public String getInfoType() {
        // This is the same type string that ClickInfo and PVInfo return.
        return "eventInfo";
    }
}
