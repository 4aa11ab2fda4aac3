/*
 * Records one click or event. The constructor stores times, display ids and category, and copies
 * the reference fields and the global landing-page settings. It splits the caller's parameter map
 * into ten numbered slots and a free-form JSON string, then has the base class build the upload
 * JSON under "eventInfo". The event id also controls the validity flag: an empty one marks the
 * record invalid inside baseexpand.
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickInfo extends BaseInfo {
	/**
	 * Click信息实现
	 **/

	private String mEventId; // 事件具体名称
	private String mActivity; // 点击所在活动父类名称
	/**
	 * The constructor always overwrites this with logCategory, even when that argument is null.
	 */
	private String mLogCategory = "eventlog";// 日志类别（默认值=eventlog）
	private String mShowType; // 展示类型
	private String mShowId; // 展示id
	private String mEndTime; // 点击返回时间
	private String mContentId; // 内容ID
	private String mCustArgv1; // 由 '#' + index 结构化的数据
	private String mCustArgv2;
	private String mCustArgv3;
	private String mCustArgv4;
	private String mCustArgv5;
	private String mCustArgv6;
	private String mCustArgv7;
	private String mCustArgv8;
	private String mCustArgv9;
	private String mCustArgv10;
	private String mCustArgv; // 用户自定义参数 键值
	private JSONObject mCustArgsObject = new JSONObject(); // 用户自定义参数值对JSON
	private int mIsLandPage; // 是否开启广告落地页功能
	private String mLandPageInfo; // 着陆页广告代码
	private String mRefOutUrl; // 外部跳转url
	private String mRefPVEventId; // 点击所在pageview名称
	private String mRefPVContentId; // 点击所在pageview内容id
	private String mRefPVMessId; // 点击所在pageview消息id
	private String mLogType; // 日志类型

	/**
	 * 生成信息对象
	 * 
	 * @param context
	 * @param infoId
	 * @param eventId
	 * @param activity
	 * @param contentId
	 * @param params
	 * @param startTime
	 * @param refPVEventId
	 * @param refPVContentId
	 * @param refPVMessId
	 * @param logType
	 * @param showType
	 * @param showId
	 * @param logCategory
	 */
	public ClickInfo(final Context context, final String infoId,
			final String eventId, final String activity,
			final String contentId, final HashMap<String, String> params,
			final String startTime, final String refPVEventId,
			final String refPVContentId, final String refPVMessId,
			final String logType, final String showType,final String showId,final String logCategory) {
		super(context, infoId);

		// Set before composing, because composeBaseObject reads mStartTime during this
		// constructor.
		mStartTime = startTime;
		mShowType = showType;
		mShowId = showId;
		mLogCategory = logCategory;

		// Both init calls must come before composeJsonObject, since containerJSONObject reads
		// these fields and the event id decides validity.
		initData(context, eventId, activity, contentId, refPVEventId,
				refPVContentId, refPVMessId, logType);
		initMap(params);
		composeJsonObject(mEventId, "eventInfo");
	}

	private void initData(final Context context, final String eventId,
			final String activity, final String contentId,
			final String refPVEventId, final String refPVContentId,
			final String refPVMessId, final String logType) {
		mEventId = eventId;
		mActivity = activity;

		mContentId = contentId;
		// Copied from global static settings, so later changes to those settings do not affect
		// this record.
		mIsLandPage = UmsConstants.sIsLandPage;
		mLandPageInfo = UmsConstants.sLandPageInfo;
		mRefPVEventId = refPVEventId;
		mRefPVContentId = refPVContentId;
		mRefPVMessId = refPVMessId;
		mLogType = logType;

	}

	private void initMap(final HashMap<String, String> map) {
		// 先获取 事件属性HashMap，生成要传递的 value,key JSON格式数据，通过循环读取每一个的值
		if (map == null || map.isEmpty()) { // 如果为null推出，不创建JSON用户自定义属性
			return;
		}
		final Iterator<Map.Entry<String, String>> ite = map.entrySet()
				.iterator();
		while (ite.hasNext()) {
			final Map.Entry<String, String> entry = ite.next();
			final String key = entry.getKey();
			final String val = entry.getValue();
			// Needs at least one character before '#'. For "price#3", pos is 5, the substring is
			// "3", and the value goes to mCustArgv3. "#3" has pos 0 and goes into the free-form
			// object as it is.
			final int pos = key.indexOf('#');
			if (pos > 0) {
				try {
					final int argindex = Integer.parseInt(key.substring(pos + 1));
					// An index outside 1–10 reaches default and the value is dropped. When two
					// keys share an index, such as "a#1" and "b#1", the one the HashMap iterates
					// last wins.
					switch (argindex) {
					case 1:
						this.mCustArgv1 = val;
						break;
					case 2:
						this.mCustArgv2 = val;
						break;
					case 3:
						this.mCustArgv3 = val;
						break;
					case 4:
						this.mCustArgv4 = val;
						break;
					case 5:
						this.mCustArgv5 = val;
						break;
					case 6:
						this.mCustArgv6 = val;
						break;
					case 7:
						this.mCustArgv7 = val;
						break;
					case 8:
						this.mCustArgv8 = val;
						break;
					case 9:
						this.mCustArgv9 = val;
						break;
					case 10:
						this.mCustArgv10 = val;
						break;
					default:
						break;
					}
				} catch (final NumberFormatException e) {
					// A non-numeric suffix such as "a#x" is logged and its value dropped.
					LogUtil.printError("UMS_PostObjectEvent_PostObjEvent",
							"参数索引转换错误，#后存在非数字字符", e);
				} catch (Exception e){
					LogUtil.printError("UMS_ClickInfo_initMap",
							"Exception: " + e.getMessage(), e);
				}
			} else {
				try {
					mCustArgsObject.put(key, val);
				} catch (JSONException e) {
					LogUtil.printError("UMS_ClickInfo_initMap", "Exception: " + e.getMessage(), e);
				}
			}
			// Re-serialized after every entry. It stays null for a null or empty map, so cust_argv
			// is then left out. When every key is numbered, it ends as "{}".
			mCustArgv = mCustArgsObject.toString();
		}
	}

	@Override
	public boolean isValid() {
		// A null start time, or the base default "0", counts as invalid.
		return mStartTime != null && !"0".equals(mStartTime);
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
			// The three ref_click fields are always empty strings.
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
			// The free-form parameters are sent as a JSON string, not as a nested object.
			mObjectJSON.put(UmsConstants.cust_argv, mCustArgv);
		} catch (JSONException e) {
			LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
		} 
	}

	/** getter 方法（除基类外） **/

	@Override
	public String getInfoType() {
		return "eventInfo";
	}

}
