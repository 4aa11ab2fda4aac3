/*
 * Builds a page-view record. The constructor extracts the info id, content id, log type and six
 * referring ids (three page-view, three click) from params and removes them. initMap then reads
 * the start time from a "#0" key and the custom arguments from "#1" to "#10" keys. initData also
 * captures the outward referrer URL, takes the shared landing-page flag and clears it once read.
 * containerJSONObject writes all fields, attaches the referring-click data stored for this event
 * id in UmsContents.mRefClicksInfo, and then removes that entry.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PVInfo extends BaseInfo {
    private String mEventId;
    private String mActivity;
    private String mContentId;
    private String mEndTime;
    private int mIsLandPage;
    private String mLandPageInfo;
    private String mRefPVEventId;
    private String mRefPVContentId;
    private String mRefPVMessId;
    private String mRefClickEventId;
    private String mRefClickContentId;
    private String mRefClickMessId;
    private String mCustArgv;
    private String mRefOutUrl;
    /**
     * No constructor argument replaces this default, unlike in ClickInfo and DurationInfo, so
     * every page view is sent as "pvlog".
     */
    private String mLogCategory = "pvlog";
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
     * params must be non-null and is changed in place; after construction the caller's map no
     * longer holds the nine reserved keys.
     */
    public PVInfo(Context context, String pvId, String activity, String endTime, HashMap<String, String> params) {
        super(context, params.get("infoId"));


        mContentId = params.get("contentId");
        mLogType = params.get("logtype");
        mRefPVEventId = params.get(UmsContents.REF_PV_EVENT_ID_KEY);
        mRefPVContentId = params.get(UmsContents.REF_PV_CONTENT_ID_KEY);
        mRefPVMessId = params.get(UmsContents.REF_PV_MESS_ID_KEY);
        mRefClickEventId = params.get(UmsContents.REF_CLICK_EVENT_ID_KEY);
        mRefClickContentId = params.get(UmsContents.REF_CLICK_CONTENT_ID_KEY);
        mRefClickMessId = params.get(UmsContents.REF_CLICK_MESS_ID_KEY);

        params.remove("infoId");
        params.remove("contentId");
        params.remove("logtype");
        params.remove(UmsContents.REF_PV_EVENT_ID_KEY);
        params.remove(UmsContents.REF_PV_CONTENT_ID_KEY);
        params.remove(UmsContents.REF_PV_MESS_ID_KEY);
        params.remove(UmsContents.REF_CLICK_EVENT_ID_KEY);
        params.remove(UmsContents.REF_CLICK_CONTENT_ID_KEY);
        params.remove(UmsContents.REF_CLICK_MESS_ID_KEY);

        // pvId becomes mEventId, which also keys the referring-click lookup in
        // containerJSONObject.
        initData(context, pvId, activity, endTime);
        initMap(params);
        composeJsonObject(mEventId, "eventInfo");
    }

    private void initData(Context context, String eventId, String activity, String endTime) {
        mEventId = eventId;
        mActivity = activity;
        mEndTime = endTime;
        mRefOutUrl = CommonUtil.getOutRefUrl(context);
        // These copies must come before the reset below. Example: with sIsLandPage at 1, this
        // record keeps 1, and the statics become 0 and this eventId. The next PVInfo, ClickInfo or
        // DurationInfo then records 0 and this id as its landing-page info.
        mIsLandPage = UmsConstants.sIsLandPage;
        mLandPageInfo = UmsConstants.sLandPageInfo;
        // only the first page view after landing is marked as the landing page
        if (UmsConstants.sIsLandPage > 0) {
            UmsConstants.sIsLandPage = 0;
            UmsConstants.sLandPageInfo = eventId;
        }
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
                // pos > 0 keeps keys that start with '#' as plain keys. Example: "p#0" = "1700"
                // sets mStartTime, "p#4" sets mCustArgv4, "p#15" is dropped, and "p#z" is logged
                // and skipped.
                if (pos > 0) {
                    try {
                        int argindex = Integer.parseInt(key.substring(pos + 1));
                        switch (argindex) {
                            case 0:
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
                // This is re-serialised after every entry, so it ends as the JSON text of all
                // plain keys, or "{}" when every remaining key carried '#'.
                mCustArgv = mCustArgsObject.toString();
            }
        }
    }

    @Override
    public boolean isValid() {
        // Null and "0" are rejected; the start time can only come from a "#0" entry in params.
        return !(mStartTime == null || "0".equals(mStartTime));
    }

    @Override
    protected void containerJSONObject() {
        try {
            mObjectJSON.put(UmsConstants.logcategory, mLogCategory);
            mObjectJSON.put(UmsConstants.ref_url, mRefOutUrl);
            mObjectJSON.put(UmsConstants.is_landpage, mIsLandPage);
            mObjectJSON.put(UmsConstants.landpage_info, mLandPageInfo);
            mObjectJSON.put(UmsConstants.ref_click_event_id, mRefClickEventId);
            mObjectJSON.put(UmsConstants.ref_click_content_id, mRefClickContentId);
            mObjectJSON.put(UmsConstants.ref_click_message_id, mRefClickMessId);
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
            // mBaseExpanded must be valid JSON text. If parsing throws, the catch below runs, so
            // baseexpand is not written and the stored click entry is not removed.
            JSONObject json = new JSONObject(mBaseExpanded);
            // Looks up the referring clicks stored under this page view's event id; get returns
            // null when none is stored.
            json.put(UmsContents.REF_CLICKS_KEY, UmsContents.mRefClicksInfo.get(mEventId));
            mObjectJSON.put(UmsConstants.baseexpand, json.toString());
            // The entry is removed only after it has been copied, so each stored entry goes out
            // with one page-view record. A second call for the same id finds nothing.
            UmsContents.mRefClicksInfo.remove(mEventId);
        } catch (JSONException e) {
            // A JSONException stops the remaining puts, so the keys after the failing one are
            // absent.
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
        }
    }

    @Override
    public String getInfoType() {
        return "eventInfo";
    }
}
