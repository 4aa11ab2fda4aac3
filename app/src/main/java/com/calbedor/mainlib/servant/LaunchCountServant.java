/*
 * Sends the startup request and applies its reply. getRequestParams stores the city and timestamp
 * and starts the request, and getPostParams builds the form fields from those stored values and
 * from client state, so getRequestParams has to run first on the same instance. parseData turns
 * the JSON reply into a StartUpEntity and writes most server settings straight into shared
 * singletons and preferences. Only a returncode of 0 applies the settings. A JSONException outside
 * the configs block is rethrown as ApiException -20002.
 */
package com.calbedor.mainlib.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.bean.AppRecommandEntity;
import com.calbedor.mainlib.common.bean.ProxyItem;
import com.calbedor.mainlib.common.bean.StartUpEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.AHConstant;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.constant.PluginConstant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.ServerConfigBean;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.Base64;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动接口
 * 参数: app = 2
 * platform = 2
 * version = ahclientconfig.getahclientversion
 * deviceid:deviceid
 * ltime:
 * cityid : cityid
 * pf: 1
 */
@Deprecated
public class LaunchCountServant extends BaseServant<StartUpEntity> {

	/**
	 * Kept from the last getRequestParams call; cityId is sent as its decimal text and an empty or
	 * null timestamp is sent as ttime "0".
	 */
	private int cityId;
	private String timestamp;


	public void getRequestParams(int cityId, String timestamp,ResponseListener<StartUpEntity> listener) {
		this.cityId = cityId;
		this.timestamp = timestamp;
		SpHelper.remove("launch_https_config");
		getData("https://api.launch-service.example/mobile_v5.9.5/mobile/newstartup.ashx", listener);
	}


	@Override
	public Map<String, String> getPostParams() {
		// LinkedHashMap keeps the fields in insertion order, from app through ttime.
		Map<String,String> postParams = new LinkedHashMap<String,String>();
		postParams.put("app","2");
		postParams.put("platform","2");
		postParams.put("pf","1");
		postParams.put("version",AHClientConfig.getInstance().getAhClientVersion());
		postParams.put("deviceid",UmsAnalytics.getDeviceID());
		postParams.put("ltime",getlTime());
		postParams.put("cityid",cityId + "");
		putTimestampForMap(timestamp,postParams);
		return postParams;
	}
	@Override
	public int getMethod() {
		return 1;
	}

	/**
	 * List variant of putTimestampForMap that produces the same ttime pair.
	 */
	private void putTimestamp(String timestamp,List<NameValuePair> urlParams) {
		String t="0";
		if(!TextUtils.isEmpty(timestamp)){
			try {
				SimpleDateFormat formatt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d=formatt.parse(timestamp);
				t=new SimpleDateFormat("yyyyMMddHHmmss").format(d);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		urlParams.add(new BasicNameValuePair("ttime",t));
	}

	/**
	 * A timestamp in yyyy-MM-dd HH:mm:ss form is rewritten as the 14-digit yyyyMMddHHmmss form;
	 * empty, null or unparseable input leaves "0".
	 */
	private void putTimestampForMap(String timestamp,Map urlParams) {
		String t="0";
		if(!TextUtils.isEmpty(timestamp)){
			try {
				SimpleDateFormat formatt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d=formatt.parse(timestamp);
				t=new SimpleDateFormat("yyyyMMddHHmmss").format(d);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		urlParams.put("ttime",t);
	}

	/**
	 * The stored feed time is URL-encoded as UTF-8; if encoding fails, the field is sent as an
	 * empty string.
	 */
	private String getlTime() {
		String time = "";
		try {
			time = URLEncoder.encode(SpHelper.getFeedTime(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return time;
	}


	public String getCachekey() {
		return "";
	}

	@Override
	public StartUpEntity parseData(String jsonTxt) throws ApiException {
		LogUtil.d("JIMMY", "启动接口返回结果："+jsonTxt);
		try {
			JSONObject root=new JSONObject(jsonTxt);

			// result is read with getJSONObject, so it must be present even for a non-zero code.
			// Any code other than 0 skips every setting below and returns an entity holding only
			// uploadapps 0.
			int success = root.getInt("returncode");
			JSONObject result = root.getJSONObject("result");
			StartUpEntity startUpEntity = new StartUpEntity();
			int uploadapps = 0;
			if( success == 0 ){
				// version, upgradeaddress, replycount, isshowapp, timespan and applist are
				// required; if one is missing the parse ends in ApiException, but settings already
				// written above it stay applied.
				AHClientConfig.getInstance().setAhClientServerVersion(result.getString("version"));
				boolean isShowVideo = result.optBoolean("isshowshoot");
				AHClientConfig.getInstance().setShowVideo(isShowVideo);
				AHConstant.APK_DOWNLOAD_URL = result.getString("upgradeaddress");
				String count = result.getString("replycount");

				SpHelper.commitIsShowApp(result.getInt("isshowapp"));

				String timespan = result.getString("timespan");
				try {
					// Only a 10-digit value in seconds is used. The offset is server time minus
					// device time, e.g. server 1000000100 against device 1000000000 gives 100,
					// which is saved to preferences and to the application's mTimeOffset.
					if(timespan.length() == 10) {
						long nativeTime = System.currentTimeMillis() / 1000;
						long subresult = Long.parseLong(timespan) - nativeTime;
						SpHelper.commitClubSubTimeStamp(subresult);
						AHBaseApplication.getInstance().mTimeOffset = subresult;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The list is saved only after every entry has parsed, so a bad entry leaves the
				// previously saved list unchanged.
				ArrayList<AppRecommandEntity> appList = new ArrayList<AppRecommandEntity>();
				JSONArray appArray = result.getJSONArray("applist");
				// Each entry needs id, name, iconurl, appurlscheme, downurl, clienttype,
				// updatedate and developer, while desc and appurl are optional; id and clienttype
				// arrive as strings and are parsed to int.
				for (int i=0;i < appArray.length();i++){
					AppRecommandEntity recommand = new AppRecommandEntity();
					JSONObject object = appArray.getJSONObject(i);
					recommand.setId(Integer.parseInt(object.getString("id")));
					recommand.setAppName(object.getString("name"));
					if (object.has("desc")){
						recommand.setAppDesc(object.getString("desc"));
					}
					recommand.setIconUrl(object.getString("iconurl"));
					recommand.setAppUrlScheme(object.getString("appurlscheme"));

					if (object.has("appurl")){
						recommand.setAppUrl(object.getString("appurl"));
					}
					recommand.setDownUrl(object.getString("downurl"));
					recommand.setClientType(Integer.parseInt(object.getString("clienttype")));
					recommand.setUpdateDate(object.getString("updatedate"));
					recommand.setDeveloper(object.getString("developer"));
					appList.add(recommand);
				}
				//保存推荐应用数据
				SpHelper.saveAppRecommand(appList);

				// Caps the count at 9, so "15" is stored as "9" and "4" stays "4"; the original
				// string, not the parsed number, is kept.
				if (Integer.parseInt(count) > 9) {
					DataCache.replyCount = "9";
				} else {
					DataCache.replyCount =count;
				}
				// In settings, the flag fields use optX and default to 0 or an empty string, but
				// reporturl and the timeout object with common, content and post are required.
				if (result.has("settings")){
					JSONObject object = result.getJSONObject("settings");
					if(object!=null){
						ProxyItem item = new ProxyItem();
						item.setDataoverdue(object.optInt("dataoverdue"));
						item.setErrorstatus(object.optInt("errorstatus"));
						item.setHashdismatch(object.optInt("hashdismatche"));
						item.setUrlmapping(object.optString("urlmapping"));
						item.setParsingerror(object.optInt("parsingerror"));
						item.setHttpErrHandle(object.optInt("handlehttperror"));
						item.setNetworkErroHandle(object.optInt("handlenetworkerror"));
						uploadapps= object.optInt("uploadapps");
						String  reporturl = object.getString("reporturl");
						JSONObject configsJsonObject = object.getJSONObject("timeout");
						int commontimeout = configsJsonObject.getInt("common");
						int contenttimeout=configsJsonObject.getInt("content");
						int posttimeout=configsJsonObject.getInt("post");
						ServerConfigBean.getInstance().setUploadUpgrapURL(reporturl);
						ServerConfigBean.getInstance().setCommontimeout(commontimeout);
						ServerConfigBean.getInstance().setContenttimeout(contenttimeout);
						ServerConfigBean.getInstance().setPosttimeout(posttimeout);
						/**添加httpdns动态配置开关**/
						if (object.has("httpdnsswitch")
								&& !PluginContext.getInstance().getContext()
								.getSharedPreferences("autohome",
										Context.MODE_PRIVATE)
								.contains("service_floating_httpdns")) {
							int httpdnsswitch = object.getInt("httpdnsswitch");
							if (httpdnsswitch == 0) {
								AHNetConfigs.getInstance().setHttpDNSEnable(false);
							} else if (httpdnsswitch == 1) {
								AHNetConfigs.getInstance().setHttpDNSEnable(true);
							}
						}
					}
				}
				// optJSONObject skips a configs value that is not an object. A non-numeric isscore
				// stores 0, and a missing key is swallowed, so isscore may be saved while
				// scoretitle is not.
				if (result.has("configs")) {
					JSONObject object = result.optJSONObject("configs");
					if (object != null) {
						try {
							SpHelper.setConfigSetScore(Integer.parseInt(object.getString("isscore")));
							SpHelper.setConfigGradeTitle(object.getString("scoretitle"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
							SpHelper.setConfigSetScore(0);
						} catch (JSONException e) { // Don't crash
						}
					}
				}

				// Both keys are optional and default to 0 and an empty string.
				AHBaseApplication.getInstance().setIsopenpvmonitor(result.optInt("isopenpvmonitor"));
				AHBaseApplication.getInstance().setPvNames(result.optString("pvnames"));
				if (result.has("whitelist")){
					JSONArray whitleJsonList = result.getJSONArray("whitelist");
					LogUtil.d("JIMMY","黑白名单 ："+whitleJsonList.toString());
					int whitleSize = whitleJsonList.length();
					List<String> whitleList = new ArrayList<String>();
					for (int index=0 ; index < whitleSize; index++){
						// Entries are cast directly to String, so the array is expected to hold
						// only strings; the application's list is replaced only when the key is
						// present.
						String whitle = (String) whitleJsonList.get(index);
						whitleList.add(whitle);
					}
					AHBaseApplication.getInstance().setWhitleList(whitleList);
				}
				if(result.has("redfunctionids")){
					JSONArray commonFucArrays=result.getJSONArray("redfunctionids");
					LogUtil.d("HOT", "启动接口新增常用功能结果集： " + commonFucArrays.toString());
					int size=commonFucArrays.length();
					boolean isShowbubble=false;
					JSONObject mJsonObject;
					// Scanning stops at the first hit. Function id 14 sets the flag and
					// hasNewTuan; otherwise id and showbubble are joined as decimal text and
					// looked up, e.g. id 23 with showbubble 1 gives 231.
					for (int i = 0; i < size; i++) {
						mJsonObject=commonFucArrays.getJSONObject(i);
						int functionid= mJsonObject.getInt("functionid");   //功能Id
						int showbubble= mJsonObject.getInt("showbubble");   //气泡开关
						if(14 == functionid){
							isShowbubble = true;
							PluginConstant.hasNewTuan = true;
							break;
						}
						try {
							// If the joined digits exceed the int range, parseInt throws and only
							// that entry is skipped.
							if(isNewFunction(Integer.parseInt(functionid + "" + showbubble))){
								isShowbubble=true;
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// The flag is set only when redfunctionids is present; otherwise the entity
					// keeps its default.
					startUpEntity.setHasNewFunction(isShowbubble);
				}
				//开启pv监测
				if(result.has("pvswitch")){
					// Only a value of 1 turns monitoring on; a present but non-numeric value reads
					// as 0 and turns it off.
					int pvSwitch = result.optInt("pvswitch");
					SpHelper.setIsPvSwitchOn(pvSwitch == 1);
				}

				if(result.has("httpsconfig")){
					JSONObject httpsConfig = result.getJSONObject("httpsconfig");
					String suggestDomain = httpsConfig.getString("suggestdomain");
					// suggestdomain is required once httpsconfig is present; any value other than
					// http or https leaves the current choice unchanged.
					if ("http".equals(suggestDomain)) {
						HttpHttpsManager.getInstance().setUseHttp();
					} else if ("https".equals(suggestDomain)) {
						HttpHttpsManager.getInstance().setUseHttps();
					}
				}

				/**
                 * 获取是否智能推荐标识
                 */
				SpHelper.commitInt("intelligent_recommendation_key", result.optInt("isgetbinewsdata"));
				// Both flags default to 0 when absent and are written on every successful reply,
				// overwriting earlier values.
				SpHelper.commitInt("jingxuan_intelligent_recommendation_key", result.optInt("isgetbiclubdata"));
			}
			// Set on every path, so a non-zero returncode yields 0.
			startUpEntity.setUploadapps(uploadapps);
			return startUpEntity;
		} catch (JSONException e) {
			throw new ApiException(-20002,"解析Json异常","解析Json异常",e);
		}
	}

	/**
	 * 功能Id不在 new_func_key 记录中时视为新功能
	 */
	public static boolean isNewFunction(int functionID) {
		boolean isNew = true;
		// new_func_key holds ids separated by #, each trimmed before the comparison, e.g. "231#
		// 45" marks 231 and 45 as known; an empty or null value makes every id new.
		String text = SpHelper.getString("new_func_key");
		if (TextUtils.isEmpty(text)) {
			return isNew;
		}
		String[] functionIDStrs = text.split("#");
		// A value made only of # characters splits to an empty array, so every id also counts as
		// new.
		if (functionIDStrs == null || functionIDStrs.length == 0) {
			return isNew;
		}
		for (String functionIDStr : functionIDStrs) {
			if (functionIDStr.trim().equals(functionID + "")) {
				isNew = false;
				break;
			}
		}
		return isNew;
	}

	 	/**
	 	 * 解析ProxyItem的urlmapping为代理列表
	 	 */
		private List<ProxyItem.ProxyBean> setProxyItem(ProxyItem item) {
			if(item!=null && item.getUrlmapping()!=null ) {
				// urlmapping is Base64-decoded, passed through EncryptionUtil.des3Decode and split
				// on commas, and each piece becomes a host that starts out not suspended, e.g.
				// text "a,b" gives two beans. Null is returned when the item or mapping is null or
				// decoding yields no bytes.
				byte[] data = Base64.decode(item.getUrlmapping().getBytes());
				if(data!=null && data.length > 0) {
					String s = new String(EncryptionUtil.des3Decode(data));
					if(s!=null) {
						List<ProxyItem.ProxyBean> list = new ArrayList<ProxyItem.ProxyBean>();
						String[] sdata = s.split(",");
						if(sdata!=null && list!=null) {
							for(int i = 0;i < sdata.length; i++ ) {
								ProxyItem.ProxyBean bean = new ProxyItem.ProxyBean();
								bean.setHost(sdata[i]);
								bean.setSuspend(false);
								list.add(bean);
							}
						}
						return list;
					}
				}
			}
			return null;
		}
}
