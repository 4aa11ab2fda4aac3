/*
 * Stores the floating ball's state in two places. Window entries live in a DBManager table,
 * bucketed by a type number (chat 0, favorite 1, car 2, notice 3), which the add, remove, get and
 * clear helpers each map from a string key. Ball position, show state, flags and a few last-shown
 * fields live in the SharedPreferences file "float_layout_sp", through the generic put, get and
 * remove calls. Guide tips are kept in memory by FloatingTipsUtil. getWindowInfo builds its result
 * from the database, so it depends on that table rather than on the values setWindowInfo writes to
 * preferences.
 */
package com.calbedor.floatingball.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.DBManager;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtil {

	private static final String KEY_SP_NAME = "float_layout_sp";
	private static final String KEY_LAST_SHOW_STATE = "last_state";
	private static final String KEY_LAST_POSITION_X = "position_x";
	private static final String KEY_LAST_POSITION_Y = "position_y";
	private static final String KEY_LAST_WINDOW_INFO_ICON = "window_info_icon";
	private static final String KEY_LAST_WINDOW_INFO_SCHEMA = "window_info_schema";
	private static final String KEY_LAST_WINDOW_INFO_BADGE = "window_info_badge";
	private static final String KEY_SHOW_TIP = "show_tip";
	private static final String KEY_SHOW_GUIDE = "show_guide";
	/**
	 * Built lazily by getSp. All preference reads and writes in this class go through getSp, never
	 * through this field directly.
	 */
	private static SharedPreferences mSp;
	private static final String KEY_REPLACE_STORAGE = "replace_storage";
	public static final String KEY_CHAT = "chat";
	public static final String KEY_FAVORITE = "favorite";
	public static final String KEY_CAR = "car";
	public static final String KEY_NOTICE = "notice";

	public static SharedPreferences getSp() {
		if (mSp == null) {
			synchronized (SpUtil.class) {
				if (mSp == null) {
					// Uses the application context, so the cached SharedPreferences does not hold
					// onto any activity.
					mSp = AHBaseApplication.getContext().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE);
				}
			}
		}
		return mSp;
	}

	// region 设置显示数据
	public static void setWindowInfo(FloatWindowInfo info) {
		if (info != null) {
			put(KEY_LAST_WINDOW_INFO_ICON, info.getIcon());
			put(KEY_LAST_WINDOW_INFO_SCHEMA, info.getSchema());
			put(KEY_LAST_WINDOW_INFO_BADGE, info.getBadge());
		}
	}

	/**
	 * Returns null unless the database holds exactly one row with a non-empty schema, because
	 * getIcon, getSchema and getText each return an empty string for zero or several rows. Badge
	 * is not set here.
	 */
	public static FloatWindowInfo getWindowInfo() {
		String icon = getIcon();
		String schema = getSchema();
		String text = getText();
		FloatWindowInfo t = null;
		if (!TextUtils.isEmpty(schema)) {
			t = new FloatWindowInfo();
			t.setIcon(icon);
			t.setSchema(schema);
			t.setText(text);
		}
		return t;
	}
	// endregion

	public static boolean isNoticeExist(String schema) {
		return isSchemaExist(KEY_NOTICE, schema);
	}

	public static boolean isCarExist(String schema) {
		return isSchemaExist(KEY_CAR, schema);
	}

	public static boolean isChatExist(String schema) {
		return isSchemaExist(KEY_CHAT, schema);
	}


	public static boolean isFavoriteExist(String schema) {
		return isSchemaExist(KEY_FAVORITE, schema);
	}

	/**
	 * The key only has to be non-empty. The database lookup uses the schema alone, so the match is
	 * not limited to the key's type.
	 */
	private static boolean isSchemaExist (@NonNull String key, @NonNull String schema) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(schema)) {
			return false;
		}
		if (DBManager.instance().query(schema) != null) {
			return true;
		}
		return false;
	}

	public static boolean isExist(@NonNull String schema) {
		if (DBManager.instance().query(schema) != null) {
			return true;
		}
		return false;
	}

	// region 插入数据
	public static void addNoticeWindowInfos(FloatWindowInfo info) {
		addWindowInfos(KEY_NOTICE, info);
	}

	public static void addCarWindowInfos(FloatWindowInfo info) {
		addWindowInfos(KEY_CAR, info);
	}

	public static void addChatWindowInfos(FloatWindowInfo info) {
		addWindowInfos(KEY_CHAT, info);
	}

	public static void addFavoriteWindowInfos(FloatWindowInfo info) {
		addWindowInfos(KEY_FAVORITE, info);
	}

	/**
	 * Maps a key to its type bucket. A key outside the four constants leaves type at -1, and
	 * nothing is inserted. A null key throws a NullPointerException in the switch.
	 */
	public static void addWindowInfos(@NonNull String key, @NonNull FloatWindowInfo info) {
		int type = -1;//按照数据的自己所在的固定位置
		switch (key) {
			case KEY_CHAT: type = 0;break;
			case KEY_FAVORITE: type = 1;break;
			case KEY_CAR: type = 2;break;
			case KEY_NOTICE: type = 3;break;
		}
        L.d("---------------->type"+type);
		if (type >= 0) {
            L.d("-------------->添加数据"+info.toString());
			DBManager.instance().insert(type, info);
		}
	}

	//endregion

	// region 删除数据
	public static void removeNoticeWindowInfos(String schema) {
		removeWindowInfos(KEY_NOTICE, schema);
	}

	public static void removeCarWindowInfos(String schema) {
		removeWindowInfos(KEY_CAR, schema);
	}

	public static void removeChatWindowInfos(String schema) {
		removeWindowInfos(KEY_CHAT, schema);
	}

	public static void removeFavoriteWindowInfos(String schema) {
		removeWindowInfos(KEY_FAVORITE, schema);
	}

	/**
	 * The key only decides whether anything happens. The delete itself uses the schema, whatever
	 * the type.
	 */
	private static void removeWindowInfos(@NonNull String key, @NonNull String schema) {
		int type = -1;
		switch (key) {
			case KEY_NOTICE: type = 3;break;
			case KEY_CHAT: type = 0;break;
			case KEY_FAVORITE: type = 1;break;
			case KEY_CAR: type = 2;break;
		}
		if (type >= 0) {
			DBManager.instance().delete(schema);
		}
	}

	// endregion

	public static void updateChatIcon(@NonNull String schema, @NonNull String icon){
		// Overwrites the "icon" column of the row whose schema matches.
		DBManager.instance().updateColumnsValues(schema, "icon", icon);
	}

	/**
	 * An empty or null schema returns without touching the database. A null extra is passed on as
	 * is.
	 */
	public static void updateSchemaExtraData(@NonNull String schema, String extra) {
		if (TextUtils.isEmpty(schema)) {
			return;
		}
		DBManager.instance().updateColumnsValues(schema, "extra", extra);
	}

	// region 取数据

	public static List<FloatWindowInfo> getNoticeWindowInfos() {
		return getWindowInfos(KEY_NOTICE);
	}

	public static List<FloatWindowInfo> getCarWindowInfos() {
		return getWindowInfos(KEY_CAR);
	}

	public static List<FloatWindowInfo> getChatWindowInfos() {
		return getWindowInfos(KEY_CHAT);
	}

	public static List<FloatWindowInfo> getFavoriteWindowInfos() {
		return getWindowInfos(KEY_FAVORITE);
	}

	private static List<FloatWindowInfo> getWindowInfos(String key) {
		// Same key-to-type mapping as addWindowInfos. An unknown key passes -1 on to
		// queryDataByType.
		int type = KEY_NOTICE.equals(key) ? 3 : KEY_CHAT.equals(key) ? 0 : KEY_FAVORITE.equals(key) ? 1 : KEY_CAR.equals(key) ? 2 :-1;
		return DBManager.instance().queryDataByType(type);
	}

	private static int getWindowInfosCount(String key) {
		List<FloatWindowInfo> infos = getWindowInfos(key);
		// A null result counts as 0.
		return infos != null ? infos.size() : 0;
	}

	public static int getWindowInfosCount() {
		// Counts rows of every type at once, not only one bucket.
		return DBManager.instance().queryAllDataNum();
	}

	public static int getNoticeWindowInfosCount() {
		return getWindowInfosCount(KEY_NOTICE);
	}

	public static int getCarWindowInfosCount() {
		return getWindowInfosCount(KEY_CAR);
	}

	public static int getChatWindowInfosCount() {
		return getWindowInfosCount(KEY_CHAT);
	}

	public static int getFavoriteWindowInfosCount() {
		return getWindowInfosCount(KEY_FAVORITE);
	}

	// endregion

	public static void saveWindowInfos(String key, List<FloatWindowInfo> featherInfoList) {
		if (featherInfoList == null) {
			return;
		}
		if (featherInfoList.size() == 0) {
			remove(key);
			return;
		}
		String json = null;
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray array = new JSONArray();
			for (FloatWindowInfo info : featherInfoList) {
				JSONObject infoObj = new JSONObject();
				infoObj.put("key", info.getSchema().hashCode());
				infoObj.put("schema", info.getSchema());
				infoObj.put("extra", info.getExtra());
				infoObj.put("icon", info.getIcon());
				infoObj.put("badge", info.getBadge());
				infoObj.put("text", info.getText());
				infoObj.put("timestamp", info.getTimestamp());
				array.put(infoObj);
			}
			jsonObject.put(key, array);
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is written only if building it succeeded. After a JSONException, json stays
		// null and the stored value is left unchanged.
		if (!TextUtils.isEmpty(json)) {
			put(key, json);
		}
	}

	// region 清除数据
	public static void clearNoticeData() {
		// The type numbers match the mapping in addWindowInfos: 3 is notice, 2 car, 0 chat and 1
		// favorite.
		DBManager.instance().delete(3);
	}

	public static void clearCarData() {
		DBManager.instance().delete(2);
	}

	public static void clearChatData() {
		DBManager.instance().delete(0);
	}

	public static void clearFavoriteData() {
		DBManager.instance().delete(1);
	}

	public static void clearWindowInfo() {
		// Removes only icon and badge. The saved schema stays, and clearSchema removes it.
		remove(KEY_LAST_WINDOW_INFO_ICON);
		remove(KEY_LAST_WINDOW_INFO_BADGE);
	}

	//endregion

	public static void cleaFloatBallInfo() {
		remove(KEY_LAST_POSITION_X);
		remove(KEY_LAST_POSITION_Y);
	}

	public static String getIcon() {
		List<FloatWindowInfo> infos = DBManager.instance().queryAllData();
		// A single database row is required. With zero rows or with several, the result is an
		// empty string.
		if (infos.size() == 1) {
			return infos.get(0).getIcon();
		} else {
			return "";
		}
	}

	public static String getText() {
		List<FloatWindowInfo> infos = DBManager.instance().queryAllData();
		if (infos.size() == 1) {
			return infos.get(0).getText();
		} else {
			return "";
		}
	}

	public static String getSchema() {
		List<FloatWindowInfo> infos = DBManager.instance().queryAllData();
		if (infos.size() == 1) {
			return infos.get(0).getSchema();
		} else {
			return "";
		}
	}

	public static String getSchemaV1() {
		// Reads the schema saved in preferences by setSchema or setWindowInfo, unlike getSchema,
		// which reads the database.
		return (String) get(KEY_LAST_WINDOW_INFO_SCHEMA, "");
	}

	public static void setSchema(String schema) {
		put(KEY_LAST_WINDOW_INFO_SCHEMA, schema);
	}

	public static void clearSchema() {
		remove(KEY_LAST_WINDOW_INFO_SCHEMA);
	}

	public static String getBadge() {
		return (String) get(KEY_LAST_WINDOW_INFO_BADGE, "");
	}

	public static void setBadge(String head) {
		put(KEY_LAST_WINDOW_INFO_BADGE, head);
	}

	public static void clearBadge() {
		remove(KEY_LAST_WINDOW_INFO_BADGE);
	}

	/**
	 * 设置悬浮球提示标识
	 */
	public static void setShowTipFlag(boolean isFirst) {
		put(KEY_SHOW_TIP, isFirst);
	}

	/**
	 * 获取悬浮球提示标志
	 */
	public static boolean getShowTipFlag() {
		// Defaults to true, so the tip counts as due until setShowTipFlag stores something else.
		return (boolean) get(KEY_SHOW_TIP, true);
	}

	/**
	 * 设置悬浮球气泡提示标识
	 */
	public static void setShowGuideTipFlag() {
		put(KEY_SHOW_GUIDE, DateUtils.getCurrentTime());
		// Also clears the in-memory guide tip. setShowGuideTipFlagButNotCleanTips stores the same
		// time but keeps the tip.
		setGuideTips("");
	}

	public static void setShowGuideTipFlagButNotCleanTips() {
		put(KEY_SHOW_GUIDE, DateUtils.getCurrentTime());
	}

	/**
	 * 重置悬浮球气泡提示标识
	 */
	public static void resetShowGuideTipFlag() {
		// Overwrites the stored time, so the next getShowGuideTipFlag comparison no longer matches
		// the time saved earlier.
		put(KEY_SHOW_GUIDE, "");
	}

	/**
	 * 获取悬浮球气泡提示标志
	 */
	public static boolean getShowGuideTipFlag() {
		String time = DateUtils.getCurrentTime();
		String showDay = (String) get(KEY_SHOW_GUIDE, "");
		// Returns true unless the stored value equals the current DateUtils.getCurrentTime()
		// string exactly.
		boolean isShow = !(time.equals(showDay));
		L.d("is show guide tip" + isShow);
		return isShow;
	}

	/**
	 * 设置气泡提示
	 */
	public static void setGuideTips(String tip) {
		FloatingTipsUtil.getInstance().setGuideTips(tip);
	}

	/**
	 * 获取气泡提示
	 */
	public static String getGuideTips() {
		 return FloatingTipsUtil.getInstance().getGuideTips();
	}

	/**
	 * 本地存储替换已经完成标识
	 */
	public static void setReplaceStorageFlag() {
		put(KEY_REPLACE_STORAGE, true);
	}

	/**
	 * 获取本地存储替换已经完成标识
	 */
	public static boolean getReplaceStorageFlag() {
		return (boolean) get(KEY_REPLACE_STORAGE, false);
	}

	/**
	 * 本地缓存显示状态
	 */
	public static void setShowState(boolean isShow) {
		put(KEY_LAST_SHOW_STATE, isShow);
	}

	/**
	 * 获取上次的显示状态
	 */
	public static boolean getShowState() {
		return (boolean) get(KEY_LAST_SHOW_STATE, false);
	}

	/**
	 * 清除显示状态
	 */
	public static void clearShowState() {
		remove(KEY_LAST_SHOW_STATE);
	}

	/**
	 * 本地缓存左上角点的x坐标
	 * 
	 * @param posX
	 *            偏移了一定边距之后的真实x坐标
	 */
	public static void setPositionX(int posX) {
		put(KEY_LAST_POSITION_X, posX);
	}

	/**
	 * 获取上次的左上角的x坐标
	 */
	public static int getPositionX() {
		// With no saved position, this falls back to the computed start x.
		return (int) get(KEY_LAST_POSITION_X, getRealPosX());
	}

	/**
	 * 获取初始的x坐标
	 */
	public static int getRealPosX() {
		// The start is 10 px plus 52 dp in from the right edge. On a 1080 px wide screen at
		// density 3, that is 1080 - 10 - 156 = 914.
		return ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) - 10
				- ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 52);
	}

	/**
	 * 本地缓存左上角点的y坐标
	 * 
	 * @param posY
	 *            偏移了一定边距之后的真实y坐标
	 */
	public static void setPositionY(int posY) {
		put(KEY_LAST_POSITION_Y, posY);
	}

	/**
	 * 获取上次的左上角的y坐标
	 */
	public static int getPositionY() {
		return (int) get(KEY_LAST_POSITION_Y, getRealPosY());
	}

	/**
	 * 获取初始的y坐标
	 */
	public static int getRealPosY() {
		int screenHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext());
		int statusHeight = ScreenUtils.getStatusBarHeight(AHBaseApplication.getContext());
		// Integer division. With a 1920 px screen and a 72 px status bar, the result is 480 - 72 =
		// 408.
		return screenHeight / 4 - statusHeight;
	}

	/**
	 * The preference type is picked from the value's runtime type. Any other object is stored as
	 * its toString(). For a null value, Android's putString with null acts as a remove.
	 */
	public static void put(String key, Object object) {

		SharedPreferences.Editor editor = getSp().edit();

		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}

		// apply() updates the in-memory map at once and writes to disk in the background, so a get
		// right after a put already sees the new value.
		editor.apply();
	}

	/**
	 * The default's type decides which getter is used, so a key written with a different type may
	 * throw ClassCastException. A null default, or one of any type other than the five checked,
	 * returns null.
	 */
	public static Object get(String key, Object defaultObject) {

		if (defaultObject instanceof String) {
			return getSp().getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return getSp().getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return getSp().getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return getSp().getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return getSp().getLong(key, (Long) defaultObject);
		}
		return null;
	}

	public static void remove(String key) {
		SharedPreferences.Editor editor = getSp().edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * Wipes the whole preferences file, including position, flags and show state. The window
	 * database is not touched.
	 */
	public static void clear() {
		SharedPreferences.Editor editor = getSp().edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * 查询某个key是否已经存在
	 */
	public static boolean contains(String key) {
		return getSp().contains(key);
	}

	/**
	 * 返回所有的键值对
	 */
	public static Map<String, ?> getAll() {
		return getSp().getAll();
	}
	
}
