/*
 * Builds one analytics event. The constructor fills its fields in a fixed order: event id,
 * activity and session id; then optional location; then the task time; then numbered entries from
 * the custom map. Last, containerJSONObject freezes the fields into a JSONObject, which post sends
 * to preUrl plus eventUrl. post returns true only for a reply whose flag is set. isValid requires
 * a start time that is neither null nor "0".
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo extends BaseInfo {
	/**
	 * Passed to the location helper as its retry count.
	 */
	private static final int LOCATION_RETRY_COUNT = 2;
	private String mEventId;
	private String mSessionId;
	private String mStartTime;
	private String mEndTime;
	private String mLatitude;
	private String mLongitude;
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
	private final JSONObject mJSONEvent;
	private String mActivity;
	
	private void initData(Context context, String eventId, String activity) {
		mEventId = eventId;
		mActivity = activity;
		mSessionId = CommonUtil.getSessionID(context);
	}

	/**
	 * When location is false, latitude and longitude stay null. org.json's put with a null value
	 * removes the key, so the event then carries no coordinates.
	 */
	private void initLocation(Context context, boolean location) {
		if (location) {
			LatitudeAndLongitude lal = PhoneUtil.getLatitudeAndLongitudeWithRetry(context, LOCATION_RETRY_COUNT);
			mLatitude = lal.getLatitude();
			mLongitude = lal.getLongitude();	
		}
	}

	/**
	 * Routes entries keyed "name#index" by the digits after the first '#'. For example, "price#3"
	 * gives pos 5 and index 3, which sets mCustArgv3. Index 0 sets the start time; other indexes,
	 * negative ones included, are ignored. Two keys with the same index, such as "a#1" and "b#1",
	 * write the same slot, and whichever HashMap iteration reaches last wins.
	 */
	private void initMap(HashMap<String, String> map) {
	    if (map != null && !map.isEmpty()) {
	    	Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
	    	while(ite.hasNext()) {
	    		Map.Entry<String, String> entry = ite.next();
	    		String key = entry.getKey();
	    		String val = entry.getValue();
	    		int pos = key.indexOf('#');
	    		// pos > 0 requires at least one character before the '#', so a key like "#2" is
	    		// skipped.
	    		if (pos > 0) {
	                try {
	                	// Everything after the first '#' must parse. "a#b#2" yields "b#2", which
	                	// throws NumberFormatException, so that entry is logged and skipped.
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
	            }
	    	}
	    }
	}
	
	/*
	 * usingDuration: true 耗时事件     false 最小粒度事件
	 * taskTime:  耗时事件：总耗时  最小粒度事件：发生时间
	 */
	public EventInfo(Context context, String eventId, String activity, 
			boolean usingDuration, HashMap<String, String> map, String taskTime, boolean location) {
		super(context);
		initData(context, eventId, activity);
		initLocation(context, location);
		// With usingDuration true, the start time stays null unless the map has a "#0" key, and
		// isValid then fails.
		if (usingDuration) {
			mEndTime = taskTime;
		} else {
			mStartTime = taskTime;
		}
		// Runs after the time assignment, so a "#0" entry overrides taskTime as the start time.
		initMap(map);
		// Must run last, because it reads every field set above.
		containerJSONObject();
		mJSONEvent = mObjectJSON;
	}
	
	@Override
	public boolean isValid() {
		return (mStartTime != null && !"0".equals(mStartTime));
	}
	
	@Override
	public boolean post() {
		boolean posted = false;
		try {
			String eventUrl = new StringBuilder(String.valueOf(UmsConstants.preUrl))
			        .append(UmsConstants.eventUrl).toString();

			// Exceptions are caught below and turn into false, leaving retry or storage to the
			// caller.
			MyMessage info = NetworkUitlity.post(eventUrl, mJSONEvent.toString());
			if (info != null && info.isFlag()) {
				posted = true;
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_EventInfo_post", "Exception: " + e.getMessage(), e);
		}
		return posted;
	}

	@Override
	protected void containerJSONObject() {
		JSONObject eventInfo = new JSONObject();
		try {
			// These fourteen keys are always put; a null getter value removes its key rather than
			// storing null.
			eventInfo.put(UmsConstants.version, getVersion());
			eventInfo.put(UmsConstants.eventid, getEventid());
			eventInfo.put(UmsConstants.appkey, getAppKey());
			eventInfo.put(UmsConstants.activity, getActivity());
			eventInfo.put(UmsConstants.sessionid, getSessionid());
			eventInfo.put(UmsConstants.deviceid, getDeviceID());
			eventInfo.put(UmsConstants.channelid, getChannelId());
			eventInfo.put(UmsConstants.latitude, getLatitude());
			eventInfo.put(UmsConstants.longitude, getLongitude());
			eventInfo.put(UmsConstants.messageid, getInfoId());
			eventInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			eventInfo.put(UmsConstants.sdk_version, getSdkVersion());
			eventInfo.put(UmsConstants.thirddeviceid, getThirdDeviceId());
			eventInfo.put(UmsConstants.mac_address, getMacAddress());
			// Optional values are added only when set, so unused custom arguments produce no key
			// at all.
			if (getStarttime() != null) {
				eventInfo.put(UmsConstants.starttime, getStarttime());
			}
			if (getEndtime() != null) {
				eventInfo.put(UmsConstants.endtime, getEndtime());
			}
			if (getCustargv1() != null) {
				eventInfo.put(UmsConstants.custargv1, getCustargv1());
			}
			if (getCustargv2() != null) {
				eventInfo.put(UmsConstants.custargv2, getCustargv2());
			}
			if (getCustargv3() != null) {
				eventInfo.put(UmsConstants.custargv3, getCustargv3());
			}
			if (getCustargv4() != null) {
				eventInfo.put(UmsConstants.custargv4, getCustargv4());
			}
			if (getCustargv5() != null) {
				eventInfo.put(UmsConstants.custargv5, getCustargv5());
			}
			if (getCustargv6() != null) {
				eventInfo.put(UmsConstants.custargv6, getCustargv6());
			}
			if (getCustargv7() != null) {
				eventInfo.put(UmsConstants.custargv7, getCustargv7());
			}
			if (getCustargv8() != null) {
				eventInfo.put(UmsConstants.custargv8, getCustargv8());
			}
			if (getCustargv9() != null) {
				eventInfo.put(UmsConstants.custargv9, getCustargv9());
			}
			if (getCustargv10() != null) {
				eventInfo.put(UmsConstants.custargv10, getCustargv10());
			}
		} catch (JSONException e) {
			LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", 
					"JSONException: " + e.getMessage(), e);
		}
		mObjectJSON = eventInfo;
	}

	@Override
	public JSONObject getJSONObject() {
		return mJSONEvent;
	}

	@Override
	public String getInfoType() {
		return "eventInfo";
	}

	public String getActivity() {
		return mActivity;
	}
	
	public String getEventid() {
		return mEventId;
	}

	public String getSessionid() {
		return mSessionId;
	}

	public String getStarttime() {
		return mStartTime;
	}

	public String getEndtime() {
		return mEndTime;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public String getCustargv1() {
		return mCustArgv1;
	}

	public String getCustargv2() {
		return mCustArgv2;
	}

	public String getCustargv3() {
		return mCustArgv3;
	}

	public String getCustargv4() {
		return mCustArgv4;
	}

	public String getCustargv5() {
		return mCustArgv5;
	}

	public String getCustargv6() {
		return mCustArgv6;
	}

	public String getCustargv7() {
		return mCustArgv7;
	}

	public String getCustargv8() {
		return mCustArgv8;
	}

	public String getCustargv9() {
		return mCustArgv9;
	}

	public String getCustargv10() {
		return mCustArgv10;
	}
}
