/*
 * Builds a click event record for upload. The constructor copies the caller's ids, referring
 * page-view ids, log type, show fields and log category into fields. It then sorts the params map
 * into ten numbered custom arguments plus a JSON text of the remaining entries, and calls
 * composeJsonObject with the event id and the "eventInfo" type. containerJSONObject writes every
 * field into mObjectJSON under the UmsConstants keys. Landing-page values are read from the shared
 * UmsConstants statics at construction, so they reflect whatever PVInfo last left there.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickInfo extends BaseInfo {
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
    /**
     * The constructor replaces this default with its logCategory argument, so passing null leaves
     * the category null.
     */
    private String mLogCategory = "eventlog";
    private String mLogType;

    /**
     * Collects params entries whose key has no '#' after its first character; its text form
     * becomes mCustArgv.
     */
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

    private String mShowType;

    private String mShowId;


    public ClickInfo(Context context, String infoId, String eventId, String activity, String contentId,
                     HashMap<String, String> params, String startTime, String refPVEventId, String refPVContentId,
                     String refPVMessId, String logType, String showType, String showId, String logCategory) {
        super(context, infoId);
        mStartTime = startTime;
        mShowType = showType;
        mShowId = showId;
        mLogCategory = logCategory;
        // initData and initMap run before composeJsonObject, so every field is assigned before the
        // record is composed. Here the start time comes straight from the argument, while
        // DurationInfo and PVInfo read it from a "#0" key.
        initData(context, eventId, activity, contentId, refPVEventId, refPVContentId, refPVMessId, logType);
        initMap(params);
        composeJsonObject(mEventId, "eventInfo");
    }

    private void initData(Context context, String eventId, String activity, String contentId, String refPVEventId,
                          String refPVContentId, String refPVMessId, String logType) {
        mEventId = eventId;
        mActivity = activity;
        mContentId = contentId;
        // These are snapshots of the shared landing-page flag and info at construction time; later
        // changes to UmsConstants do not alter this record.
        mIsLandPage = UmsConstants.sIsLandPage;
        mLandPageInfo = UmsConstants.sLandPageInfo;
        mRefPVEventId = refPVEventId;
        mRefPVContentId = refPVContentId;
        mRefPVMessId = refPVMessId;
        mLogType = logType;
    }

    /**
     * Null or empty params leaves all ten custom arguments and mCustArgv null. Example: "tag#3"
     * goes to mCustArgv3, "tag#0" and "tag#11" match no case and are dropped, and "tag#x" throws
     * NumberFormatException, which is logged and skipped. If two keys carry the same number, the
     * one iterated later wins, and HashMap iteration order is not fixed.
     */
    private void initMap(HashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, String>> ite = params.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, String> entry = ite.next();
                String key = entry.getKey();
                String val = entry.getValue();
                // keys of the form "name#N" fill the numbered custom arguments
                int pos = key.indexOf('#');
                // The test is pos > 0 rather than >= 0, so a key that starts with '#' (pos 0) is
                // handled as a plain key and goes into the JSON object.
                if (pos > 0) {
                    try {
                        int argindex = Integer.parseInt(key.substring(pos + 1));
                        switch (argindex) {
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
                        LogUtil.printError("UMS_ClickInfo_initMap", "Exception: " + e.getMessage(), e);
                    }
                } else {
                    try {
                        mCustArgsObject.put(key, val);
                    } catch (JSONException e) {
                        LogUtil.printError("UMS_ClickInfo_initMap", "Exception: " + e.getMessage(), e);
                    }
                }

                // This is re-serialised after every entry, so after the loop it holds all plain
                // keys, or "{}" if every key carried '#'. Example: {"a":"1","b#2":"x"} gives
                // mCustArgv2 = "x" and mCustArgv = {"a":"1"}.
                mCustArgv = mCustArgsObject.toString();
            }
        }
    }

    @Override
    public boolean isValid() {
        // Null and "0" return false; any other string, even an empty one, returns true.
        return !(mStartTime == null || "0".equals(mStartTime));
    }

    @Override
    protected void containerJSONObject() {
        try {
            mObjectJSON.put(UmsConstants.logcategory, mLogCategory);
            mObjectJSON.put(UmsConstants.ref_url, mRefOutUrl);
            mObjectJSON.put(UmsConstants.is_landpage, mIsLandPage);
            mObjectJSON.put(UmsConstants.landpage_info, mLandPageInfo);
            mObjectJSON.put(UmsConstants.showtype, mShowType);
            mObjectJSON.put(UmsConstants.showid, mShowId);
            // The referring-click keys are always written as empty strings, because this class
            // keeps no referring-click fields.
            mObjectJSON.put(UmsConstants.ref_click_event_id, "");
            mObjectJSON.put(UmsConstants.ref_click_content_id, "");
            mObjectJSON.put(UmsConstants.ref_click_message_id, "");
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
            // A JSONException stops the remaining puts, so the keys after the failing one are
            // absent from mObjectJSON.
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
        }

    }


    @Override
    public String getInfoType() {
        // This matches the type string passed to composeJsonObject in the constructor.
        return "eventInfo";
    }

}
