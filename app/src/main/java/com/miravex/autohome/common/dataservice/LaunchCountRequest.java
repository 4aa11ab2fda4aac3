/*
 * Builds the startup request and applies the server's startup settings to app-wide state.
 * makeParams sends client, device, city and two time markers: the feed time from preferences,
 * URL-encoded, and the caller's timestamp reformatted by putTimestamp. parseData reads the JSON
 * reply. Only when returncode is 0 does it write version, download address, reply count, time
 * offset, recommended apps, proxy and timeout settings, score config, PV monitoring, the whitelist
 * and the new-function flag into MyApplication, SpHelper, DataCache, AHConstant and
 * ServerConfigBean. Any missing required key throws JSONException midway, so settings stored
 * before that point stay stored.
 */
package com.miravex.autohome.common.dataservice;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ProxyItem;
import com.miravex.autohome.common.bean.ServerConfigBean;
import com.miravex.autohome.common.bean.StartUpEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.AHConstant;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NewFunctions;
import com.miravex.autohome.common.util.PhoneHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和启动接口合并一个接口
 */
public class LaunchCountRequest extends AHDispenseRequest<StartUpEntity> {

	/**
	 * Sent unchanged as the "cityid" query value.
	 */
	private int cityId;
	/**
	 * Expected in "yyyy-MM-dd HH:mm:ss" form; empty, null or unparseable values end up as ttime
	 * "0".
	 */
	private String timestamp;
	
	public LaunchCountRequest(Context context, int cityId, String timestamp) {
		// No listener is given to the base class; the parsed StartUpEntity is the only result.
		super(context, null);
		this.cityId = cityId;
		this.timestamp = timestamp;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams params = new RequestParams(1);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("app", "2"));
		urlParams.add(new BasicNameValuePair("platform", "2"));
		urlParams.add(new BasicNameValuePair("pf", "1")); //平台号
		urlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
		urlParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));
		// Feed time from preferences, URL-encoded as GB2312; see getlTime for the empty fallback.
		urlParams.add(new BasicNameValuePair("ltime", getlTime()));
		urlParams.add(new BasicNameValuePair("cityid", cityId+""));
		// Adds ttime last, after all the fixed fields.
		putTimestamp(urlParams);
		params.setParams(urlParams);
		params.setUrl(UrlConstant.API_URL240 + "/mobile/newstartup.ashx");
		return params;
	}
	
	/**
	 * 常用功能新添加的ttime
	 * ts 时间戳 yyyyMMddHHmmss
	 * ts=0　或者不传，都是不显示的 
		存在时间戳　ts>0 说明该时间戳前面的常用功能都是已经添加了，且是新的
		除了时间戳的之前的，那些常用功能是已经存在了的
	 * @param urlParams
	 */
	private void putTimestamp(List<NameValuePair> urlParams) {
		// Stays "0" when timestamp is empty or fails to parse, which the server reads as nothing
		// to show.
		String t = "0";
		if (!TextUtils.isEmpty(timestamp)) {
			try {
				Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp);
				// Both formats use the same default time zone, so only the separators go:
				// "yyyy-MM-dd HH:mm:ss" digits come out as one 14-digit "yyyyMMddHHmmss" string.
				t = new SimpleDateFormat("yyyyMMddHHmmss").format(d);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		urlParams.add(new BasicNameValuePair("ttime", t));
	}

	private String getlTime() {
		String time = "";
		try {
			// If the charset is unsupported, the exception is printed and the empty string is
			// returned.
			time = URLEncoder.encode(SpHelper.getFeedTime(),"GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * 接口已经不用缓存了 返回空
	 */
	@Override
	public String getCachekey() {
		// Empty string rather than null, unlike the other requests in this package.
		return "";
	}

	@Override
	public StartUpEntity parseData(String jsonTxt) throws ApiException {
		LogUtil.d("JIMMY", "启动接口返回结果："+jsonTxt);
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int success = root.getInt("returncode");
			// Read before returncode is checked, so a reply with no "result" object fails with
			// ApiException whatever its returncode.
			JSONObject result = root.getJSONObject("result");
			StartUpEntity startUpEntity = new StartUpEntity();
			// Stays 0 unless a "settings" block supplies uploadapps; it is returned even when
			// returncode is non-zero.
			int uploadapps = 0;
			// On a non-zero returncode no state is touched and a default entity is returned.
			if (success == 0) {
				
				
				// 服务器最新版本号--客户端使用！！！！！！！！！！！！！！！！！！！！！！
				String version = result.getString("version");
				AHClientConfig.getInstance().setAhClientServerVersion(version);
				// 新版本Android下载地址
				String apkkurl = result.getString("upgradeaddress");
				AHConstant.APK_DOWNLOAD_URL = apkkurl;
				// 获取回复数量--最大为9
				String count = result.getString("replycount");
				SpHelper.commitIsShowApp(result.getInt("isshowapp"));
				// 服务器当前时间戳--发帖时使用！！！！！！！！！！！！！！！！！！！！！！
				String timespan = result.getString("timespan");
				try {
					// Only a 10-digit value is taken as epoch seconds; the offset is server minus
					// local, so a server value 100 seconds ahead of the local clock stores 100.
					// Other lengths keep the earlier offset.
					if(timespan.length() == 10){
						long nativeTime = System.currentTimeMillis() / 1000;
						long subresult = Long.parseLong(timespan) - nativeTime;
						
						SpHelper.commitClubSubTimeStamp(subresult);
						
						MyApplication.getInstance().mTimeOffset = subresult;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// 应用推荐列表
				ArrayList<AppRecommandEntity> appList = new ArrayList<>();
				// "applist" is required; a missing id, name, iconurl, appurlscheme, downurl,
				// clienttype, updatedate or developer in any entry aborts the whole parse.
				JSONArray appArray = result.getJSONArray("applist");
				for (int i = 0; i < appArray.length(); i++) {
					AppRecommandEntity recommand = new AppRecommandEntity();
					JSONObject object = appArray.getJSONObject(i);
					recommand.setId(Integer.parseInt(object.getString("id")));
					recommand.setAppName(object.getString("name"));
					if (object.has("desc"))
						recommand.setAppDesc(object.getString("desc"));
					recommand.setIconUrl(object.getString("iconurl"));
					recommand.setAppUrlScheme(object.getString("appurlscheme"));
					if (object.has("appurl"))
						recommand.setAppUrl(object.getString("appurl"));
					recommand.setDownUrl(object.getString("downurl"));
					recommand.setClientType(Integer.parseInt(object.getString("clienttype")));
					recommand.setUpdateDate(object.getString("updatedate"));
					recommand.setDeveloper(object.getString("developer"));
					appList.add(recommand);
				}
				// The full list is stored in one call after every entry has parsed.
				SpHelper.saveAppRecommand(appList);

				// Example: "15" is stored as "9", while "3" is stored as is.
				if (Integer.parseInt(count) > 9)
					DataCache.replyCount = "9";
				else
					DataCache.replyCount = count;

				// 获取启动接口的本地代理配置--返回 result.settings
				if (result.has("settings")) {
					JSONObject object = result.getJSONObject("settings");
					if (object != null) {
						ProxyItem item = new ProxyItem();
						// optInt yields 0 for absent keys, so missing proxy flags read as 0.
						item.setDataoverdue(object.optInt("dataoverdue"));
						item.setErrorstatus(object.optInt("errorstatus"));
						item.setHashdismatch(object.optInt("hashdismatche"));
						item.setUrlmapping(object.optString("urlmapping"));
						item.setParsingerror(object.optInt("parsingerror"));
						item.setHttpErrHandle(object.optInt("handlehttperror"));
						item.setNetworkErroHandle(object.optInt("handlenetworkerror"));
						
						uploadapps = object.optInt("uploadapps");
						// The proxy item is set before reporturl and timeout are read, so it stays
						// set even if those later keys are missing.
						MyApplication.getInstance().setProxyItem(item);

						String reporturl = object.getString("reporturl");
						// The "timeout" object must hold the integer keys common, content and
						// post.
						JSONObject configsJsonObject = object.getJSONObject("timeout");
						int commontimeout = configsJsonObject.getInt("common");
						int contenttimeout = configsJsonObject.getInt("content");
						int posttimeout = configsJsonObject.getInt("post");
						ServerConfigBean.getInstance().setUploadUpgrapURL(reporturl);
						
						ServerConfigBean.getInstance().setCommontimeout(commontimeout);
						ServerConfigBean.getInstance().setContenttimeout(contenttimeout);
						ServerConfigBean.getInstance().setPosttimeout(posttimeout);
					}
				}

				// 获取客户端配置
				if (result.has("configs")) {
					JSONObject object = result.getJSONObject("configs");
					if (object != null) {
						// A non-numeric isscore sets the score to 0 and skips scoretitle. A
						// missing key is ignored so parsing goes on, and settings already written
						// stay.
						try {
							SpHelper.setConfigSetScore(Integer.parseInt(object.getString("isscore")));
							SpHelper.setConfigGradeTitle(object.getString("scoretitle"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
							SpHelper.setConfigSetScore(0);
						} catch (JSONException e) {

						}

					}
				}
				
				//启动接口的pv监控配置。
				MyApplication.getInstance().setIsopenpvmonitor(result.optInt("isopenpvmonitor"));
				// optString yields an empty string when "pvnames" is absent.
				MyApplication.getInstance().setPvNames(result.optString("pvnames"));
				
				//首页黑白名单配置
				if (result.has("whitelist")) {
					JSONArray whitleJsonList = result.getJSONArray("whitelist");
					LogUtil.d("JIMMY", "黑白名单 ："+whitleJsonList.toString());
					int whitleSize = whitleJsonList.length();
					List<String> whitleList = new ArrayList<String>();
					for(int i=0; i<whitleSize; i++){
						// Each entry must be a JSON string; any other type fails this cast.
						String whitle = (String) whitleJsonList.get(i);
						whitleList.add(whitle);
					}
					// Replaces the whole list each time it is present in the reply.
					MyApplication.getInstance().setWhitleList(whitleList);
				}
				
				//获取常用功能新增结果集
				if (result.has("redfunctionids")) {
					JSONArray commonFucArrays = result.getJSONArray("redfunctionids");
					LogUtil.d("HOT", "启动接口新增常用功能结果集： "+commonFucArrays.toString());
					int size = commonFucArrays.length();
					boolean isShowbubble = false;
					// Stops at the first entry that marks something new; later entries are not
					// checked.
					for(int i=0; i<size; i++){
						JSONObject mJsonObject = commonFucArrays.getJSONObject(i);
						int functionid = mJsonObject.getInt("functionid");
						int showbubble = mJsonObject.getInt("showbubble");
						//参加全城团的团购 是否有新的
						if(14==functionid){
							isShowbubble = true;
							MyApplication.getInstance().isNewTuan = isShowbubble;
							break;
						}
						try {
							// The id and showbubble digits are joined into one number: functionid
							// 23 with showbubble 1 is checked as 231.
							if(NewFunctions.isNewFunction(Integer.parseInt(functionid+""+showbubble))){
								isShowbubble = true;
								break;
							};
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// Set only when "redfunctionids" is present; otherwise the entity keeps its
					// default.
					startUpEntity.setHasNewFunction(isShowbubble);
				}
				//pv开关
				if(result.has("pvswitch")){
					int pvSwitch = result.optInt("pvswitch");
					// Only 1 turns the switch on; any other value turns it off.
					MyApplication.getInstance().setIsPvSwitchOn( pvSwitch == 1);
				}
			}
			startUpEntity.setUploadapps(uploadapps);
			return startUpEntity;
		} catch (JSONException e) {
			// Every JSON error, including a malformed body, becomes ApiException -20002.
			throw new ApiException(-20002, "解析Json异常", "解析Json异常", e);
		}

	}

}
