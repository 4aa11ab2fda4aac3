/*
 * Builds a duration event record from a string map supplied by the caller. The constructor reads
 * the info id, content id and referring page-view ids from the map, removes those keys, and then
 * routes the remaining entries into numbered custom argument slots, the start time, or a free-form
 * JSON object. Landing-page state is read from the shared UmsConstants statics.
 * containerJSONObject copies the fields into the inherited mObjectJSON under UmsConstants keys,
 * and isValid accepts the record only when a start time other than "0" arrived through the map.
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationInfo extends BaseInfo {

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
   * 是否载入页
   */
  private int mIsLandPage;
  /**
   * 登陆页具体信息
   */
  private String mLandPageInfo;

  /**
   * log type
   */
  private String mLogType;

  private String mRefOutUrl;
  private String mRefPVEventId;
  private String mRefPVContentId;
  private String mRefPVMessId;

  // 参数1
  private String mCustArgv1;
  // 参数2
  private String mCustArgv2;
  // 参数3
  private String mCustArgv3;
  // 参数4
  private String mCustArgv4;
  // 参数5
  private String mCustArgv5;
  // 参数6
  private String mCustArgv6;
  // 参数7
  private String mCustArgv7;
  // 参数8
  private String mCustArgv8;
  // 参数9
  private String mCustArgv9;
  // 参数10
  private String mCustArgv10;
  // 用户参数
  private String mCustArgv;
  /**
   * Defaults to "eventlog", but the constructor always overwrites it with the logCategory
   * argument, so a null argument gives a null category.
   */
  private String mLogCategory = "eventlog";

  /**
   * Collects map entries whose key has no '#' after its first character; its JSON text is copied
   * into mCustArgv after each entry.
   */
  private JSONObject mCustArgsObject = new JSONObject();

  /**
   * map must be non-null, and the caller's map is changed: the five keys read here are removed so
   * initMap does not treat them as custom arguments. The removals must come after the reads and
   * before initMap.
   */
  public DurationInfo(Context ctx, String eventId,
                      String activity, String endTime, HashMap<String, String> map, String logCategory) {
    super(ctx, map.get("infoId"));

    mLogCategory = logCategory;
    mContentId = map.get("contentId");
    mRefPVEventId = map.get(UmsContents.REF_PV_EVENT_ID_KEY);
    mRefPVContentId = map.get(UmsContents.REF_PV_CONTENT_ID_KEY);
    mRefPVMessId = map.get(UmsContents.REF_PV_MESS_ID_KEY);

    map.remove("infoId");
    map.remove("contentId");
    map.remove(UmsContents.REF_PV_EVENT_ID_KEY);
    map.remove(UmsContents.REF_PV_CONTENT_ID_KEY);
    map.remove(UmsContents.REF_PV_MESS_ID_KEY);

    // mEventId is only set inside initData, so initData must run before composeJsonObject, which
    // is passed mEventId.
    initData(ctx, eventId, activity, endTime);
    initMap(map);
    composeJsonObject(mEventId, "eventInfo");
  }

  /**
   * Copies the landing-page flag and info from the shared statics but leaves them as they are;
   * PVInfo is the class that clears them.
   */
  private void initData(Context context, String id, String activity, String endTime) {
    mEventId = id;
    mActivity = activity;
    mEndTime = endTime;
    mIsLandPage = UmsConstants.sIsLandPage;
    mLandPageInfo = UmsConstants.sLandPageInfo;
  }

  /**
   * Routes each entry by the text after its first '#'. For example, key "price#3" sets mCustArgv3
   * and "t#0" sets the start time. "x#12" matches no case and is dropped, while "x#ab" throws
   * NumberFormatException and is logged and skipped. Keys with no '#', or with '#' at index 0 (pos
   * 0 fails pos > 0), go into mCustArgsObject under the full key.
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

      // Refreshed after every entry, so a map holding only '#' keys leaves it as "{}". It stays
      // null when the map is empty because of the early return above.
      mCustArgv = mCustArgsObject.toString();
    }
  }

  @Override
  public boolean isValid() {
    // Rejects the record when no "#0" key supplied a start time, or when the one supplied was the
    // string "0".
    return (null != mStartTime && !"0".equals(mStartTime));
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
      LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj",
              "JSONException: " + e.getMessage(), e);
    }
  }

  @Override
  public String getInfoType() {
    return "eventInfo";
  }

}
