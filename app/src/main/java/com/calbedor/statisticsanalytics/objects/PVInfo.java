/*
 * Builds a page-view record from a string map supplied by the caller, in the same way as the
 * duration event record. It also keeps the referring click ids, the log type and the outbound
 * referrer URL. The constructor reads and strips the reserved keys, fills the fields, routes the
 * remaining '#'-indexed entries into custom slots or the start time, and passes the event id to
 * composeJsonObject. Constructing a PVInfo also moves the shared landing-page state in
 * UmsConstants forward, and assembling its JSON removes this event's entry from
 * UmsContents.mRefClicksInfo.
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PVInfo extends BaseInfo {

  /**
   * 事件id
   */
  private String mEventId;
  /**
   * PV url
   */
  private String mActivity;
  private String mEndTime;
  private String mContentId;
  /**
   * log_type
   */
  private String mLogType;

  /**
   * 是否载入页
   */
  private int mIsLandPage;
  /**
   * 登陆页具体信息
   */
  private String mLandPageInfo;

  private String mRefOutUrl;
  private String mRefPVEventId;
  private String mRefPVContentId;
  private String mRefPVMessId;
  private String mRefClickEventId;
  private String mRefClickContentId;
  private String mRefClickMessId;

  /**
   * 参数1
   */
  private String mCustArgv1;
  /**
   * 参数2
   */
  private String mCustArgv2;
  /**
   * 参数3
   */
  private String mCustArgv3;
  /**
   * 参数4
   */
  private String mCustArgv4;
  /**
   * 参数5
   */
  private String mCustArgv5;
  /**
   * 参数6
   */
  private String mCustArgv6;
  /**
   * 参数7
   */
  private String mCustArgv7;
  /**
   * 参数8
   */
  private String mCustArgv8;
  /**
   * 参数9
   */
  private String mCustArgv9;
  /**
   * 参数10
   */
  private String mCustArgv10;
  /**
   * 用户参数
   */
  private String mCustArgv;
  /**
   * Fixed at "pvlog"; unlike the duration record, no constructor argument sets it.
   */
  private String mLogCategory = "pvlog";

  private JSONObject mCustArgsObject = new JSONObject();

  /**
   * map must be non-null. Nine reserved keys are read and then removed from the caller's map, so
   * only custom arguments reach initMap.
   */
  public PVInfo(Context context, String id, String activity, String endTime,
                HashMap<String, String> map) {
    super(context, map.get("infoId"));

    mContentId = map.get("contentId");
    mLogType = map.get("logtype");
    mRefPVEventId = map.get(UmsContents.REF_PV_EVENT_ID_KEY);
    mRefPVContentId = map.get(UmsContents.REF_PV_CONTENT_ID_KEY);
    mRefPVMessId = map.get(UmsContents.REF_PV_MESS_ID_KEY);

    mRefClickEventId = map.get(UmsContents.REF_CLICK_EVENT_ID_KEY);
    mRefClickContentId = map.get(UmsContents.REF_CLICK_CONTENT_ID_KEY);
    mRefClickMessId = map.get(UmsContents.REF_CLICK_MESS_ID_KEY);

    map.remove("infoId");
    map.remove("contentId");
    map.remove("logtype");
    map.remove(UmsContents.REF_PV_EVENT_ID_KEY);
    map.remove(UmsContents.REF_PV_CONTENT_ID_KEY);
    map.remove(UmsContents.REF_PV_MESS_ID_KEY);
    map.remove(UmsContents.REF_CLICK_EVENT_ID_KEY);
    map.remove(UmsContents.REF_CLICK_CONTENT_ID_KEY);
    map.remove(UmsContents.REF_CLICK_MESS_ID_KEY);

    initData(context, id, activity, endTime);
    initMap(map);
    composeJsonObject(mEventId, "eventInfo");
  }

  private void initData(Context context, String id, String activity, String endTime) {
    mEventId = id;
    mActivity = activity;
    mEndTime = endTime;
    // The outbound referrer URL is looked up from the context each time a record is built.
    mRefOutUrl = CommonUtil.getOutRefUrl(context);
    mIsLandPage = UmsConstants.sIsLandPage;
    mLandPageInfo = UmsConstants.sLandPageInfo;

    // The flag is copied into this record first and only then cleared. As a result, this page view
    // is reported as the landing page, while the next one sees sIsLandPage 0 and sLandPageInfo
    // equal to this event id. When sIsLandPage is 0, the statics are left untouched.
    if (UmsConstants.sIsLandPage > 0) {
      UmsConstants.sIsLandPage = 0;
      UmsConstants.sLandPageInfo = id;
    }
  }

  /**
   * Same routing as the duration record: a '#' at index 1 or later selects a slot by the number
   * after it, where 0 means start time and 1 to 10 the custom arguments. Other numbers are
   * ignored, and non-numeric suffixes are logged. Keys without such a '#' go into mCustArgsObject,
   * whose JSON text becomes mCustArgv; that value stays null for an empty map.
   */
  private void initMap(HashMap<String, String> map) {
    if (null == map || map.isEmpty()) {
      return;
    }

    // 遍历custom_argv辅助数组
    Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
    while (ite.hasNext()) {
      Map.Entry<String, String> entry = ite.next();
      String key = entry.getKey();
      String val = entry.getValue();

      int pos = key.indexOf('#');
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
          LogUtil.printError("UMS_PostObjectEvent_PostObjEvent",
                  "参数索引转换错误，#后存在非数字字符", e);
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

      mCustArgv = mCustArgsObject.toString();
    }
  }

  @Override
  public boolean isValid() {
    // Valid only once a "#0" key has supplied a start time other than "0".
    return (null != mStartTime && !"0".equals(mStartTime));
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

      // The extra base fields are rebuilt as a JSONObject, given this event's ref-clicks entry
      // under REF_CLICKS_KEY, and stored back as a JSON string rather than a nested object. The
      // entry is removed from the shared map afterwards inside the same try, so it is attached to
      // only one page view. If building this JSON throws first, the entry stays in the map.
      JSONObject baseExpandObj = new JSONObject(mBaseExpanded);
      baseExpandObj.put(UmsContents.REF_CLICKS_KEY, UmsContents.mRefClicksInfo.get(mEventId));
      mObjectJSON.put(UmsConstants.baseexpand, baseExpandObj.toString());

      // 清理ref_clicks信息
      UmsContents.mRefClicksInfo.remove(mEventId);

    } catch (JSONException e) {
      LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj",
              "JSONException: " + e.getMessage(), e);
    }
  }

  @Override
  public String getInfoType() {
    // Reports the same type string as the duration record, even though the log category differs.
    return "eventInfo";
  }
}
