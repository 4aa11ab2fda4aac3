/*
 * Fills the appconfig table with built-in option lists by parsing JSON responses embedded in the
 * code and inserting one row per metalist entry. initConfigData runs two seeders in turn, and each
 * passes its JSON and a type number to a shared parser: 1 for the article tabs, 5 for the used-car
 * options. The parser walks result.metalist and hands each entry's key, list text, timestamp and
 * type to addConfigData. The seeders catch and print parse failures, and addConfigData catches and
 * prints insert failures, so neither kind reaches the caller.
 */
package com.miravex.autohome.common.helper.storage;

import android.database.sqlite.SQLiteDatabase;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitDataHelper extends BaseDb {

	/**
	 * Seeds the appconfig rows that the app reads before any config answer: the article tabs and
	 * the used-car search options. Called once, when the database is created.
	 */
	public void initConfigData(SQLiteDatabase db) {
		// Each seeder catches its own failure, so a failed tab seed does not stop the used-car
		// seed.
		initNewsTypeCacheData(db);
		initUsedCarSearchOptionsCacheDate(db);
	}

	/**
	 * 资讯二级tab缓存数据: one entry for each kind of tab that ListFragmentManager builds (type, sid)
	 */
	private void initNewsTypeCacheData(SQLiteDatabase db) {
		// All seven tabs sit under the single key newstype with timestamp 1, so they become one
		// row. Since value "0" appears under both type 1 and type 2, only the value and type
		// together tell the tabs apart.
		String jsonNewsTypes = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"metalist\":[{\"key\":\"newstype\",\"timestamp\":1,\"list\":[{\"name\":\"最新\",\"value\":\"0\",\"type\":\"1\"},{\"name\":\"新闻\",\"value\":\"1\",\"type\":\"1\"},{\"name\":\"行情\",\"value\":\"2\",\"type\":\"1\"},{\"name\":\"视频\",\"value\":\"0\",\"type\":\"2\"},{\"name\":\"原创视频\",\"value\":\"8\",\"type\":\"3\"},{\"name\":\"说客\",\"value\":\"109\",\"type\":\"4\"},{\"name\":\"快报\",\"value\":\"117\",\"type\":\"5\"}]}]}}";
		try {
			parserJsonForInitConfigData(db, jsonNewsTypes, 1);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 二手车搜索选型缓存数据
	 */
	private void initUsedCarSearchOptionsCacheDate(SQLiteDatabase db) {
		// Holds six metalist entries (2scprice, 2scmileage, 2sccarage, 2sclevel, 2scsource and
		// 2scsort), each stored as its own row. Price values pack two numbers separated by '|'.
		String jsonUsedCarOptions = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"metalist\":[{\"key\":\"2scprice\",\"timestamp\":635555455110825300,\"list\":[{\"name\":\"不限\",\"value\":\"0|0\",\"type\":\"1\"},{\"name\":\"3万以下\",\"value\":\"0|3\",\"type\":\"1\"},{\"name\":\"3-5万\",\"value\":\"3|5\",\"type\":\"1\"},{\"name\":\"5-8万\",\"value\":\"5|8\",\"type\":\"1\"},{\"name\":\"8-10万\",\"value\":\"8|10\",\"type\":\"1\"},{\"name\":\"10-15万\",\"value\":\"10|15\",\"type\":\"1\"},{\"name\":\"15-20万\",\"value\":\"15|20\",\"type\":\"1\"},{\"name\":\"20-30万\",\"value\":\"20|30\",\"type\":\"1\"},{\"name\":\"30-50万\",\"value\":\"30|50\",\"type\":\"1\"},{\"name\":\"50万以上\",\"value\":\"50|0\",\"type\":\"1\"}]},{\"key\":\"2scmileage\",\"timestamp\":635555456910681500,\"list\":[{\"name\":\"不限\",\"value\":\"0\",\"type\":\"1\"},{\"name\":\"1万公里内\",\"value\":\"1\",\"type\":\"1\"},{\"name\":\"3万公里内\",\"value\":\"3\",\"type\":\"1\"},{\"name\":\"6万公里内\",\"value\":\"6\",\"type\":\"1\"},{\"name\":\"10万公里内\",\"value\":\"10\",\"type\":\"1\"}]},{\"key\":\"2sccarage\",\"timestamp\":635555459828663200,\"list\":[{\"name\":\"不限\",\"value\":\"0\",\"type\":\"1\"},{\"name\":\"1年内\",\"value\":\"1\",\"type\":\"1\"},{\"name\":\"2年内\",\"value\":\"2\",\"type\":\"1\"},{\"name\":\"3年内\",\"value\":\"3\",\"type\":\"1\"},{\"name\":\"5年内\",\"value\":\"5\",\"type\":\"1\"},{\"name\":\"8年内\",\"value\":\"8\",\"type\":\"1\"},{\"name\":\"10年内\",\"value\":\"10\",\"type\":\"1\"}]},{\"key\":\"2sclevel\",\"timestamp\":635641980439897200,\"list\":[{\"name\":\"不限\",\"value\":\"0\",\"type\":\"1\"},{\"name\":\"微型车\",\"value\":\"1\",\"type\":\"1\"},{\"name\":\"小型车\",\"value\":\"2\",\"type\":\"1\"},{\"name\":\"紧凑型车\",\"value\":\"3\",\"type\":\"1\"},{\"name\":\"中型车\",\"value\":\"4\",\"type\":\"1\"},{\"name\":\"中大型车\",\"value\":\"5\",\"type\":\"1\"},{\"name\":\"大型车\",\"value\":\"6\",\"type\":\"1\"},{\"name\":\"跑车\",\"value\":\"7\",\"type\":\"1\"},{\"name\":\"MPV\",\"value\":\"8\",\"type\":\"1\"},{\"name\":\"全部SUV\",\"value\":\"9\",\"type\":\"1\"},{\"name\":\"小型SUV\",\"value\":\"16\",\"type\":\"1\"},{\"name\":\"紧凑型SUV\",\"value\":\"17\",\"type\":\"1\"},{\"name\":\"中型SUV\",\"value\":\"18\",\"type\":\"1\"},{\"name\":\"中大型SUV\",\"value\":\"19\",\"type\":\"1\"},{\"name\":\"大型SUV\",\"value\":\"20\",\"type\":\"1\"},{\"name\":\"微面\",\"value\":\"13\",\"type\":\"1\"},{\"name\":\"微卡\",\"value\":\"14\",\"type\":\"1\"}]},{\"key\":\"2scsource\",\"timestamp\":635555464421850800,\"list\":[{\"name\":\"不限\",\"value\":\"0\",\"type\":\"1\"},{\"name\":\"个人\",\"value\":\"1\",\"type\":\"1\"},{\"name\":\"商家\",\"value\":\"2\",\"type\":\"1\"},{\"name\":\"认证\",\"value\":\"3\",\"type\":\"1\"}]},{\"key\":\"2scsort\",\"timestamp\":635559771947198600,\"list\":[{\"name\":\"默认排序\",\"value\":\"0\",\"type\":\"1\"},{\"name\":\"价格最低\",\"value\":\"2\",\"type\":\"1\"},{\"name\":\"车龄最短\",\"value\":\"6\",\"type\":\"1\"},{\"name\":\"里程最少\",\"value\":\"5\",\"type\":\"1\"},{\"name\":\"最新发布\",\"value\":\"4\",\"type\":\"1\"}]}]}}";

		try {

			parserJsonForInitConfigData(db, jsonUsedCarOptions, 5);
		} catch (ApiException e) {
			e.printStackTrace();
		}

	}

	/**
	 * allversion 取版本号
	 */
	private String parserJsonForTimestamp(String sysJson) {
		String result = "0";
		try {
			JSONObject objectSys = new JSONObject(sysJson);

			if (objectSys.has("result")) {
				JSONObject jsonObject = objectSys.getJSONObject("result");

				if (jsonObject.has("timestamp")) {
					result = String.valueOf(jsonObject.getLong("timestamp"));
				}
			}

		} catch (JSONException e) {
			LogUtil.e("InitDataHelper", e.toString());
		}
		return result;
	}

	private String parserJsonForInitConfigData(SQLiteDatabase db, String json,
			int configType) throws ApiException {

		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(json);

			// If returncode is missing, a JSONException is thrown and becomes an ApiException. A
			// code other than 0 matches no case, so nothing is inserted and no error is raised.
			int returncode = jsonObject.getInt("returncode");

			switch (returncode) {
			case 0:
				if (jsonObject.has("result")) {
					JSONArray jsonArray = jsonObject.getJSONObject("result")
							.getJSONArray("metalist");

					// Entries are inserted one by one, and the loop opens no transaction. If a
					// later entry fails to parse, rows already added for earlier entries stay in
					// the table.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);

						String key = item.getString("key");
						// This is read as a long because the used-car timestamps are far beyond
						// int range.
						long ts = item.getLong("timestamp");
						String listJson = "";
						// An entry whose timestamp is zero or negative, or whose list is empty, is
						// skipped without error. For example, newstype with timestamp 1 and seven
						// items passes both checks.
						if (ts > 0) {
							if (item.getJSONArray("list").length() > 0) {
								// Only the list array is re-serialized and stored, not the whole
								// response.
								listJson = item.getJSONArray("list").toString();
								addConfigData(db, key, listJson, ts, configType);
							}
						}

					}
				}
				break;
			}

		} catch (JSONException e) {

			// Wraps the parse error with code -20002 and keeps the original exception as the
			// cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return result;
	}

	private void addConfigData(SQLiteDatabase db, String key, String json,
			long timestamp, int type) {
		try {
			// Bound arguments carry the JSON text without manual quoting. The statement only
			// inserts, so seeding a key a second time depends on the table's own constraints.
			db.execSQL(
					"insert into appconfig (key, json,timestamp,type) values (?,?,?,?)",
					new Object[] { key, json, timestamp, type });
		} catch (Exception e) {
			// A failed insert is printed, and the caller's loop goes on to the next entry.
			e.printStackTrace();
		}
	}

}
