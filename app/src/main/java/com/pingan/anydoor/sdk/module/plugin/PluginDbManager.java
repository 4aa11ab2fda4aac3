/*
 * Stores plugin records in the t_plugin table and reads them back as PluginInfo objects. Every
 * column value passes through DbCrypto on the way in and out: encodeValue on writes,
 * getColumnValue on reads. The query methods build SQL by appending an encrypted literal to a
 * fixed prefix, hand it to DBManager2, and map the returned cursor through parseCursor or
 * readPluginInfo. savePlugins turns plugins into ContentValues with toContentValues and passes
 * them to replaceTableValues. The filters compare stored ciphertext with a freshly encrypted
 * literal, so they match only when encrypting the same text always yields the same string.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.db.DBManager2;
import com.pingan.anydoor.sdk.common.db.DbCrypto;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginDbManager {
	
	/**
	 * Reads every row in cursor order. It returns an empty list, not null, when the table is empty
	 * or the query fails, because parseCursor starts from an empty list.
	 */
	public static ArrayList<PluginInfo> loadAll() {
		StringBuilder sbSql = new StringBuilder("SELECT * FROM t_plugin");
		Cursor cursor = DBManager2.getInstance().query(sbSql.toString());
		return parseCursor(cursor);
	}

	/**
	 * Keeps only rows whose stored displayScenarios equals the encrypted "U". The encrypted text
	 * is placed between single quotes inside the SQL string.
	 */
	public static ArrayList<PluginInfo> loadDisplayPlugins() {
		StringBuilder sbSql = new StringBuilder("SELECT * FROM t_plugin where ");
		// 小圈
		sbSql.append("displayScenarios").append(" = '").append(DbCrypto.encrypt("U"));
		sbSql.append("'");
		
		Cursor cursor = DBManager2.getInstance().query(sbSql.toString());
		return parseCursor(cursor);
	}
	
	/**
	 * Maps every row of the cursor and always closes it, even when an SQLException occurs. Each
	 * plugin's loc is its row position as text, so three rows get "0", "1" and "2". On an
	 * exception, rows read before the failure stay in the returned list.
	 */
	private static ArrayList<PluginInfo> parseCursor(Cursor cursor) {
		ArrayList<PluginInfo> pluginInfo = new ArrayList<PluginInfo>();
		try {
			if(cursor != null && cursor.getCount() > 0) {
				pluginInfo = new ArrayList<PluginInfo>();
				int loc = 0;
				// The cursor starts before the first row, so it must be moved first. The do-while
				// then reads the current row before each moveToNext, and stops when moveToNext
				// returns false.
				cursor.moveToFirst();
				
				do {
					PluginInfo pi = readPluginInfo(cursor);
					pi.setLoc(String.valueOf(loc++));
					pluginInfo.add(pi);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			Logger.e("ADPluginDBManager:" + e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return pluginInfo;
	}
	
	/**
	 * A null or empty pluginId falls back to the displayScenarios filter, so the first such row is
	 * returned instead. Only the first matching row is mapped and its loc is always "0". The
	 * method returns null when nothing matches or the read throws.
	 */
	public static PluginInfo getPlugin(String pluginId) {
		StringBuilder sbSql = new StringBuilder("SELECT * FROM t_plugin where ");
		if (TextUtils.isEmpty(pluginId)) {
			// 小圈
			sbSql.append("displayScenarios").append(" = '").append(DbCrypto.encrypt("U"));
		} else {
			sbSql.append("pluginUid").append(" = '").append(DbCrypto.encrypt(pluginId));
		}
		sbSql.append("'");
		Cursor cursor = DBManager2.getInstance().query(sbSql.toString());
		PluginInfo pi = null;
		try {
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				pi = readPluginInfo(cursor);
				pi.setLoc(String.valueOf(0));
				
			}
		} catch (SQLException e) {
			Logger.e("ADPluginDBManager:" + e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return pi;
	}
	
	/**
	 * Nothing is written when the list is null or empty, or when toContentValues fails and returns
	 * null.
	 */
	public static void savePlugins(List<PluginInfo> pluginList) {
		List<ContentValues> valuesList = toContentValues(pluginList);
		if(valuesList != null && valuesList.size() > 0){
			Logger.i("ADPluginDBManager"," －－－into  database   pluginList  size ＝ " +valuesList.size());
			DBManager2.getInstance().replaceTableValues(valuesList, "t_plugin");
		}
	}
	
	/**
	 * Each column holds encrypted text, so the raw string is decrypted before any setter sees it.
	 */
	private static String getColumnValue(Cursor cursor, String columnName) {
		return DbCrypto.decrypt(cursor.getString(cursor.getColumnIndex(columnName)));
	}
	
	/**
	 * Maps only the row the cursor currently points at and never moves the cursor; the caller
	 * positions it. Column names must match the keys written in toContentValues. Note the exact
	 * spellings: the "hasMessage" column goes to setMessage, and "url4BadNetWork" has a capital W.
	 */
	private static PluginInfo readPluginInfo(Cursor cursor) {
		PluginInfo pluginInfo = new PluginInfo();
		//基础信息
		pluginInfo.setPluginUid(getColumnValue(cursor, "pluginUid"));
		pluginInfo.setName(getColumnValue(cursor, "name"));
		pluginInfo.setType(getColumnValue(cursor, "type"));
		pluginInfo.setCategory(getColumnValue(cursor, "category"));
		pluginInfo.setCompany(getColumnValue(cursor, "company"));
		pluginInfo.setVersion(getColumnValue(cursor, "version"));
		pluginInfo.setTitle(getColumnValue(cursor, "title"));
		pluginInfo.setDetail(getColumnValue(cursor, "detail"));
		pluginInfo.setUrl(getColumnValue(cursor, "url"));
		pluginInfo.setIcon(getColumnValue(cursor, "icon"));
		pluginInfo.setIconColor(getColumnValue(cursor, "iconColor"));
		pluginInfo.setH5BaseUrl(getColumnValue(cursor, "h5BaseUrl"));
		pluginInfo.setH5Cacheable(getColumnValue(cursor, "h5Cacheable"));
		pluginInfo.setUpdatedDate(getColumnValue(cursor, "updatedDate"));
		pluginInfo.setColSpan(getColumnValue(cursor, "colSpan"));
		
		// Only one background image is stored, so reading wraps that single value in a one-element
		// list. A save and reload therefore keeps just the first image.
		List<String> bgImgs = new ArrayList<String>();
		bgImgs.add(getColumnValue(cursor, "bgImgs"));
		pluginInfo.setBgImgs(bgImgs);
		
		pluginInfo.setIconImg(getColumnValue(cursor, "iconImg"));
		pluginInfo.setMessage(getColumnValue(cursor, "hasMessage"));
		pluginInfo.setH5Time(getColumnValue(cursor, "h5Time"));
		pluginInfo.setMd5Sign(getColumnValue(cursor, "md5Sign"));
		pluginInfo.setNeedLogin(getColumnValue(cursor, "needLogin"));
		pluginInfo.setUserSystem(getColumnValue(cursor, "userSystem"));
		pluginInfo.setShape(getColumnValue(cursor, "shape"));
		pluginInfo.setTitleColor(getColumnValue(cursor, "titleColor"));
		pluginInfo.setDetailColor(getColumnValue(cursor, "detailColor"));
		
		pluginInfo.setUrl4BadNetwork(getColumnValue(cursor, "url4BadNetWork"));
		pluginInfo.setMessageUrl(getColumnValue(cursor, "messageUrl"));
		
		pluginInfo.setIconVersion(getColumnValue(cursor, "iconVersion"));
		pluginInfo.setIconType(getColumnValue(cursor, "iconType"));
		pluginInfo.setIconTimeSpan(getColumnValue(cursor, "iconTimeSpan"));
		pluginInfo.setIconStartTime(getColumnValue(cursor, "iconStartTime"));
		pluginInfo.setIconEndTime(getColumnValue(cursor, "iconEndTime"));
		
		pluginInfo.setDisplayScenarios(getColumnValue(cursor, "displayScenarios"));
		pluginInfo.setIsHide(getColumnValue(cursor, "isHide"));
		pluginInfo.setIsNewPlugins(getColumnValue(cursor, "isNewPlugin"));
		pluginInfo.setPluginVersion(getColumnValue(cursor, "pluginVersion"));
		pluginInfo.setNavigationVersion(getColumnValue(cursor, "navigationVersion"));
		pluginInfo.setIdeaId(getColumnValue(cursor, "ideaId"));
		pluginInfo.setIsJumpingApp(getColumnValue(cursor, "isJumpingApp"));
		pluginInfo.setJumpingLink(getColumnValue(cursor, "jumpingLink"));
		
		//跳转三方应用商店包名
		pluginInfo.setJumpAppPackageAndroid(getColumnValue(cursor, "jumpAppPackageAndroid"));
		//跳转三方应用商店对应的包名的版本信息
		pluginInfo.setJumpAppVersionAndroid(getColumnValue(cursor, "jumpAppVersionAndroid"));
		
		pluginInfo.dataFrom = getColumnValue(cursor, "dataFrom");
		pluginInfo.isShowIcon = getColumnValue(cursor, "isShowIcon");
		
		//导航栏
		pluginInfo.navigationUrl = getColumnValue(cursor, "navigationUrl");
		pluginInfo.navigationImg = getColumnValue(cursor, "navigationImg");
		
		pluginInfo.setScrollSwitch(getColumnValue(cursor, "scrollSwitch"));
		
		pluginInfo.setIsProxy(getColumnValue(cursor, "isProxy"));
		pluginInfo.openMode = getColumnValue(cursor, "openMode");
		
		pluginInfo.minaModel = getColumnValue(cursor, "minaModel");
		pluginInfo.minaAppId = getColumnValue(cursor, "minaAppId");
		pluginInfo.minaPath = getColumnValue(cursor, "minaPath");
		pluginInfo.isJump = getColumnValue(cursor, "isJump");
		
		pluginInfo.eventType = getColumnValue(cursor, "eventType");
		pluginInfo.triggerNum = getColumnValue(cursor, "triggerNum");
		pluginInfo.triggerStrategy  = getColumnValue(cursor, "triggerStrategy" );
		
		pluginInfo.needSSO  = getColumnValue(cursor, "needSSO" );
		pluginInfo.needAuth = getColumnValue(cursor, "needAuth" );
		
		pluginInfo.isRymLogin = getColumnValue(cursor, "isRymLogin" );
		return pluginInfo;
	}


	/**
	 * Builds one ContentValues per plugin, each value encrypted, with keys equal to the columns
	 * that readPluginInfo reads. Null or empty input gives an empty list. Any exception while
	 * building discards every row built so far and returns null, which savePlugins treats as
	 * nothing to save.
	 */
	private static List<ContentValues> toContentValues(List<PluginInfo> pluginList) {
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		
		if(pluginList != null && pluginList.size() > 0) {
			try {
				int size = pluginList.size();
				for(int i=0; i<size; i++) {
					PluginInfo pi = pluginList.get(i);
					ContentValues values = new ContentValues();
					values.put("category", encodeValue(pi.getCategory()));
					values.put("company", encodeValue(pi.getCompany()));
					values.put("detail", encodeValue(pi.getDetail()));
					values.put("h5BaseUrl", encodeValue(pi.getH5BaseUrl()));
					values.put("h5Cacheable",encodeValue( pi.getH5Cacheable()));
					values.put("icon", encodeValue(pi.getIcon()));
					values.put("iconColor", encodeValue(pi.getIconColor()));
					values.put("name", encodeValue(pi.getName()));
					values.put("pluginUid", encodeValue(pi.getPluginUid()));
					values.put("title", encodeValue(pi.getTitle()));
					values.put("type", encodeValue(pi.getType()));
					values.put("updatedDate", encodeValue(pi.getUpdatedDate()));
					values.put("url", encodeValue(pi.getUrl()));
					values.put("version", encodeValue(pi.getVersion()));
					
					values.put("colSpan", encodeValue(pi.getColSpan()));
					// A null or empty image list is stored as the encrypted empty string;
					// otherwise only the first image is kept.
					values.put("bgImgs", encodeValue(pi.getBgImgs() != null && pi.getBgImgs().size() > 0 ? pi.getBgImgs().get(0): ""));
					values.put("iconImg", encodeValue(pi.getIconImg()));
					values.put("hasMessage", encodeValue(pi.getHasMessage()));
					values.put("h5Time",encodeValue( pi.getH5Time()));
					values.put("md5Sign", encodeValue(pi.getMd5Sign()));
					
					values.put("needLogin", encodeValue(pi.getNeedLogin()));
					values.put("userSystem", encodeValue(pi.getUserSystem()));
					values.put("titleColor", encodeValue(pi.getTitleColor()));
					values.put("detailColor", encodeValue(pi.getDetailColor()));
					
					values.put("shape", encodeValue(pi.getShape()));
					values.put("url4BadNetWork", encodeValue(pi.url4BadNetWork));
					values.put("messageUrl", encodeValue(pi.getMessageUrl()));
					
					values.put("iconVersion", encodeValue(pi.getIconVersion()));
					values.put("iconType", encodeValue(pi.getIconType()));
					values.put("iconTimeSpan", encodeValue(pi.getIconTimeSpan()));
					values.put("iconStartTime", encodeValue(pi.getIconStartTime()));
					values.put("iconEndTime", encodeValue(pi.getIconEndTime()));
					
					values.put("displayScenarios", encodeValue(pi.getDisplayScenarios()));
					values.put("isHide", encodeValue(pi.getIsHide()));
					values.put("isNewPlugin", encodeValue(pi.getIsNewPlugin()));
					values.put("pluginVersion", encodeValue(pi.getPluginVersion()));
					values.put("navigationVersion", encodeValue(pi.getNavigationVersion()));
					values.put("ideaId", encodeValue(pi.getIdeaId()));
					values.put("isJumpingApp", encodeValue(pi.getIsJumpingApp()));
					values.put("jumpingLink", encodeValue(pi.getJumpingLink()));
					values.put("jumpAppPackageAndroid", encodeValue(pi.jumpAppPackageAndroid));
					values.put("jumpAppVersionAndroid", encodeValue(pi.jumpAppVersionAndroid));
					values.put("dataFrom",encodeValue( pi.dataFrom));
					//是否显示icon
					values.put("isShowIcon", encodeValue(pi.isShowIcon));
					
					//导航栏
					values.put("navigationUrl", encodeValue(pi.navigationUrl));
					values.put("navigationImg", encodeValue(pi.navigationImg));
					
					//滚动操作开关
					values.put("scrollSwitch",encodeValue( pi.scrollSwitch));
					//是否是代理插件
					values.put("isProxy",encodeValue( pi.isProxy));
					
					
					values.put("openMode", encodeValue(pi.openMode));
					
					values.put("minaModel", encodeValue(pi.minaModel));
					values.put("minaAppId", encodeValue(pi.minaAppId));
					values.put("minaPath", encodeValue(pi.minaPath));
					values.put("isJump", encodeValue(pi.isJump));
					
					values.put("eventType", encodeValue(pi.eventType));
					values.put("triggerNum", encodeValue(pi.triggerNum));
					values.put("triggerStrategy", encodeValue(pi.triggerStrategy));
					
					values.put("needSSO", encodeValue(pi.needSSO));
					values.put("needAuth", encodeValue(pi.needAuth));
					values.put("isRymLogin", encodeValue(pi.isRymLogin));
					
					valuesList.add(values);
				}
			} catch (Exception e) {
				Logger.e("ADPluginDBManager", e);
				return null;
			}
		}
		return valuesList;
	}
	
	/**
	 * The single point through which every written value is encrypted, matching the decrypt in
	 * getColumnValue.
	 */
	private static String encodeValue(String value) {
		return DbCrypto.encrypt(value);
	}
	
}
