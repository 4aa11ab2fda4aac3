/*
 * Supplies the list of theme forums from the local HTTP cache, from a built-in default list, or
 * from the server. getData picks the source. With readCache it reads the cached JSON and its
 * stored timestamp under the fixed Tag key; otherwise it defers to the base request. parseData
 * turns any of these JSON texts into ClubEntity items. When the addCache flag saved by getData is
 * set, it rewrites the cache entry only if the payload's timestamp is newer than the cached one.
 * makeParams sends the cached timestamp as "st", so the server is told which version the client
 * already holds.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.StringHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeClubRequest extends AHDispenseRequest<ListDataResult<ClubEntity>> {

	/**
	 * Key for the HttpCacheDb row, also returned by getCachekey; getData treats a cached JSON
	 * column equal to this key as holding no data.
	 */
	private String Tag = "ThemeClubRequest";

	public ThemeClubRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	/**
	 * Copied from getData's argument so that parseData, whose signature lacks the flag, can decide
	 * whether to write the cache.
	 */
	private boolean addCache;
	/**
	 * Timestamp of the cached payload; it stays 0 when nothing is cached, so any parsed payload
	 * with a positive timestamp counts as newer.
	 */
	private long localtime = 0;

	@Override
	public ListDataResult<ClubEntity> getData(boolean readCache,
			boolean addCache) throws ApiException {

		this.addCache = addCache;
		ListDataResult<ClubEntity> result;

		// Cache path: returns cached or default data and does not call the base getData.
		if (readCache) {

			HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
			// data[1] holds the JSON text and data[2] the timestamp string that parseData wrote.
			String[] data = httpCacheDb.search(Tag);

			// localtime is refreshed before parsing so that parseData compares against the current
			// cache entry.
			if (data[2] != null) {
				localtime = StringHelper.getLong(data[2], 0);
			}

			// A null JSON, or one equal to the key itself, is treated as no cache and falls
			// through to the built-in list.
			if (data[1] != null && data[1].equals(Tag) == false) {
				result = parseData(data[1]);

			} else {

				// 无缓存时使用内置的默认主题论坛列表
				String initValue = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"rowcount\":0,\"timestamp\":635435459960905592,\"list\":[{\"bbsid\":200009,\"bbsname\":\"精彩作业论坛\",\"bbstype\":\"o\"},{\"bbsid\":200028,\"bbsname\":\"维修保养论坛\",\"bbstype\":\"o\"},{\"bbsid\":200029,\"bbsname\":\"装饰改装论坛\",\"bbstype\":\"o\"},{\"bbsid\":200042,\"bbsname\":\"自驾游论坛\",\"bbstype\":\"o\"},{\"bbsid\":200050,\"bbsname\":\"摄影论坛\",\"bbstype\":\"o\"},{\"bbsid\":200051,\"bbsname\":\"车展快报论坛\",\"bbstype\":\"o\"},{\"bbsid\":200054,\"bbsname\":\"社区公告论坛\",\"bbstype\":\"o\"},{\"bbsid\":200055,\"bbsname\":\"服务商论坛\",\"bbstype\":\"o\"},{\"bbsid\":200056,\"bbsname\":\"经销商论坛\",\"bbstype\":\"o\"},{\"bbsid\":200057,\"bbsname\":\"自行车论坛\",\"bbstype\":\"o\"},{\"bbsid\":200060,\"bbsname\":\"GPS论坛\",\"bbstype\":\"o\"},{\"bbsid\":200062,\"bbsname\":\"App应用体验论坛\",\"bbstype\":\"o\"},{\"bbsid\":200063,\"bbsname\":\"摩托车论坛\",\"bbstype\":\"o\"},{\"bbsid\":200064,\"bbsname\":\"卡丁车论坛\",\"bbstype\":\"o\"},{\"bbsid\":200068,\"bbsname\":\"精彩连载论坛\",\"bbstype\":\"o\"},{\"bbsid\":200069,\"bbsname\":\"活动报道论坛\",\"bbstype\":\"o\"},{\"bbsid\":200071,\"bbsname\":\"FIST Auto论坛\",\"bbstype\":\"o\"},{\"bbsid\":200072,\"bbsname\":\"亿佰欧论坛\",\"bbstype\":\"o\"},{\"bbsid\":200073,\"bbsname\":\"金驰之星论坛\",\"bbstype\":\"o\"},{\"bbsid\":200074,\"bbsname\":\"autobots论坛\",\"bbstype\":\"o\"},{\"bbsid\":200076,\"bbsname\":\"CNoption论坛\",\"bbstype\":\"o\"},{\"bbsid\":200078,\"bbsname\":\"运通德系改装论坛\",\"bbstype\":\"o\"},{\"bbsid\":200079,\"bbsname\":\"车168论坛\",\"bbstype\":\"o\"},{\"bbsid\":200080,\"bbsname\":\"儿童安全座椅论坛\",\"bbstype\":\"o\"},{\"bbsid\":200081,\"bbsname\":\"ACE REPUBLIC论坛\",\"bbstype\":\"o\"},{\"bbsid\":200082,\"bbsname\":\"Manthey Motors论坛\",\"bbstype\":\"o\"},{\"bbsid\":200083,\"bbsname\":\"鬼马改装论坛\",\"bbstype\":\"o\"},{\"bbsid\":200084,\"bbsname\":\"VTC上海汇论坛\",\"bbstype\":\"o\"},{\"bbsid\":200088,\"bbsname\":\"武汉特博论坛\",\"bbstype\":\"o\"},{\"bbsid\":200089,\"bbsname\":\"TCPracing论坛\",\"bbstype\":\"o\"},{\"bbsid\":200090,\"bbsname\":\"名欧改装论坛\",\"bbstype\":\"o\"},{\"bbsid\":200091,\"bbsname\":\"BBA Motorsport论坛\",\"bbstype\":\"o\"},{\"bbsid\":200092,\"bbsname\":\"杭州车世界论坛\",\"bbstype\":\"o\"},{\"bbsid\":200093,\"bbsname\":\"KUBE8论坛\",\"bbstype\":\"o\"},{\"bbsid\":200094,\"bbsname\":\"上海公理改装论坛\",\"bbstype\":\"o\"},{\"bbsid\":200095,\"bbsname\":\"上海奥士博改装论坛\",\"bbstype\":\"o\"},{\"bbsid\":200096,\"bbsname\":\"SPT-China论坛\",\"bbstype\":\"o\"},{\"bbsid\":200097,\"bbsname\":\"SCCVM汽车养护中心论坛\",\"bbstype\":\"o\"},{\"bbsid\":200098,\"bbsname\":\"北京跑车俱乐部论坛\",\"bbstype\":\"o\"},{\"bbsid\":200100,\"bbsname\":\"AUTOFANS车迷店论坛\",\"bbstype\":\"o\"},{\"bbsid\":200200,\"bbsname\":\"机油论坛\",\"bbstype\":\"o\"},{\"bbsid\":200201,\"bbsname\":\"轮胎论坛\",\"bbstype\":\"o\"},{\"bbsid\":200202,\"bbsname\":\"美食论坛\",\"bbstype\":\"o\"},{\"bbsid\":200203,\"bbsname\":\"模型论坛\",\"bbstype\":\"o\"},{\"bbsid\":200204,\"bbsname\":\"足球论坛\",\"bbstype\":\"o\"},{\"bbsid\":200205,\"bbsname\":\"飞机/舰船/战车论坛\",\"bbstype\":\"o\"},{\"bbsid\":200206,\"bbsname\":\"无线电论坛\",\"bbstype\":\"o\"},{\"bbsid\":200207,\"bbsname\":\"篮球论坛\",\"bbstype\":\"o\"},{\"bbsid\":200208,\"bbsname\":\"育儿论坛\",\"bbstype\":\"o\"},{\"bbsid\":200209,\"bbsname\":\"数码论坛\",\"bbstype\":\"o\"},{\"bbsid\":200210,\"bbsname\":\"台球论坛\",\"bbstype\":\"o\"},{\"bbsid\":200211,\"bbsname\":\"户外/极限运动论坛\",\"bbstype\":\"o\"},{\"bbsid\":200212,\"bbsname\":\"家装论坛\",\"bbstype\":\"o\"},{\"bbsid\":200213,\"bbsname\":\"宠物论坛\",\"bbstype\":\"o\"},{\"bbsid\":200214,\"bbsname\":\"理财论坛\",\"bbstype\":\"o\"},{\"bbsid\":200215,\"bbsname\":\"钓鱼论坛\",\"bbstype\":\"o\"},{\"bbsid\":200225,\"bbsname\":\"吵完还是朋友论坛\",\"bbstype\":\"o\"}]}}";
					// Example: with no cache, localtime stays 0 and the default timestamp
					// 635435459960905592 is larger, so if addCache is true the default list is
					// written into the cache by this call.
					result = parseData(initValue);
			}
		} else{
			// Without readCache the base class does the loading; addCache has still been stored
			// above for parseData.
			result = super.getData(readCache, addCache);
		}
		return result;
	}

	@Override
	public ListDataResult<ClubEntity> parseData(String jsonTxt)
			throws ApiException {

		ListDataResult<ClubEntity> ret = new ListDataResult<ClubEntity>();

		try {
			JSONObject root = new JSONObject(jsonTxt);
			// success mirrors returncode even when it is non-zero; in that case the list stays
			// empty and nothing is cached.
			ret.success = Integer.parseInt(root.get("returncode").toString());
			ret.message = root.get("message").toString();
			long time = 0;

			if (root.getString("returncode").equals("0") && root.has("result")) {
				// time stays 0 when the result is absent, which also blocks the cache write below.
				time = root.getJSONObject("result").getLong("timestamp");
				JSONArray jsonArray = root.getJSONObject("result")
						.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					ClubEntity club = new ClubEntity();
					club.setBbsId(object.getInt("bbsid"));
					club.setBbsType(object.getString("bbstype"));
					club.setBbsName(object.getString("bbsname"));
					ret.resourceList.add(club);
				}
			}
			// 数据比本地缓存新时更新缓存
			if (ret.resourceList.size() > 0 && time > localtime && addCache) {
				// Deleting before adding keeps a single row for the key, holding the raw JSON and
				// its timestamp as a string.
				HttpCacheDb httpCacheDb =HttpCacheDb.getInstance();

				httpCacheDb.delete(Tag);
				httpCacheDb.add(Tag, jsonTxt, time + "");
			}

		} catch (JSONException e) {
			// Malformed JSON or any missing key becomes ApiException code -20002, and entries
			// parsed before the failure are dropped.
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return ret;

	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(8);

		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();

		// makeParams re-reads the timestamp itself, so it is correct even when getData's cache
		// branch has not run; with nothing cached "st" goes out as 0.
		HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
		String[] data = httpCacheDb.search(Tag);
		if (data[2] != null) {
			localtime = StringHelper.getLong(data[2], 0);
		}
		urlParams.add(new BasicNameValuePair("st", new StringBuilder().append(
				localtime).toString()));

		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/club/clubstheme");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The same key that getData and parseData use with HttpCacheDb.
		return Tag;
	}
}
