/*
 * Fetches the owner's grouped list of common functions from the server and keeps a copy in shared
 * preferences, so that when the server's timestamp is unchanged the list is rebuilt from local
 * storage rather than from the response. The stored timestamp is read when the request object is
 * created and sent as the ts parameter. parseData then compares it with the timestamp the server
 * returns. A different value means the response's group array is parsed, the array is stored as
 * JSON text under the cache key plus "0", and the new timestamp is committed; an equal value means
 * the groups are rebuilt from that stored text. getLocationData builds the same kind of result
 * offline, from the cache or from a built-in default list, and every entry goes through the
 * private parseData helper, which also decides whether its bubble is shown.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.user.owner.bean.CommonUseEntity;
import com.miravex.autohome.business.user.owner.bean.CommonUseResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NewFunctions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result's data map holds one list of entries per group, keyed by the group id as a string.
 */
public class OwnerFunctionListRequest extends AHDispenseRequest<CommonUseResultEntity> {

	/**
	 * Timestamp of the last stored list, read once when the object is created, and 0 when nothing
	 * has been stored yet. It is not refreshed after parseData commits a new timestamp, so it
	 * keeps its construction-time value for the object's lifetime.
	 */
	private long timespan = SpHelper.getLong(getCachekey(), 0L);

	public OwnerFunctionListRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams params = new RequestParams(6);
		List<NameValuePair> advet = new LinkedList<NameValuePair>();
		// The stored timestamp goes out as the ts parameter, for example "0" on first use.
		advet.add(new BasicNameValuePair("ts", timespan + ""));
		LogUtil.d("OwnerFunctionListRequest", "常用功能时间戳 : " + timespan);
		params.setParams(advet);
		params.setUrl(UrlConstant.API_URL240 + "/mobile/functionlist");
		return params;
	}

	@Override
	public String getCachekey() {
		return "OwnerFunctionListRequest";
	}

	@Override
	public CommonUseResultEntity parseData(String t) throws ApiException {

		LogUtil.d("OwnerFunctionListRequest", "常用功能返回结果：" + t);
		CommonUseResultEntity useResultEntity = null;
		if (TextUtils.isEmpty(t)) {
		} else {
			useResultEntity = new CommonUseResultEntity();
			try {
				JSONObject root = new JSONObject(t);
				int returncode = root.getInt("returncode");
				useResultEntity.setReturnCode(returncode);
				useResultEntity.setMessage(root.getString("message"));
				if (returncode == 0) {
					JSONObject result = root.getJSONObject("result");
					long timestamp = result.getLong("timestamp");

					// radiotime is optional, but when it is present both starttime and endtime
					// must exist or parsing fails.
					if (result.has("radiotime")) {

						JSONObject radioTime = result.getJSONObject("radiotime");
						useResultEntity.setRadioStartTime(radioTime.getString("starttime"));
						useResultEntity.setRadioEndTime(radioTime.getString("endtime"));
					}

					LogUtil.d("OwnerFunctionListRequest", "常用功能返回时间戳 : " + timestamp);
					useResultEntity.setTimestamp(timestamp);
					// Compares against the timestamp loaded at construction. For example, stored 0
					// and a new server value means the list is taken from the response; equal
					// values mean the cache is read.
					if (timespan != timestamp) {

						JSONArray jsonArray = result.getJSONArray("list");
						// Each group needs groupid and list, and its entries are stored under the
						// id as a string, for example groupid 3 under key "3". A group with an
						// empty list never enters the inner loop, so it gets no key. Each inner
						// pass parses the whole entry array into a fresh list and puts it under
						// the same key, which leaves one list per group.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							int groupid = obj.getInt("groupid");
							JSONArray functionlist = obj.getJSONArray("list");
							for (int j = 0; j < functionlist.length(); j++) {
								List<CommonUseEntity> list = new ArrayList<CommonUseEntity>();
								parseData(functionlist, list);
								useResultEntity.getData().put(String.valueOf(groupid), list);
							}

						}
						// The timestamp is committed only after every group has parsed. A parse
						// failure therefore leaves the old timestamp and cache in place, and the
						// next request sends the old ts again.
						SpHelper.commitLong(getCachekey(), timestamp);

						// the group list is cached locally under the cache key with suffix 0
						String arr = jsonArray.toString();
						LogUtil.d("OwnerFunctionListRequest", "常用功能本地缓存：" + arr);
						SpHelper.commitString(getCachekey() + 0, arr);
					} else {

						// unchanged timestamp: rebuild the result from the local cache
						String cachedJson = SpHelper.getString(getCachekey() + 0, "");

						LogUtil.d("OwnerFunctionListRequest", "读取常用功能本地缓存：" + cachedJson);
						// The cached text is the group array written by the other branch, so it
						// goes through the same group and entry loop.
						JSONArray jsonArray = new JSONArray(cachedJson);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							int groupid = obj.getInt("groupid");
							JSONArray functionlist = obj.getJSONArray("list");
							for (int j = 0; j < functionlist.length(); j++) {
								List<CommonUseEntity> list = new ArrayList<CommonUseEntity>();
								parseData(functionlist, list);
								useResultEntity.getData().put(String.valueOf(groupid), list);
							}

						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The original exception is only printed; callers see just this fixed code and
				// message.
				throw new ApiException(-20002, "解析Json异常");
			}
		}
		return useResultEntity;
	}

	/**
	 * Appends one CommonUseEntity per JSON object in infolist to the caller's list, in array
	 * order. Every entry needs id, title, type, url, iconurl, showbubble, pvkey and pvname,
	 * otherwise a JSONException propagates to the caller.
	 */
	private void parseData(JSONArray infolist, List<CommonUseEntity> list) throws JSONException {
		CommonUseEntity state;
		int size = infolist.length();
		JSONObject json;
		int id = 0;
		int showbubble = 0;

		for (int i = 0; i < size; i++) {
			json = infolist.getJSONObject(i);
			state = new CommonUseEntity();
			id = json.getInt("id");
			state.setId(id);
			state.setTitle(json.getString("title"));
			state.setType(json.getInt("type"));
			state.setUrl(json.getString("url"));
			state.setIconurl(json.getString("iconurl"));
			showbubble = json.getInt("showbubble");

			// a bubble requested by the server is only shown for functions still marked as new
			if (1 == showbubble) {
				// For example, showbubble 1 for an id that NewFunctions does not report as new
				// becomes 0. Values other than 1 are stored unchanged.
				showbubble = showBubbleStatue(id);
			}

			state.setShowbubble(showbubble);
			state.setPvkey(json.getString("pvkey"));
			state.setPvname(json.getString("pvname"));
			list.add(state);
		}
	}

	/**
	 * Turns the NewFunctions check into the 1 or 0 flag that setShowbubble stores.
	 */
	private static int isShowBubble(int id) {
		return NewFunctions.isNewFunction(id) ? 1 : 0;
	}

	/**
	 * Builds a result without any network call and never returns null.
	 */
	public CommonUseResultEntity getLocationData() {
		CommonUseResultEntity useResultEntity = new CommonUseResultEntity();
		String cachedJson = SpHelper.getString(getCachekey() + 0, "");

		LogUtil.d("OwnerFunctionListRequest", "读取常用功能本地缓存：" + cachedJson);
		// On the cache path the result gets return code 0, an empty message and the timestamp
		// loaded at construction, paired with the cached groups.
		if (!TextUtils.isEmpty(cachedJson)) {
			try {
				useResultEntity.setReturnCode(0);
				useResultEntity.setMessage("");
				useResultEntity.setTimestamp(timespan);
				JSONArray jsonArray = new JSONArray(cachedJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					int groupid = obj.getInt("groupid");
					JSONArray functionlist = obj.getJSONArray("list");
					for (int j = 0; j < functionlist.length(); j++) {
						List<CommonUseEntity> list = new ArrayList<CommonUseEntity>();
						parseData(functionlist, list);
						useResultEntity.getData().put(String.valueOf(groupid), list);
					}

				}
				return useResultEntity;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			try {
				// built-in default function list used when nothing is cached yet
				String t = "{\"returncode\":0,\"message\":\"\",\"result\":{\"timestamp\":635630740979444931,\"list\":[{\"groupid\":1,\"list\":[{\"id\":14,\"title\":\"活动/团购\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/-1724086095_1426061497611.png\",\"url\":\"http://m.portal.example/\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:26:52\",\"pvname\":\"降价-活动\",\"pvkey\":\"v400_sale\"}]},{\"groupid\":2,\"list\":[{\"id\":13,\"title\":\"汽车电台\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/1840828409_1426061638771.png\",\"url\":\"http://m.portal.example/\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:25:10\",\"pvname\":\"电台来源-发现\",\"pvkey\":\"v470_radio_radio_playFrom\"}]},{\"groupid\":3,\"list\":[{\"id\":6,\"title\":\"车型对比\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/1061275707_1426061582653.png\",\"url\":\"http://m.portal.example/\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:25:12\",\"pvname\":\"个人中心-车型对比\",\"pvkey\":\"v400_userCenter\"},{\"id\":7,\"title\":\"购车计算\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/-2134488770_1426061558396.png\",\"url\":\"http://m.portal.example/\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:25:13\",\"pvname\":\"购车计算器来源-个人中心\",\"pvkey\":\"v405_calculator_source\"},{\"id\":8,\"title\":\"违章查询\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/1342109118_1426061713441.png\",\"url\":\"http://query.m.portal.example/?from=PortalApp&pvareaid=103172\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:25:14\",\"pvname\":\"个人中心-违章查询\",\"pvkey\":\"v400_userCenter\"},{\"id\":9,\"title\":\"找二手车\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/2143959075_1426061695586.png\",\"url\":\"http://m.portal.example/\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:25:14\",\"pvname\":\"个人中心-二手车\",\"pvkey\":\"v400_userCenter\"}]},{\"groupid\":4,\"list\":[{\"id\":11,\"title\":\"车商城\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/7361764_1426061678904.png\",\"url\":\"http://m.shop.portal.example/#pvareaid=103545\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:25:15\",\"pvname\":\"车商城-来源-个人中心\",\"pvkey\":\"v425_carShop\"},{\"id\":10,\"title\":\"养车特惠\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/-839155845_1426061662726.png\",\"url\":\"http://care.m.portal.example/#pvareaid=pvareaid=100217\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:25:16\",\"pvname\":\"个人中心-维修保养\",\"pvkey\":\"v400_userCenter\"}]},{\"groupid\":5,\"list\":[{\"id\":12,\"title\":\"电动车之家\",\"type\":2,\"iconurl\":\"http://img0.cdn-host.example/bj/2015031116/-1364020541_1426061609398.png\",\"url\":\"http://ev.m.portal.example/#pvareaid=103843\",\"showbubble\":0,\"createtime\":\"2015/3/27 17:25:16\",\"pvname\":\"个人中心-电动车之家\",\"pvkey\":\"v400_userCenter\"}]}],\"radiotime\":{\"starttime\":\"07:30\",\"endtime\":\"23:59\"}}}";
				// The built-in text is parsed like a server response. Nothing here is written to
				// storage and the stored timestamp is untouched, so the next request still sends
				// the stored ts. Only the timestamp and the groups are taken from it, so the radio
				// times stay unset.
				JSONObject root = new JSONObject(t);
				int returncode = root.getInt("returncode");
				useResultEntity.setReturnCode(returncode);
				useResultEntity.setMessage(root.getString("message"));
				if (returncode == 0) {
					JSONObject result = root.getJSONObject("result");
					long timestamp = result.getLong("timestamp");
					useResultEntity.setTimestamp(timestamp);
					JSONArray jsonArray = result.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						int groupid = obj.getInt("groupid");
						JSONArray functionlist = obj.getJSONArray("list");
						for (int j = 0; j < functionlist.length(); j++) {
							List<CommonUseEntity> list = new ArrayList<CommonUseEntity>();
							parseData(functionlist, list);
							useResultEntity.getData().put(String.valueOf(groupid), list);
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return useResultEntity;
	}

	/**
	 * Public entry to the same new-function check used during parsing, returning 1 to show a
	 * bubble and 0 otherwise.
	 */
	public static int showBubbleStatue(int id) {
		return isShowBubble(id);
	}

}
