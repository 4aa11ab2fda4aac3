/*
 * Persists the app's small settings and flags as typed values in one SharedPreferences file, which
 * the static field initializer opens when the class is first loaded. Each setting pairs a string
 * key constant with a getter that supplies a fixed default and a setter that routes through the
 * generic getX/commitX helpers or edits the file directly. Most writes use commit(), which writes
 * synchronously and reports success; the crash counter uses apply(). Several discovery badge
 * stores pack many "id_value;" entries into a single string that each save parses and rebuilds. A
 * few values are kept in static fields after the first read, and the debug-mode flag lives in a
 * separate file reached through a caller-supplied Context.
 */
package com.calbedor.uikit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calbedor.uikit.AHUiKitContext;
import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;

/**
 * Every member is static, so callers use the class directly; an instance made through the implicit
 * constructor holds no state of its own.
 */
public class SpHelper {
	/**
	 * Runs once, when the class is first used, so AHUiKitContext's instance must already hold a
	 * context by then. The file name passed here is the same string that AUTOHOME holds.
	 */
	private static SharedPreferences mySharedPreferences = AHPreferenceUtil.getSharedPreference(AHUiKitContext.getInstance().getContext(), "autohome");

	/**
	 * Written only through saveScreenBrightnessValue, which clamps the value to the range 0..255
	 * before storing it.
	 */
	public static final String SCREEN_BRIGHTNESS_KEY = "screen_brightness";

	/**
	 * These are public key strings, so callers can pass them to the generic accessors such as
	 * setTimestamp or getBoolean.
	 */
	public static final String USED_CAR_BADGE_TIMESTAMP = "used_car_badge_timestamp";
	public final static String USED_CAR_BADGE_SHOW = "used_car_badge_show";
	/**
	 * Boolean visibility flag for the used-car tab. When setUserCarConfigState stores false, it
	 * also removes the four keys below.
	 */
	private static final String KEY_TAB_USEER_CAR_INDEX = "main_tab_used_car";
	private static final String KEY_TAB_USEER_CAR_SCHEME = "main_tab_used_car_scheme";
	private static final String KEY_TAB_USEER_CAR_ICON = "main_tab_used_car_icon";
	private static final String KEY_TAB_USEER_CAR_START_TIME = "main_tab_used_car_start_time";
	private static final String KEY_TAB_USEER_CAR_END_TIME = "main_tab_used_car_end_time";

	/**
	 * Read with a null default rather than "", so getLocalDeviceID returns null until
	 * setLocalDeviceID has stored a value.
	 */
	public static final String LOCAL_DEVICE_ID = "local_device_id";

	public static final String CHANNELINFO_ID = "channelinfo_id";
	public static final String SHOW_CHANNEL_LOGO = "show_channel_logo";

	public static final String MAIN_TAB_CONFIG = "main_tab_config";

	/**
	 * Both switches are read once per process and then served from static fields; see
	 * getFrescoSingleSwitch and getFrescoNetworkSwitch.
	 */
	private static final String FRESCO_SINGLE_CONFIG_SWITCH_CONTENT = "FRESCO_SINGLE_CONFIG_SWITCH_CONTENT";
	private static final String NETWORK_FRESCO_SWITCH_CONTENT = "NETWORK_FRESCO_SWITCH_CONTENT";
	/**
	 * These three keys are stored as plain strings with an empty-string default. The code here
	 * does not parse the times or the digest.
	 */
	private static final String MAIN_ACTIVITY_ICON_START_TIME = "MAIN_ACTIVITY_ICON_START_TIME";
	private static final String MAIN_ACTIVITY_ICON_END_TIME = "MAIN_ACTIVITY_ICON_END_TIME";
	private static final String MAIN_ACTIVITY_ICON_FILE_MD5 = "MAIN_ACTIVITY_ICON_FILE_MD5";
	private static final String CAR_FRIEND_UNREAD_MESSAGE_NUM = "car_friend_unread_message_num";
	private static final String CAR_FRIEND_CHAT_HISTOR = "car_friend_chat_history";

	public static final String IS_ALREADY_CREATE_SHORTCAT = "IS_ALREADY_CREATE_SHORTCAT";
	/**
	 * Written together with DISCOVERY_RED_DOT_CLICKED by saveDiscoveryTab, and also with
	 * DISCOVERY_BOTTOM_TAB_RED_DOT_VERSION when a version is supplied.
	 */
	public static final String DISCOVERY_RED_DOT_SHOW_CONTENT = "discovery_red_dot_show_content";
	public static final String DISCOVERY_RED_DOT_CLICKED = "discovery_red_dot_clicked";
	public static final String DISCOVERY_TOOLBAR_RED_DOT_ID = "discovery_toolbar_red_dot_id";
	public static final String DISCOVERY_ACTIVITY_NEW_RED_DOT_VERSION = "discovery_activity_new_red_dot_version";
	public static final String DISCOVERY_BOTTOM_TAB_RED_DOT_VERSION = "discovery_bottom_tab_red_dot_new_version";
	public static final String DISCOVERY_ACTIVITY_RED_DOT_CLICKED = "discovery_activity_hot_red_dot_clicked";
	/**
	 * These three keys are always written together by saveDiscoveryOnRefreshOperationData, each
	 * through its own commit.
	 */
	public static final String DISCOVERY_ONREFRESH_BACKGROUND_IS_SHOWED_TODAY= "discovery_onrefresh_background_is_showed_today";
	public static final String DISCOVERY_ONREFRESH_BACKGROUND_LAST_JUMP_TIME= "discovery_onrefresh_background_last_jump_time";
	public static final String DISCOVERY_ONREFRESH_BACKGROUND_IMAGE_URL_IDENTITY= "discovery_onrefresh_background_image_url_identity";

	/**
	 * Each of these keys holds a single string of "id_value;" entries. For the red, new and hot
	 * dots the value is a timestamp string; for the clicked lists it is 1 or 0.
	 */
	public static final String DISCOVERY_CARSERVER_RED_DOT = "discovery_carserver_red_dot";
	public static final String DISCOVERY_CARSERVER_RED_DOT_CLICKED = "discovery_carserver_red_dot_clicked";
	public static final String DISCOVERY_CARSERVER_HOT_RED_DOT_CLICKED = "discovery_carserver_hot_red_dot_clicked";
	public static final String DISCOVERY_CARSERVER_NEW_RED_DOT_CLICKED = "discovery_carserver_new_red_dot_clicked";
	public static final String DISCOVERY_CARSERVER_NEW_RED_DOT = "discovery_carserver_new_red_dot";
	public static final String DISCOVERY_CARSERVER_HOT_RED_DOT = "discovery_carserver_hot_red_dot";
	/**
	 * Both keys hold raw JSON text that is stored and returned without parsing.
	 */
	public static final String DISCOVERY_TAB_LIST_DATA = "bubble_discovery_tab_list_data";
	public static final String BUBBLE_DATA = "bubble_data";
	/**
	 * The flag values are single bits, so a stored int can be tested with a bitwise AND. The
	 * default 0x0000 has no bits set.
	 */
	public static final String GLOBAL_CONFIG_FLAG_KEY = "global_config_flag";
	public static final int GLOBAL_CONFIG_FLAG_ANYDOOR = 0x0001;
	public static final int GLOBAL_CONFIG_FLAG_DEFAULT = 0x0000;

	/**
	 * Entries take the form "id_timestamp;" for the red dot and "id_1;" or "id_0;" for the clicked
	 * list; see saveDiscoveryBusinessRedDot.
	 */
	public static final String DISCOVERY_BUSINESS_RED_DOT = "discovery_business_red_dot";
	public static final String DISCOVERY_BUSINESS_RED_DOT_CLICKED = "discovery_business_red_dot_clicked";
	public static final String DISCOVERY_TOOLBAR_RED_DOT_CLICKED = "discovery_toolbar_red_dot_clicked";
	public static final String DISCOVERY_TOOLBAR_RED_DOT_VERSION = "discovery_toolbar_red_dot_version";
	/**
	 * getClubRedHotState defaults to true, so this dot counts as on until something stores false.
	 */
	public static final String CLUB_RED_HOT_STATE = "club_red_hot_state";

	public static final String SHOW_FLOAT_OPERATE_VIEW_TIME = "Show_Float_Operate_View_Time";
	public static final String PV_SWITCH = "pvswitch";

	public static final String DISCOVERY_COMMON_REQUEST_TIMESTAMP = "discovery_common_request_timestamp";

	/**
	 * The skin keys are public so that callers can use them with the generic accessors. Only
	 * INSTALLED_SKIN_NIGHT_PACKAGE_VERSION has a dedicated getter and setter here.
	 */
	public static final String AUTO_SKIN_MODE = "autoskinmode";
	private static final String PC_POP_CLUB = "pcpopclub";
	/**
	 * 皮肤包配置
	 */
	public static final String SKIN_CONFIG = "skinconfig";
	/**
	 * 皮肤配置
	 */
	public static final String SKIN_MODE = "skinmode";
	/**
	 * Holds the same string that the static initializer passes as the preferences file name.
	 */
	public static final String AUTOHOME = "autohome";

	public static final String AUTO_NEW_VIDEOPLAYER = "auto_isnewvideoplayer";

	/**
	 * Read and written as an int through getAutohomeVersionCode and setAutohomeVersionCode, with 0
	 * as the default.
	 */
	private static final String AUTOHOME_VERSION_CODE = "versionCode";
	public static final String THEME_PACKAGE_PARAMS = "themePackage";
	/**
	 * 皮肤包配置
	 */
	public static final String INSTALLED_SKIN_NIGHT_PACKAGE_VERSION = "skinNightVersion";

	/**
	 * Paired with INSTALLED_SKIN_NIGHT_PACKAGE_VERSION; the two keys hold separate version values.
	 */
	public static final String UNINSTALLED_SKIN_NIGHT_PACKAGE_VERSION = "unInstall_skinNightVersion";

	public static final String SEARCH_HISTORY = "search_history";
	public static final String CITY_KEY_SEARCH_LOG_KEY = "city_key_search_log_key";
	public static final String SEARCH_LOG_KEY = "search_log_key";
	public static final String NEW_FUNCTION_KEY = "new_func_key";
	/**
	 * getIntelligentRecommendation defaults this key to 1, while
	 * getJingXuanIntelligentRecommendation defaults its own key to 0.
	 */
	public static final String INTELLIGENT_RECOMMENDATION = "intelligent_recommendation_key";
	public static final String JINGXUAN_INTELLIGENT_RECOMMENDATION = "jingxuan_intelligent_recommendation_key";

	/**
	 * getFeedTime reads this key as a string with the default "0".
	 */
	public static final String FEED_TIME = "feedtime";
	/**
	 * 返回的是否展示app问题的key
	 */
	private static final String ISSHOWAPP = "isshowapp";

	/**
	 * The stored int for ONLYLOOKMODE is compared against ONLYLOOK_ALL (0) or ONLYLOOK_MAIN (1).
	 */
	public static final String ONLYLOOKMODE = "onlylook_mode";
	public static final int ONLYLOOK_ALL = 0;
	public static final int ONLYLOOK_MAIN = 1;

	public static final String SHOW_TUANGOU_NEW_PROMPT_ISCLOSE = "show_tuangou_new_prompt_isclose";
	public static final String TUANGOU_LAST_PUBLISH_TIME = "tuangou_last_publish_time";

	/**
	 * LOCAL_CHANNEL is read and written only through setChannel and getChannel, which edit the
	 * file directly.
	 */
	public static final String LOCAL_CHANNEL = "local_channel";
	public static final String INIT_BAIDU = "init_baidu";
	public static final String CURRENT_VERSION = "current_version";
	private static final String PREVOUS_VERSION = "prevous_version";
	private static final String APP_UPGRADDE = "app_upgradde";
	public static final String SWITCH_CITY_FLAG = "switchcityflag";
	public static final String SWITCH_LOCATION_CITY_FLAG = "switch_location_city_flag";
	/**
	 * The location keys record the detected place. The MY_* keys below record a separately chosen
	 * city, with their own defaults.
	 */
	private static final String LOCATION_CITY_ID = "location_city_id";
	private static final String LOCATION_PROVINCE_ID = "location_province_id";
	private static final String LOCATION_PROVINCE_NAME = "location_province_name";
	private static final String LOCATION_CITY_NAME = "location_city_name";
	/**
	 * Latitude and longitude are kept as strings through commitDouble and getDouble, because
	 * SharedPreferences has no double type.
	 */
	private static final String LOCAL_LA = "local_la";
	private static final String LOCAL_LO = "local_lo";
	private static final String MY_CITY_ID = "my_city_id";
	private static final String MY_REAL_CITY_ID = "my_real_city_id";
	private static final String MY_REAL_PROVINCE_ID = "my_real_province_id";
	private static final String MY_CITY_NAME = "my_city_name";
	private static final String MY_PROVINCE_ID = "my_province_id";
	/**
	 * Screen metrics stored as plain numbers. The width and height getters go through getInt(key),
	 * whose default is 1.
	 */
	private static final String PHONE_DENSITY = "phone_density";
	private static final String SCREEN_WIDTH = "screen_width";
	private static final String SCREEN_WIDTH_FOR_PAGE = "screen_width_page";
	private static final String SCREEN_HEIGHT = "screen_height";

	/**
	 * Each CSS or JS tag is a long with default 0. A getter returns 0 until its setter has stored
	 * a value.
	 */
	private static final String ARTICLE_CSS_TAG = "articleCssTag";
	private static final String PRICE_CSS_TAG = "priceCssTag";
	private static final String PERSUADER_CSS_TAG = "persuaderCssTag";
	private static final String VIDEO_CSS_TAG = "videoCssTag";

	private static final String JQUERY_JS_TAG = "jqueryJsTag";
	private static final String JQUERYNEW_JS_TAG = "jquerynewJsTag";
	private static final String LOADVIDEO_JS_TAG = "loadvideoJsTag";
	private static final String COMMON_JS_TAG = "commonJsTag";
	public static final String SERIES_ARTICLE_POSITION = "seriesarticleposition";

	public static final String CLUBUSERSHOW = "clubUserShow";

	private static final String USER_INFO = "user_info";
	private final static String PLUGIN_LOAD_TEST_PATCH_STATUS = "plugin_load_test_patch_status";
	public static final String IS_USED_MOBILE_NET = "IS_USED_MOBILE_NET";

	private static final String VOICE_PLAY_STATUS = "voice_play_status";

	/**
	 * The boolean returned by commitBoolean is discarded, so a failed write is not reported to the
	 * caller.
	 */
	public static void setPluginLoadTestPatchStatus(boolean value) {
		commitBoolean(PLUGIN_LOAD_TEST_PATCH_STATUS, value);
	}

	public static boolean getPluginLoadTestPatchStatus() {
		return getBoolean(PLUGIN_LOAD_TEST_PATCH_STATUS, false);
	}

	public static void setVoicePlayStatus(boolean value) {
		commitBoolean(VOICE_PLAY_STATUS, value);
	}

	public static boolean getVoicePlayStatus() {
		return getBoolean(VOICE_PLAY_STATUS, false);
	}

	public static final String OPERATE_REDBOX_HINT_SHOW = "redbox_hint_flag";

	/**
	 * The stored value defaults to false until setRedBoxHintStatus writes it.
	 */
	public static void setRedBoxHintStatus(boolean value) {
		commitBoolean(OPERATE_REDBOX_HINT_SHOW, value);
	}

	public static boolean getRedBoxHintStatus() {
		return getBoolean(OPERATE_REDBOX_HINT_SHOW, false);
	}

	/**
	 * 服务器时间
	 */
	private static final String SERVE_TIME_STAMP = "serve_time_stamp";
	/**
	 * 开机到现在的相对时间
	 */
	private static final String BOOT_TIME_STAMP = "boot_time_stamp";

	/**
	 * Estimates the current server time: it takes the saved server stamp and adds the milliseconds
	 * that have passed on the boot clock since the saved boot stamp, divided by 1000. Example:
	 * server stamp 1,000,000 and boot stamp 50,000 ms, with elapsedRealtime at 65,500 ms, gives
	 * 1,000,000 + 15,500/1000 = 1,000,015, because integer division drops the 500 ms. The
	 * defaultValue applies only to the server stamp. A missing boot stamp counts as 0, so the
	 * whole uptime is added.
	 */
	public static long getCurrentServerTimeStamp(long defaultValue) {
		long serverTimeStamp = getServerTimeStamp(defaultValue);
		// elapsedRealtime counts from device boot and restarts after a reboot. The saved boot
		// stamp therefore only matches readings taken since the same boot, which is why
		// setServerTimeStamp and setBootTimeStamp are meant to be called as a pair.
		long elapsedRealtime = SystemClock.elapsedRealtime();
		long bootTimeStamp = getBootTimeStamp(0);
		return (serverTimeStamp + (elapsedRealtime - bootTimeStamp) / 1000);
	}

	//服务器时间
	public static long getServerTimeStamp(long defaultValue) {
		return getLong(SERVE_TIME_STAMP, defaultValue);
	}

	/**
	 * Returns the result of commit: true once the value is written to storage, false if the write
	 * failed.
	 */
	public static boolean setServerTimeStamp(long timeStamp) {
		return commitLong(SERVE_TIME_STAMP, timeStamp);
	}

	//开机到现在的相对时间
	public static long getBootTimeStamp(long defalutvalue) {
		return getLong(BOOT_TIME_STAMP, defalutvalue);
	}

	/**
	 * The value should come from SystemClock.elapsedRealtime() taken at the same moment as the
	 * server stamp, since getCurrentServerTimeStamp subtracts it from a later reading of that
	 * clock.
	 */
	public static boolean setBootTimeStamp(long timeStamp) {
		return commitLong(BOOT_TIME_STAMP, timeStamp);
	}

	public static void saveMainActivityStartTime(String string) {
		commitString(MAIN_ACTIVITY_ICON_START_TIME, string);
	}

	public static void saveMainActivityEndTime(String string) {
		commitString(MAIN_ACTIVITY_ICON_END_TIME, string);
	}

	/**
	 * The first field caches the switch value and the second marks it as loaded. Once loaded, a
	 * later setFrescoSingleSwitch writes to storage but does not change what getFrescoSingleSwitch
	 * returns in this process.
	 */
	private static boolean flag_current_single_fresco_status;
	private static boolean flag_fresco_single_config_init;

	public static void setFrescoSingleSwitch(boolean flag_switch){
		commitBoolean(FRESCO_SINGLE_CONFIG_SWITCH_CONTENT, flag_switch);
	}

	/**
	 * 首次读取后缓存开关状态
	 */
	public static boolean getFrescoSingleSwitch(){
		// After the first call, the cached field is returned without touching the preferences
		// file.
		if(flag_fresco_single_config_init){
			return flag_current_single_fresco_status;
		}else {
			try {
				// A missing key yields true. getBoolean throws ClassCastException when the key
				// holds a value of another type, and the catch below handles that.
				flag_current_single_fresco_status = getBoolean(FRESCO_SINGLE_CONFIG_SWITCH_CONTENT, true);
				return flag_current_single_fresco_status;
			}catch (Throwable e) {
				e.printStackTrace();
			}
			finally {
				// The finally block runs on both the normal and the exception path, so the
				// preference is read at most once per process.
				flag_fresco_single_config_init = true;
			}
		}
		// Reached only when the read above threw; in that case the method answers true.
		return true;
	}


	/**
	 * These fields mirror the single-config cache above, but for NETWORK_FRESCO_SWITCH_CONTENT.
	 */
	private static boolean flag_current_fresco_status;
	private static boolean flag_fresco_config_init;

	public static void setFrescoNetworkSwitch(boolean flag_switch){
		commitBoolean(NETWORK_FRESCO_SWITCH_CONTENT, flag_switch);
	}

	/**
	 * 首次读取后缓存开关状态
	 */
	public static boolean getFrescoNetworkSwitch(){
		if(flag_fresco_config_init){
			return flag_current_fresco_status;
		}else {
			try {
				// Defaults to true when the key is absent, as the single-config switch does.
				flag_current_fresco_status = getBoolean(NETWORK_FRESCO_SWITCH_CONTENT, true);
				return flag_current_fresco_status;
			}catch (Throwable e) {
				e.printStackTrace();
			}
			finally {
				// The init flag is set even if the read threw, so the preference is not read again
				// in this process.
				flag_fresco_config_init = true;
			}
		}
		return true;
	}

	public static void saveMainActivityFileMd5(String string) {
		commitString(MAIN_ACTIVITY_ICON_FILE_MD5, string);
	}

	/**
	 * Each of these three readers returns "" when the matching save method has never run.
	 */
	public static String readMainActivityStartTime() {
		return getString(MAIN_ACTIVITY_ICON_START_TIME, "");
	}

	public static String readMainActivityEndTime() {
		return getString(MAIN_ACTIVITY_ICON_END_TIME, "");
	}

	public static String readMainActivityFileMd5() {
		return getString(MAIN_ACTIVITY_ICON_FILE_MD5, "");
	}

	public static final String CRASHED_NUM = "crashed_num";

	/**
	 * Performs a read-modify-write. apply() updates the in-memory map at once and writes to disk
	 * in the background, so an immediate getCrashedNum sees the new value. Example: a stored 2
	 * becomes 3.
	 */
	public static void incCrashedNum() {
		int crashed_num = getCrashedNum();
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(CRASHED_NUM, ++crashed_num);
		sharedata.apply();
	}

	/**
	 * There is no lower bound. With nothing stored, getCrashedNum returns 0 and this stores -1.
	 */
	public static void decCrashedNum() {
		int crashed_num = getCrashedNum();
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(CRASHED_NUM, --crashed_num);
		sharedata.apply();
	}

	public static int getCrashedNum() {
		// Defaults to 0 when no crash has been counted.
		int crashed_num = mySharedPreferences.getInt(CRASHED_NUM, 0);
		return crashed_num;
	}

	/**
	 * 获取前一个的版本
	 */
	public static String getPrevousVersion() {
		return getString(PREVOUS_VERSION, "");
	}

	public static void setAppUpgrade(boolean upgradde) {
		commitBoolean(APP_UPGRADDE, upgradde);
	}

	public static boolean getAppUpgrade() {
		return getBoolean(APP_UPGRADDE, false);
	}

	/**
	 * Edits the file directly rather than calling commitString, and returns the same commit
	 * result.
	 */
	public static boolean setChannel(String channel) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(LOCAL_CHANNEL, channel);
		return sharedata.commit();
	}

	public static String getChannel() {
		return mySharedPreferences.getString(LOCAL_CHANNEL, "");
	}

	public static boolean setIsSwitchedFlag(boolean switchedFlag) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(SWITCH_CITY_FLAG, switchedFlag);
		return sharedata.commit();
	}

	/**
	 * Defaults to false, as getIsSwitchLocationFlag does for its own key.
	 */
	public static boolean getIsSwitchFlag() {
		return mySharedPreferences.getBoolean(SWITCH_CITY_FLAG, false);
	}

	public static boolean setIsSwitchedLocationFlag(boolean switchedFlag) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(SWITCH_LOCATION_CITY_FLAG, switchedFlag);
		return sharedata.commit();
	}

	public static boolean getIsSwitchLocationFlag() {
		return mySharedPreferences.getBoolean(SWITCH_LOCATION_CITY_FLAG, false);
	}

	public static final String CLUB_RECAPP_CLOSET = "clubrecommentappcloset";

	/**
	 * Stored as a long with default 0; the code here does not interpret the unit.
	 */
	public static boolean setClubRecappCloset(long closet) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putLong(CLUB_RECAPP_CLOSET, closet);
		return sharedata.commit();
	}

	public static long getClubRecappCloset() {
		return mySharedPreferences.getLong(CLUB_RECAPP_CLOSET, 0);
	}

	public static boolean setSeriesArticlePosition(int position) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(SERIES_ARTICLE_POSITION, position);
		return sharedata.commit();
	}

	/**
	 * Defaults to 0 when no position has been saved.
	 */
	public static int getSeriesArticlePosition() {
		return mySharedPreferences.getInt(SERIES_ARTICLE_POSITION, 0);
	}

	/**
	 * SharedPreferences holds registered listeners only weakly, so the caller must keep its own
	 * strong reference or the callbacks may stop.
	 */
	public static void registerPrefChangeListener(OnSharedPreferenceChangeListener listener) {
		mySharedPreferences.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * The one-argument form always uses "" as the default. Use the two-argument form to tell a
	 * stored empty string apart from a missing key.
	 */
	public static String getString(String key) {
		return mySharedPreferences.getString(key, "");
	}

	public static String getString(String key, String defaultValue) {
		return mySharedPreferences.getString(key, defaultValue);
	}

	/**
	 * commit() blocks until the write finishes and returns whether it succeeded. Every commitX
	 * helper below behaves the same way.
	 */
	public static boolean commitString(String key, String value) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(key, value);
		return sharedata.commit();
	}

	/**
	 * Unlike getInt(key, defaultValue), this overload returns 1, not 0, for a missing key. The
	 * screen width, page width and height getters rely on it.
	 */
	public static int getInt(String key) {
		return mySharedPreferences.getInt(key, 1);
	}

	/**
	 * Defaults to 1.0f until savePhoneDensity has stored a measured density.
	 */
	public static float getPhoneDensity() {
		return getFloat(PHONE_DENSITY, 1.0f);
	}

	public static boolean savePhoneDensity(float value) {
		return commitFloat(PHONE_DENSITY, value);
	}

	public static float getFloat(String key, float defaultValue) {
		return mySharedPreferences.getFloat(key, defaultValue);
	}

	public static boolean commitFloat(String key, float value) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putFloat(key, value);
		return sharedata.commit();
	}

	/**
	 * Returns the stored text and leaves parsing to the caller. A missing key yields "0.00", while
	 * commitDouble(0.0) would store "0.0".
	 */
	public static String getDouble(String key) {
		return mySharedPreferences.getString(key, "0.00");
	}

	public static boolean commitDouble(String key, double value) {
		Editor sharedata = mySharedPreferences.edit();
		// String.valueOf keeps the full double text. For example, 39.9 is stored as "39.9" and
		// 1.0E-4 stays in that exponent form.
		sharedata.putString(key, String.valueOf(value));
		return sharedata.commit();
	}

	public static int getInt(String key, int defaultValue) {
		return mySharedPreferences.getInt(key, defaultValue);
	}

	public static boolean commitInt(String key, int value) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(key, value);
		return sharedata.commit();
	}

	/**
	 * Throws ClassCastException if the key already holds a non-boolean value. The same rule holds
	 * for each typed getter in this class.
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		return mySharedPreferences.getBoolean(key, defaultValue);
	}

	public static boolean commitBoolean(String key, boolean value) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(key, value);
		return sharedata.commit();
	}

	public static long getLong(String key, long defaultValue) {
		return mySharedPreferences.getLong(key, defaultValue);
	}

	public static boolean commitLong(String key, long value) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putLong(key, value);
		return sharedata.commit();
	}

	public static boolean contains(String key) {
		return mySharedPreferences.contains(key);
	}

	/**
	 * Removes the key with a synchronous commit. A later getter on that key returns its default.
	 */
	public static boolean remove(String key) {
		return mySharedPreferences.edit().remove(key).commit();
	}

	/**
	 * clubSub时间戳
	 */
	private static final String SYSTEM_TIMESTAMP = "time_stamp";

	/**
	 * The key string is "time_stamp" even though the constant is named SYSTEM_TIMESTAMP.
	 */
	public static long getClubSubTimeStamp(long defaultValue) {
		return getLong(SYSTEM_TIMESTAMP, defaultValue);
	}

	public static boolean commitClubSubTimeStamp(long timeStamp) {
		return commitLong(SYSTEM_TIMESTAMP, timeStamp);
	}

	/**
	 * Reports whether the key exists at all, which lets a caller tell a stored value apart from
	 * the defaultValue that getClubSubTimeStamp would return.
	 */
	public static boolean containsClubSubTimeStamp() {
		return contains(SYSTEM_TIMESTAMP);
	}

	private static final String COMMENT_REPLY_REFRESH = "comment_reply_refresh";
	private static final String CLUB_REPLY_REFRESH = "club_reply_refresh";
	private static final String MYTOPIC_REFRESH = "mytopic_refresh";

	/**
	 * 刷新标记保存
	 */
	public static boolean saveCommentReplyRefresh(boolean result) {
		return commitBoolean(COMMENT_REPLY_REFRESH, result);
	}

	public static boolean saveClubReplyRefresh(boolean result) {
		return commitBoolean(CLUB_REPLY_REFRESH, result);
	}

	public static boolean saveMyTopicRefresh(boolean result) {
		return commitBoolean(MYTOPIC_REFRESH, result);
	}

	/**
	 * 车主卖车
	 */

	public static int getSaveSaleClickNew(int id) {
		return getInt(id + "", -1);
	}

	/**
	 * 是否有滑动开关
	 */
	private static final String SLIP_SWITCH = "slip_switch";

	/**
	 * SLIP_SWITCH has no dedicated setter here; it is read with a false default.
	 */
	public static boolean getSlipSwitch() {
		return getBoolean(SLIP_SWITCH, false);
	}

	/**
	 * Stores 1 under the id's decimal text. After this call getSaveOverViewClickNew returns 1;
	 * before it, it returns -1.
	 */
	public static boolean saveOverViewClickNew(int id) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(id + "", 1);
		return sharedata.commit();
	}

	public static int getSaveOverViewClickNew(int id) {
		return getInt(id + "", -1);
	}

	/**
	 * A value of 1 means no width has been saved, because getInt(key) defaults to 1.
	 */
	public static int getScreenWidth() {
		return getInt(SCREEN_WIDTH);
	}

	public static boolean saveScreenWidth(int screenWidth) {
		return commitInt(SCREEN_WIDTH, screenWidth);
	}

	public static int getScreenWidthForPage() {
		return getInt(SCREEN_WIDTH_FOR_PAGE);
	}

	public static boolean saveScreenWidthForPage(int screenWidth) {
		return commitInt(SCREEN_WIDTH_FOR_PAGE, screenWidth);
	}

	public static int getScreenHeight() {
		return getInt(SCREEN_HEIGHT);
	}

	public static boolean saveScreenHeight(int screenHeight) {
		return commitInt(SCREEN_HEIGHT, screenHeight);
	}

	/**
	 * Defaults to 110100 when no location has been saved; getMyCityId and getMyRealCityId use the
	 * same default.
	 */
	public static int getLocationCityId() {
		return getInt(LOCATION_CITY_ID, 110100);
	}

	public static boolean saveLocationCityId(int locationCityId) {
		return commitInt(LOCATION_CITY_ID, locationCityId);
	}

	/**
	 * Falls back to a fixed city-name literal; getMyCityName uses the same literal.
	 */
	public static String getLocationCityName() {
		return getString(LOCATION_CITY_NAME, "北京");
	}

	public static boolean saveLocationCityName(String locationCityName) {
		return commitString(LOCATION_CITY_NAME, locationCityName);
	}

	/**
	 * Unlike getMyRealProvinceId, which defaults to 110000, this location province id defaults to
	 * 0.
	 */
	public static int getLocationProvinceId() {
		return getInt(LOCATION_PROVINCE_ID, 0);
	}

	public static boolean saveLocationProvinceId(int locationProvinceId) {
		return commitInt(LOCATION_PROVINCE_ID, locationProvinceId);
	}

	public static String getLocationProvinceName() {
		return getString(LOCATION_PROVINCE_NAME, "");
	}

	public static boolean saveLocationProvinceName(String locationProvinceName) {
		return commitString(LOCATION_PROVINCE_NAME, locationProvinceName);
	}

	/**
	 * Returns the text written by saveLocalLa, or "0.00" when nothing has been saved. The caller
	 * parses it.
	 */
	public static String getLocalLa() {
		return getDouble(LOCAL_LA);
	}

	public static boolean saveLocalLa(double localLa) {
		return commitDouble(LOCAL_LA, localLa);
	}

	public static String getLocalLo() {
		return getDouble(LOCAL_LO);
	}

	public static boolean saveLocalLo(double localLo) {
		return commitDouble(LOCAL_LO, localLo);
	}

	public static int getMyCityId() {
		return getInt(MY_CITY_ID, 110100);
	}

	public static int getMyRealCityId() {
		return getInt(MY_REAL_CITY_ID, 110100);
	}

	public static int getMyRealProvinceId() {
		// Defaults to 110000. The code here provides no setter for this key.
		return getInt(MY_REAL_PROVINCE_ID, 110000);
	}

	public static boolean saveMyCityId(int myCityId) {
		return commitInt(MY_CITY_ID, myCityId);
	}

	public static boolean saveMyRealCityId(int myRealCityId) {
		return commitInt(MY_REAL_CITY_ID, myRealCityId);
	}

	public static String getMyCityName() {
		return getString(MY_CITY_NAME, "北京");
	}

	public static boolean saveMyCityName(String myCityName) {
		return commitString(MY_CITY_NAME, myCityName);
	}

	/**
	 * Stored as a string with "" as default, while the location province id above is an int.
	 */
	public static String getMyProvinceId() {
		return getString(MY_PROVINCE_ID, "");
	}

	public static boolean setMyProvinceId(String provinceId) {
		return commitString(MY_PROVINCE_ID, provinceId);
	}

	/**
	 * Stored as a string, so a caller compares or parses it; "0" is returned when the key is
	 * absent.
	 */
	public static String getFeedTime() {
		return mySharedPreferences.getString(FEED_TIME, "0");
	}

	public static int getIsShowApp() {
		return mySharedPreferences.getInt(ISSHOWAPP, 0);
	}

	/**
	 * Returns the commit result. getIsShowApp reads the same key with default 0.
	 */
	public static boolean commitIsShowApp(int isShowApp) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(ISSHOWAPP, isShowApp);
		return sharedata.commit();
	}

	//	获取已安装的皮肤包版本号
	public static int getInstalledSkinVersion() {
		return mySharedPreferences.getInt(INSTALLED_SKIN_NIGHT_PACKAGE_VERSION, 0);
	}

	//	存储已安装的皮肤包版本号
	public static boolean setInstalledSkinVersion(int installedVersionCode) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(INSTALLED_SKIN_NIGHT_PACKAGE_VERSION, installedVersionCode);
		return sharedata.commit();
	}

	public static final String APPS_UPLOAD_STATE = "apps_upload_state";
	public static final String APPS_UPLOAD_TIME = "apps_upload_time";

	public static boolean setAppsUploadState(boolean state) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(APPS_UPLOAD_STATE, state);
		return sharedata.commit();
	}

	/**
	 * Returns null, not "", when no id has been stored, so callers must check for null before use.
	 */
	public static String getLocalDeviceID() {
		return mySharedPreferences.getString(LOCAL_DEVICE_ID, null);
	}

	public static boolean setLocalDeviceID(String deviceID) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(LOCAL_DEVICE_ID, deviceID);
		return sharedata.commit();
	}

	/**
	 * 版本升级存储的versionCode
	 */
	public static int getAutohomeVersionCode() {
		return getInt(AUTOHOME_VERSION_CODE, 0);
	}

	public static boolean setAutohomeVersionCode(int versionCode) {
		return commitInt(AUTOHOME_VERSION_CODE, versionCode);
	}

	public static final String DRAFT_COUNT = "draft_count";

	/**
	 * 读取草稿箱数目
	 */
	public static int getDraftCount() {
		// Negative stored values are clamped to 0. For example, a stored -3 returns 0 and a stored
		// 5 returns 5.
		final int count = getInt(DRAFT_COUNT, 0);
		return (count > 0) ? count : 0;
	}

	private static final String VIDEO_WIDTH = "video_width";

	/**
	 * The video defaults are 480 for width, 360 for height, 2 for rate, 30 for max time and 1 for
	 * enabled; each applies until its setter runs.
	 */
	public static int getVideoWidth() {
		return getInt(VIDEO_WIDTH, 480);
	}

	public static boolean setVideoWidth(int videoWidth) {
		return commitInt(VIDEO_WIDTH, videoWidth);
	}

	private static final String VIDEO_HEIGHT = "video_height";

	public static int getVideoHeight() {
		return getInt(VIDEO_HEIGHT, 360);
	}

	public static boolean setVideoHeight(int videoHeight) {
		return commitInt(VIDEO_HEIGHT, videoHeight);
	}

	private static final String VIDEO_RATE = "video_rate";

	public static int getVideoRate() {
		return getInt(VIDEO_RATE, 2);
	}

	public static boolean setVideoRate(int videoRate) {
		return commitInt(VIDEO_RATE, videoRate);
	}

	private static final String VIDEO_MAX_TIME = "video_max_time";

	public static int getVideoMaxTime() {
		return getInt(VIDEO_MAX_TIME, 30);
	}

	public static boolean setVideoMaxTime(int videoMaxTime) {
		return commitInt(VIDEO_MAX_TIME, videoMaxTime);
	}

	private static final String VIDEO_ENABLED = "video_enabled";

	/**
	 * Stored as an int, not a boolean, and defaults to 1.
	 */
	public static int getVideoEnabled() {
		return getInt(VIDEO_ENABLED, 1);
	}

	public static boolean setVideoEnabled(int videoEnabled) {
		return commitInt(VIDEO_ENABLED, videoEnabled);
	}

	private static final String VIDEO_DISABLED_TIPS = "video_disabled_tips";

	/**
	 * Returns "" when no tips text has been stored.
	 */
	public static String getVideoDisabledTips() {
		return getString(VIDEO_DISABLED_TIPS, "");
	}

	public static boolean setVideoDisabledTips(String videoDisabledTips) {
		return commitString(VIDEO_DISABLED_TIPS, videoDisabledTips);
	}

	public static final String PHONE_AUTH = "phone_auth";

	/**
	 * Defaults to false until setPhoneAuth stores a value.
	 */
	public static boolean getPhoneAuth() {
		return getBoolean(PHONE_AUTH, false);
	}

	public static boolean setPhoneAuth(boolean phoneAuth) {
		return commitBoolean(PHONE_AUTH, phoneAuth);
	}

	public static final String HAS_NEW_BULLETINS = "has_new_bulletins";

	/**
	 * Defaults to true, so bulletins count as new until sethasNewBulletins(false) is stored.
	 */
	public static boolean hasNewBulletins() {
		return getBoolean(HAS_NEW_BULLETINS, true);
	}

	public static boolean sethasNewBulletins(boolean hasNewBulletins) {
		return commitBoolean(HAS_NEW_BULLETINS, hasNewBulletins);
	}

	public static final String NEW_BULLETINS_LASTTIME = "new_bulletins_lasttime";

	public static String getNewBulletinsLasttime() {
		return getString(NEW_BULLETINS_LASTTIME, "0");
	}

	/**
	 * Stores lasttime only when it is numerically greater than the saved value. With "100" saved,
	 * "150" replaces it and "90" does not. Both strings are parsed with Integer.parseInt, so text
	 * that is not an int, or a number beyond the int range, throws NumberFormatException. The
	 * catch swallows it and nothing is stored.
	 */
	public static void setNewBulletinsLasttime(String lasttime) {
		try {
			if (Integer.parseInt(getNewBulletinsLasttime()) < Integer.parseInt(lasttime)) {
				commitString(NEW_BULLETINS_LASTTIME, lasttime);
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * 调试模式
	 */
	private static String NAME_DEBUG_MODE = "autohome_debug_mode_name";
	private static String KEY_DEBUG_MODE = "autohome_debug_mode_key";

	/**
	 * Reads from a file of its own through the given Context rather than from mySharedPreferences,
	 * so it also works before AHUiKitContext is set up. Defaults to false.
	 */
	public static boolean getDevDebugMode(Context context) {
		return context.getSharedPreferences(NAME_DEBUG_MODE, Context.MODE_PRIVATE).getBoolean(KEY_DEBUG_MODE, false);
	}

	public static void setDevDebugMode(boolean flag, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME_DEBUG_MODE, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_DEBUG_MODE, flag);
		// The commit result is ignored; the flag reaches disk before this method returns.
		editor.commit();
	}

	public static String getClubUserShow() {
		return getString(CLUBUSERSHOW, "");
	}

	public static boolean setClubUserShow(String value) {
		return commitString(CLUBUSERSHOW, value);
	}

	public static final String GUIDE_PAGE = "guide_page";
	public static final int GUIDE_USED = 1;
	public static final int GUIDE_UNUSE = 0;

	/**
	 * Stores GUIDE_USED or GUIDE_UNUSE as supplied. getGuidePage returns GUIDE_UNUSE (0) while
	 * nothing is stored.
	 */
	public static boolean setGuidePage(int notshow) {
		return SpHelper.commitInt(GUIDE_PAGE, notshow);
	}

	public static int getGuidePage() {
		return SpHelper.getInt(GUIDE_PAGE, GUIDE_UNUSE);
	}

	public static final String GUIDE_PAGE_FOR_SERIES_DEALER = "guide_page_for_series_dealer";

	public static void setShowGuideForSeriesDealer(int showGuide) {
		SpHelper.commitInt(GUIDE_PAGE_FOR_SERIES_DEALER, showGuide);
	}

	/**
	 * Returns true while the stored value is 0 or missing, and any nonzero value hides the guide.
	 * The FM, main-2 and sale guides below follow the same rule.
	 */
	public static boolean isShowGuideForSeriesDealer() {
		return SpHelper.getInt(GUIDE_PAGE_FOR_SERIES_DEALER, 0) == 0;
	}

	public static final String GUIDE_PAGE_FOR_MAIN_2 = "guide_page_for_main_2";

	public static void setShowGuideForMain2(int showGuide) {
		SpHelper.commitInt(GUIDE_PAGE_FOR_MAIN_2, showGuide);
	}

	public static boolean isShowGuideForMain2() {
		return SpHelper.getInt(GUIDE_PAGE_FOR_MAIN_2, 0) == 0;
	}

	public static final String GUIDE_PAGE_FOR_FM = "guide_page_for_fm";

	public static void setShowGuideForFM(int showGuide) {
		SpHelper.commitInt(GUIDE_PAGE_FOR_FM, showGuide);
	}

	public static boolean isShowGuideForFM() {
		return SpHelper.getInt(GUIDE_PAGE_FOR_FM, 0) == 0;
	}

	public static final String VIDEO_GUIDE_PAGE = "video_guide_page";
	public static final int VIDEO_GUIDE_UNUSE = 0;

	public static boolean setVideoGuidePage(int notshow) {
		return SpHelper.commitInt(VIDEO_GUIDE_PAGE, notshow);
	}

	/**
	 * Defaults to VIDEO_GUIDE_UNUSE, which is 0.
	 */
	public static int getVideoGuidePage() {
		return SpHelper.getInt(VIDEO_GUIDE_PAGE, VIDEO_GUIDE_UNUSE);
	}

	/**
	 * 车型对比
	 */
	private static final String LEFT_COMPARE_CARID = "left_compare_carID";

	/**
	 * Car ids are stored as strings. getLeftCompareCarID and getRightCompareCarID return "0" when
	 * none is saved.
	 */
	public static boolean saveLeftCompareCarId(String caridString) {
		return commitString(LEFT_COMPARE_CARID, caridString);
	}

	public static String getLeftCompareCarID() {
		return getString(LEFT_COMPARE_CARID, "0");
	}

	private static final String RIGHT_COMPARE_CARID = "right_compare_carID";

	public static boolean saveRightCompareCarId(String caridString) {
		return commitString(RIGHT_COMPARE_CARID, caridString);
	}

	public static String getRightCompareCarID() {
		return getString(RIGHT_COMPARE_CARID, "0");
	}

	/**
	 * These are public key strings for provider names, ids and tokens. No typed accessors for them
	 * appear here.
	 */
	public static final String THIRD_WX_NAME = "third_wx_name";
	public static final String THIRD_WX_OPENID = "third_wx_openid";
	public static final String THIRD_WX_UNIONID = "third_wx_unionid";
	public static final String THIRD_WX_TOKEN = "third_wx_token";

	public static final String THIRD_QQ_NAME = "third_qq_name";
	public static final String THIRD_QQ_OPENID = "third_qq_openid";
	public static final String THIRD_QQ_TOKEN = "third_qq_token";

	public static final String THIRD_SINA_NAME = "third_sina_name";
	public static final String THIRD_SINA_OPENID = "third_sina_openid";
	public static final String THIRD_SINA_TOKEN = "third_sina_token";

	/**
	 * 更多的小红点
	 */
	private final static String MORE_RED_DOT = "more_red_dot";

	/**
	 * Defaults to false. MORE_RED_DOT has no dedicated setter in this class.
	 */
	public static boolean isShowMoreRedDot() {
		return getBoolean(MORE_RED_DOT, false);
	}

	/**
	 * Each int size pairs with a text value: PAGE_FONT_MIDDLE with "normal", PAGE_FONT_BIG with
	 * "big" and PAGE_FONT_SMALL with "small". The mapping between them is left to callers.
	 */
	public static final String PAGE_FONT_SIZE = "font_size";
	public static final int PAGE_FONT_MIDDLE = 0;
	public static final int PAGE_FONT_BIG = 1;
	public static final int PAGE_FONT_SMALL = 2;
	public static final String FONT_BIG_JS = "big";
	public static final String FONT_MIDDLE_JS = "normal";
	public static final String FONT_SMALL_JS = "small";

	public static boolean setFontSize(int fontSize) {
		return SpHelper.commitInt(PAGE_FONT_SIZE, fontSize);
	}

	/**
	 * Defaults to PAGE_FONT_MIDDLE (0).
	 */
	public static int getFontSize() {
		return SpHelper.getInt(PAGE_FONT_SIZE, PAGE_FONT_MIDDLE);
	}

	/**
	 * JS/CSS文件版本标记
	 */
	public static boolean setArticleCssTag(long articleCssTag) {
		return commitLong(ARTICLE_CSS_TAG, articleCssTag);
	}

	public static long getArticleCssTag() {
		return getLong(ARTICLE_CSS_TAG, 0);
	}

	public static boolean setPriceCssTag(long priceCssTag) {
		return commitLong(PRICE_CSS_TAG, priceCssTag);
	}

	public static long getPriceCssTag() {
		return getLong(PRICE_CSS_TAG, 0);
	}

	public static boolean setPersuaderCssTag(long persuaderCssTag) {
		return commitLong(PERSUADER_CSS_TAG, persuaderCssTag);
	}

	public static long getPersuaderCssTag() {
		return getLong(PERSUADER_CSS_TAG, 0);
	}

	public static boolean setVideoCssTag(long videoCssTag) {
		return commitLong(VIDEO_CSS_TAG, videoCssTag);
	}

	public static long getVideoCssTag() {
		return getLong(VIDEO_CSS_TAG, 0);
	}

	public static boolean setJqueryJsTag(long jqueryJsTag) {
		return commitLong(JQUERY_JS_TAG, jqueryJsTag);
	}

	public static long getJqueryJsTag() {
		return getLong(JQUERY_JS_TAG, 0);
	}

	public static boolean setJquerynewJsTag(long jquerynewJsTag) {
		return commitLong(JQUERYNEW_JS_TAG, jquerynewJsTag);
	}

	public static long getJquerynewJsTag() {
		return getLong(JQUERYNEW_JS_TAG, 0);
	}

	public static boolean setLoadvideoJsTag(long loadvideoJsTag) {
		return commitLong(LOADVIDEO_JS_TAG, loadvideoJsTag);
	}

	public static long getLoadvideoJsTag() {
		return getLong(LOADVIDEO_JS_TAG, 0);
	}

	public static boolean setCommonJsTag(long commonJsTag) {
		return commitLong(COMMON_JS_TAG, commonJsTag);
	}

	public static long getCommonJsTag() {
		return getLong(COMMON_JS_TAG, 0);
	}

	private static final String USER_LOGIN_NAME = "user_login_name";

	public static boolean saveLoginUserName(String name) {
		return commitString(USER_LOGIN_NAME, name);
	}

	/**
	 * Uses getString(key), so it returns "" when no login name is saved; getLoginUserPhone behaves
	 * the same.
	 */
	public static String getLoginUserName() {
		return getString(USER_LOGIN_NAME);
	}

	private static final String USER_LOGIN_PHONE = "user_login_phone";

	public static boolean saveLoginUserPhone(String phone) {
		return commitString(USER_LOGIN_PHONE, phone);
	}

	public static String getLoginUserPhone() {
		return getString(USER_LOGIN_PHONE);
	}

	private static final String INQUIRY_USER_NAME = "inquiry_user_name";

	public static boolean saveInquiryUserName(String name) {
		return commitString(INQUIRY_USER_NAME, name);
	}

	private static final String INQUIRY_USER_PHONE = "inquiry_user_phone";

	public static boolean saveInquiryUserPhone(String phone) {
		return commitString(INQUIRY_USER_PHONE, phone);
	}

	/**
	 * Both inquiry getters return "" until the matching save method has run.
	 */
	public static String getInquiryUserName() {
		return getString(INQUIRY_USER_NAME);
	}

	public static String getInquiryUserPhone() {
		return getString(INQUIRY_USER_PHONE);
	}

	private static final String SALE_REMIT_USER_PHONE = "sale_remit_user_phone";

	/**
	 * Writes under SALE_REMIT_USER_PHONE, a key separate from INQUIRY_USER_PHONE, so
	 * getInquiryUserPhone does not return this value.
	 */
	public static boolean saveInquiryAllCityUserPhone(String phone) {
		return commitString(SALE_REMIT_USER_PHONE, phone);
	}

	public static final String SPMODE = "spmode";
	public static final int SPMODE_BIG = 0;
	public static final int SPMODE_SMALL = 1;

	public static boolean setSpMode(int mode) {
		return commitInt(SPMODE, mode);
	}

	/**
	 * Defaults to SPMODE_BIG (0).
	 */
	public static int getSpMode() {
		return getInt(SPMODE, SPMODE_BIG);
	}

	/**
	 * 是否是第一次安装应用
	 */
	private static final String NEW_USER_STATE = "new_user_state";

	/**
	 * Three-step state for NEW_USER_STATE: 0 means never set, 1 means first run, 2 means not
	 * first. setNewUserState moves a stored value through these steps.
	 */
	private static final int NEW_USER_STATE_NONE = 0;
	private static final int NEW_USER_STATE_IS_FIRST = 1;
	private static final int NEW_USER_STATE_NO_FIRST = 2;

	public static final String NEW_FUNCTION = "new_func";

	public static final String MAIN_ALERT_APPSTARTCOUNT = "alert_app_start_count";

	public static void setAlertCount(int count) {
		commitInt(MAIN_ALERT_APPSTARTCOUNT, count);
	}

	/**
	 * Reads the file directly with default 0; setAlertCount stores the value through commitInt.
	 */
	public static int getAlertCount() {
		return mySharedPreferences.getInt(MAIN_ALERT_APPSTARTCOUNT, 0);
	}

	/**
	 * 操作状态
	 */
	private static final String OPERATORSTATE = "my_operate_state";
	public static final int OPERATOR_CARD_STATE_EDIT = 0;
	public static final int OPERATOR_CARD_STATE_PUBLISH = 1;
	/**
	 * Starts as OPERATOR_CARD_STATE_PUBLISH and is then replaced by each value read, so it serves
	 * as the default for the next read.
	 */
	private static int sOperatorState = OPERATOR_CARD_STATE_PUBLISH;

	public static int getOperatorCardState() {
		// If the key is absent, the last value this method returned is used. For example, after
		// reading a stored 0 and then having the key removed, it still returns 0 rather than 1.
		sOperatorState = mySharedPreferences.getInt(OPERATORSTATE, sOperatorState);
		return sOperatorState;
	}

	public static final String USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW = "user_growth_login_guide_popups_show";

	public static void setUserGrowthLoginGuidePopupsShow(boolean isShow) {
		commitBoolean(USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW, isShow);
	}

	/**
	 * Defaults to false; the count and last denied time below are stored as separate keys.
	 */
	public static boolean getUserGrowthLoginGuidePopupsShow() {
		return getBoolean(USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW, false);
	}

	public static final String USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW_COUNT = "user_growth_login_guide_popups_show_count";

	public static void setUserGrowthLoginGuidePopupsShowCount(int count) {
		commitInt(USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW_COUNT, count);
	}

	public static int getUserGrowthLoginGuidePopupsShowCount() {
		// Defaults to 0 until setUserGrowthLoginGuidePopupsShowCount stores a count.
		return getInt(USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW_COUNT, 0);
	}

	public static final String USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW_LAST_DENIED_TIME = "user_growth_login_guide_popups_show_last_denied_time";

	public static void setUserGrowthLoginGuidePopupsShowLastDeniedTime(String lastTime) {
		commitString(USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW_LAST_DENIED_TIME, lastTime);
	}

	public static String getUserGrowthLoginGuidePopupsShowLastDeniedTime() {
		return getString(USER_GROWTH_LOGIN_GUIDE_POPUPS_SHOW_LAST_DENIED_TIME, "");
	}

	private static final String AD_GIF_KEY = "ad_gif_key";

	public static boolean setAdGifKey(String key) {
		return commitString(AD_GIF_KEY, key);
	}

	/**
	 * Returns "" when no key has been stored.
	 */
	public static String getAdGifKey() {
		return getString(AD_GIF_KEY, "");
	}

	public static final String FAST_CAR_MIN_PRICE = "fast_car_min_price";
	public static final String FAST_CAR_MAX_PRICE = "fast_car_max_price";

	public static long getTimestamp4BrandsRequest() {
		// Uses the literal key "Timestamp4BrandsRequest" instead of a constant; the setter below
		// must keep the same spelling.
		return getLong("Timestamp4BrandsRequest", 0L);
	}

	public static void setTimestamp4BrandsRequest(long timestamp) {
		commitLong("Timestamp4BrandsRequest", timestamp);
	}

	/**
	 * The price range defaults to 0 for the minimum and 101 for the maximum until the setters
	 * store values.
	 */
	public static int getMinPrice() {
		return getInt(FAST_CAR_MIN_PRICE, 0);
	}

	public static int getMaxPrice() {
		return getInt(FAST_CAR_MAX_PRICE, 101);
	}

	public static boolean setMinPrice(int minPrice) {
		return SpHelper.commitInt(FAST_CAR_MIN_PRICE, minPrice);
	}

	public static boolean setMaxPrice(int maxPrice) {
		return SpHelper.commitInt(FAST_CAR_MAX_PRICE, maxPrice);
	}

	/**
	 * 俱乐部小红点
	 */
	public static boolean getClubRedHotState() {
		// Defaults to true, so the club dot counts as on until false is stored.
		return getBoolean(CLUB_RED_HOT_STATE, true);
	}

	public static void setClubRedHotState(boolean hot) {
		commitBoolean(CLUB_RED_HOT_STATE, hot);
	}

	public static boolean getIsPvSwitchOn() {
		// Defaults to false; setIsPvSwitchOn stores the value under PV_SWITCH.
		return getBoolean(PV_SWITCH, false);
	}

	public static void setIsPvSwitchOn(boolean hot) {
		commitBoolean(PV_SWITCH, hot);
	}

	public static final String GUIDE_PAGE_FOR_SALE = "guide_page_for_sale";

	public static void setShowGuideForSale(int showGuide) {
		SpHelper.commitInt(GUIDE_PAGE_FOR_SALE, showGuide);
	}

	public static boolean isShowGuideForSale() {
		// Returns true while the stored value is 0 or missing.
		return SpHelper.getInt(GUIDE_PAGE_FOR_SALE, 0) == 0;
	}

	private static final String CONFIG_SET_SCORE = "config_set_score";

	public static boolean setConfigSetScore(int score) {
		return commitInt(CONFIG_SET_SCORE, score);
	}

	public static int getConfigSetScore() {
		// Reads the file directly with default 1, rather than going through getInt(key,
		// defaultValue).
		return mySharedPreferences.getInt(CONFIG_SET_SCORE, 1);
	}

	private static final String CONFIG_SET_TITLE = "config_set_title";

	public static boolean setConfigGradeTitle(String title) {
		return commitString(CONFIG_SET_TITLE, title);
	}

	public static String getConfigGradeTitle() {
		// Falls back to a fixed title literal when no title has been stored.
		return mySharedPreferences.getString(CONFIG_SET_TITLE, "给汽车之家评分");
	}

	// 插件化
	private static final String IS_APP_PLUGIN_TYPE = "is_app_plugin_type";

	public static void setAppPluginType(boolean isPluginType) {
		commitBoolean(IS_APP_PLUGIN_TYPE, isPluginType);
	}

	public static boolean isAppPluginType() {
		// Defaults to false until setAppPluginType stores a value.
		return getBoolean(IS_APP_PLUGIN_TYPE, false);
	}

	// 插件版本号 PLUGIN_TYPE_APP_VERSION_NAME
	private static final String PLUGIN_TYPE_APP_VERSION_NAME = "plugin_type_app_version_name";

	public static void setPluginAppVersionName(String versionName) {
		// Null or empty names are ignored, so a saved name is never cleared here. setNewUserState
		// treats any saved name as meaning this is not the first run.
		if (TextUtils.isEmpty(versionName)) {
			return;
		}
		commitString(PLUGIN_TYPE_APP_VERSION_NAME, versionName);
	}

	public static String getPluginAppVersionName() {
		return getString(PLUGIN_TYPE_APP_VERSION_NAME, "");
	}

	/**************************************** discoveryTab保存 start ****************************************/
	public static void saveDiscoveryToobarDot(int showid, boolean clicked) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(DISCOVERY_TOOLBAR_RED_DOT_ID, showid);
		sharedata.commit();
		sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(DISCOVERY_TOOLBAR_RED_DOT_CLICKED, clicked);
		sharedata.commit();
	}

	public static void saveDiscoveryToobarDot(String versionCode, int showid, boolean clicked) {
		// The version is stored only when non-empty, so passing null or "" keeps the previous
		// version while the id and clicked flag are still overwritten.
		if (!TextUtils.isEmpty(versionCode)) {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_TOOLBAR_RED_DOT_VERSION, versionCode);
			sharedata.commit();
		}
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(DISCOVERY_TOOLBAR_RED_DOT_ID, showid);
		sharedata.commit();
		sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(DISCOVERY_TOOLBAR_RED_DOT_CLICKED, clicked);
		sharedata.commit();
	}

	public static String getDiscoveryToobarDotVersion() {
		return mySharedPreferences.getString(DISCOVERY_TOOLBAR_RED_DOT_VERSION, "");
	}

	public static int getDiscoveryToobarDotId() {
		// Defaults to 0 for the id and false for the clicked flag until saveDiscoveryToobarDot
		// writes them.
		return mySharedPreferences.getInt(DISCOVERY_TOOLBAR_RED_DOT_ID, 0);
	}

	public static boolean getDiscoveryToobarDotClicked() {
		return mySharedPreferences.getBoolean(DISCOVERY_TOOLBAR_RED_DOT_CLICKED, false);
	}

	public static void saveDiscoveryActivityDot(String versionCode, boolean clicked) {
		// As with the toolbar dot, an empty version leaves the stored version unchanged and only
		// the clicked flag is written.
		if (!TextUtils.isEmpty(versionCode)) {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_ACTIVITY_NEW_RED_DOT_VERSION, versionCode);
			sharedata.commit();
		}
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(DISCOVERY_ACTIVITY_RED_DOT_CLICKED, clicked);
		sharedata.commit();
	}

	public static String getDiscoveryActivityDotVersion() {
		return mySharedPreferences.getString(DISCOVERY_ACTIVITY_NEW_RED_DOT_VERSION, "");
	}

	public static void saveDiscoveryTab(String versionCode, String show, boolean clicked) {
		// Stores the version only when it is non-empty. The show text and clicked flag are always
		// written, and a null show is stored as given.
		if (!TextUtils.isEmpty(versionCode)) {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_BOTTOM_TAB_RED_DOT_VERSION, versionCode);
			sharedata.commit();
		}
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(DISCOVERY_RED_DOT_SHOW_CONTENT, show);
		sharedata.commit();
		sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(DISCOVERY_RED_DOT_CLICKED, clicked);
		sharedata.commit();
	}

	/**
	 * Each of these getters returns "" or false until saveDiscoveryTab or saveDiscoveryActivityDot
	 * has written its key.
	 */
	public static String getDiscoveryBottomTabRedDotVersion() {
		return mySharedPreferences.getString(DISCOVERY_BOTTOM_TAB_RED_DOT_VERSION, "");
	}

	public static String getDiscoveryShow() {
		return mySharedPreferences.getString(DISCOVERY_RED_DOT_SHOW_CONTENT, "");
	}

	public static boolean getDiscoveryActivityClicked() {
		return mySharedPreferences.getBoolean(DISCOVERY_ACTIVITY_RED_DOT_CLICKED, false);
	}

	public static boolean getDiscoveryClicked() {
		return mySharedPreferences.getBoolean(DISCOVERY_RED_DOT_CLICKED, false);
	}

	/**
	 * 发现Tab下拉刷新运营位数据
	 */
	public static void saveDiscoveryOnRefreshOperationData(String imgUrlIdentity, boolean isShow, String lastJumpTime) {
		// Three separate commits write the image identity, the shown-today flag and the last jump
		// time, in that order.
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(DISCOVERY_ONREFRESH_BACKGROUND_IMAGE_URL_IDENTITY, imgUrlIdentity);
		sharedata.commit();
		sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(DISCOVERY_ONREFRESH_BACKGROUND_IS_SHOWED_TODAY, isShow);
		sharedata.commit();
		sharedata = mySharedPreferences.edit();
		sharedata.putString(DISCOVERY_ONREFRESH_BACKGROUND_LAST_JUMP_TIME, lastJumpTime);
		sharedata.commit();
	}

	public static String getDiscoveryOnRefreshOperationImgUrlIdentity() {
		return mySharedPreferences.getString(DISCOVERY_ONREFRESH_BACKGROUND_IMAGE_URL_IDENTITY, "");
	}

	/**
	 * Defaults to false, while the image identity and last jump time default to "".
	 */
	public static boolean getDiscoveryOnRefreshOperationIsShowedToday() {
		return mySharedPreferences.getBoolean(DISCOVERY_ONREFRESH_BACKGROUND_IS_SHOWED_TODAY, false);
	}

	public static String getDiscoveryOnRefreshOperationLastJumpTime() {
		return mySharedPreferences.getString(DISCOVERY_ONREFRESH_BACKGROUND_LAST_JUMP_TIME, "");
	}

	/**
	 * 智能推荐，默认开启
	 */
	public static int getIntelligentRecommendation() {
		// Defaults to 1, so the recommendation counts as on when no value is stored.
		return getInt(INTELLIGENT_RECOMMENDATION, 1);
	}

	public static int getJingXuanIntelligentRecommendation(){
		return getInt(JINGXUAN_INTELLIGENT_RECOMMENDATION, 0);
	}

	/**
	 * native层C代码错误记录
	 */
	private final static String MAIN_ACTIVITY_UPDATE_PLUGIN_NATIVE_C_ERROR_KEY = "MAIN_ACTIVITY_UPDATE_PLUGIN_NATIVE_C_ERROR";
	private final static String MAIN_ACTIVITY_UPDATE_PLUGIN_NATIVE_C_ERROR_LOG_KEY = "MAIN_ACTIVITY_UPDATE_PLUGIN_NATIVE_C_LOG_ERROR";

	public static void setNativeCError(String cError) {
		// TextUtils.isEmpty accepts null, so a null error is stored as "" instead of reaching
		// putString.
		commitString(MAIN_ACTIVITY_UPDATE_PLUGIN_NATIVE_C_ERROR_KEY, TextUtils.isEmpty(cError) ? "" : cError);
	}

	public static String getNativeCError() {
		return mySharedPreferences.getString(MAIN_ACTIVITY_UPDATE_PLUGIN_NATIVE_C_ERROR_KEY, "");
	}

	public static void setNativeCErrorLog(String cErrorLog) {
		// Uses the same null-to-empty rule for the log text.
		commitString(MAIN_ACTIVITY_UPDATE_PLUGIN_NATIVE_C_ERROR_LOG_KEY, TextUtils.isEmpty(cErrorLog) ? "" : cErrorLog);
	}

	public static String getNativeCErrorLog() {
		return mySharedPreferences.getString(MAIN_ACTIVITY_UPDATE_PLUGIN_NATIVE_C_ERROR_LOG_KEY, "");
	}

	public static boolean setShowLogo(boolean show) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(SHOW_CHANNEL_LOGO, show);
		return sharedata.commit();
	}

	/**
	 * Defaults to false until setShowLogo stores a value.
	 */
	public static boolean getShowLogo() {
		return mySharedPreferences.getBoolean(SHOW_CHANNEL_LOGO, false);
	}

	public static boolean setChannleInfoId(int channleInfoId) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(CHANNELINFO_ID, channleInfoId);
		return sharedata.commit();
	}

	public static int getChannleInfoId() {
		// Defaults to -1, so 0 can be a valid stored id.
		return mySharedPreferences.getInt(CHANNELINFO_ID, -1);
	}

	public static int getGlobalConfigFlag(){
		return SpHelper.getInt(GLOBAL_CONFIG_FLAG_KEY, GLOBAL_CONFIG_FLAG_DEFAULT);
	}

	/**
	 * 新的发现tab气泡保存
	 */
	public static void saveDiscoveryBusinessRedDot(int id, String timestamp) {
		// Updates or adds one "id_timestamp;" entry in the semicolon-separated list. Example: with
		// "3_100;12_200;" stored, saving (12, "300") gives "3_100;12_300;", and saving (2, "50")
		// appends to give "3_100;12_200;2_50;". When nothing is stored the list starts as "" and
		// becomes "2_50;".
		String businessRedDot = getDiscoveryBusinessRedDot();
		// Prefixing ";" lets the first entry match too, and requiring ";" before the id keeps id 2
		// from matching the entry "12_200".
		if ((";" + businessRedDot).contains(";" + id + "_")) {
			// split drops the ";" separators, so each entry gets its ";" back when it is
			// rebuilt.
			String[] redBaos = businessRedDot.split(";");
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < redBaos.length; i++) {
				// startsWith(id + "_") finds the exact id, so "2_" does not match "12_". Each
				// matching entry is replaced.
				if (redBaos[i].startsWith(id + "_")) {
					redBaos[i] = id + "_" + timestamp;
				}
				stringBuffer.append(redBaos[i]).append(";");
			}
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_BUSINESS_RED_DOT, stringBuffer.toString());
			sharedata.commit();
		} else {
			Editor sharedata = mySharedPreferences.edit();
			// Appends to the existing text, which already ends in ";" whenever it is non-empty.
			sharedata.putString(DISCOVERY_BUSINESS_RED_DOT, new StringBuffer(businessRedDot).append(id).append("_").append(timestamp).append(";").toString());
			sharedata.commit();
		}
	}

	public static String getDiscoveryBusinessRedDot() {
		return mySharedPreferences.getString(DISCOVERY_BUSINESS_RED_DOT, "");
	}

	public static void saveDiscoveryBusinessRedDotClicked(int id, boolean isClicked) {
		// Uses the same list scheme as saveDiscoveryBusinessRedDot, but each value is 1 for
		// clicked and 0 otherwise. For example, saving (5, true) over "5_0;" gives "5_1;".
		String businessRedDotClicked = getDiscoveryBusinessRedDotClicked();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					redBaos[i] = id + "_" + (isClicked ? 1 : 0);
				}
				stringBuffer.append(redBaos[i]).append(";");
			}
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_BUSINESS_RED_DOT_CLICKED, stringBuffer.toString());
			sharedata.commit();
		} else {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_BUSINESS_RED_DOT_CLICKED, new StringBuffer(businessRedDotClicked).append(id).append("_").append(isClicked ? 1 : 0).append(";").toString());
			sharedata.commit();
		}
	}

	/**
	 * Returns the flag of the first entry whose text starts with the id and "_", and false when no
	 * entry matches.
	 */
	public static boolean getDiscoveryBusinessRedDotClicked(int id) {
		String businessRedDotClicked = getDiscoveryBusinessRedDotClicked();
		// This check only looks for the id's digits anywhere in the text. The startsWith test
		// below makes the final match, so for "12_1;" with id 2 the check passes but the loop
		// returns false.
		if (businessRedDotClicked.contains(String.valueOf(id))) {
			String[] redBaos = businessRedDotClicked.split(";");
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					// Parses the text after the first "_". For example, "5_1" yields 1, giving
					// true, and "5_0" yields false.
					return Integer.parseInt(redBaos[i].split("_")[1]) == 0 ? false : true;
				}
			}
		}
		return false;
	}

	public static String getDiscoveryBusinessRedDotClicked() {
		return mySharedPreferences.getString(DISCOVERY_BUSINESS_RED_DOT_CLICKED, "");
	}

	public static void saveDiscoveryCarServerRedDot(int id, String timestamp) {
		// Same "id_timestamp;" list scheme as saveDiscoveryBusinessRedDot, kept under
		// DISCOVERY_CARSERVER_RED_DOT.
		String businessRedDot = getDiscoveryCarServerRedDot();
		if ((";" + businessRedDot).contains(";" + id + "_")) {
			String[] redBaos = businessRedDot.split(";");
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					redBaos[i] = id + "_" + timestamp;
				}
				stringBuffer.append(redBaos[i]).append(";");
			}
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_RED_DOT, stringBuffer.toString());
			sharedata.commit();
		} else {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_RED_DOT, new StringBuffer(businessRedDot).append(id).append("_").append(timestamp).append(";").toString());
			sharedata.commit();
		}
	}

	public static String getDiscoveryCarServerRedDot() {
		return mySharedPreferences.getString(DISCOVERY_CARSERVER_RED_DOT, "");
	}

	public static void saveDiscoveryCarServerRedDotClicked(int id, boolean isClicked) {
		// Same 1/0 clicked-list scheme as saveDiscoveryBusinessRedDotClicked, kept under
		// DISCOVERY_CARSERVER_RED_DOT_CLICKED.
		String businessRedDotClicked = getDiscoveryCarServerRedDotClicked();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					redBaos[i] = id + "_" + (isClicked ? 1 : 0);
				}
				stringBuffer.append(redBaos[i]).append(";");
			}
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_RED_DOT_CLICKED, stringBuffer.toString());
			sharedata.commit();
		} else {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_RED_DOT_CLICKED, new StringBuffer(businessRedDotClicked).append(id).append("_").append(isClicked ? 1 : 0).append(";").toString());
			sharedata.commit();
		}
	}

	public static boolean getDiscoveryCarServerRedDotClicked(int id) {
		String businessRedDotClicked = getDiscoveryCarServerRedDotClicked();
		// Uses the ";"-prefixed check, so the loop runs only when some entry starts exactly with
		// this id followed by "_".
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					return Integer.parseInt(redBaos[i].split("_")[1]) == 0 ? false : true;
				}
			}
		}
		return false;
	}

	public static String getDiscoveryCarServerRedDotClicked() {
		return mySharedPreferences.getString(DISCOVERY_CARSERVER_RED_DOT_CLICKED, "");
	}

	public static void saveDiscoveryCarServerHotDotClicked(int id, boolean isClicked) {
		// Clicked list for the hot dot, using the same 1/0 entry scheme and kept under
		// DISCOVERY_CARSERVER_HOT_RED_DOT_CLICKED.
		String businessRedDotClicked = getDiscoveryCarServerHotDotClicked();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					redBaos[i] = id + "_" + (isClicked ? 1 : 0);
				}
				stringBuffer.append(redBaos[i]).append(";");
			}
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_HOT_RED_DOT_CLICKED, stringBuffer.toString());
			sharedata.commit();
		} else {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_HOT_RED_DOT_CLICKED, new StringBuffer(businessRedDotClicked).append(id).append("_").append(isClicked ? 1 : 0).append(";").toString());
			sharedata.commit();
		}
	}

	public static String getDiscoveryCarServerHotDotClicked() {
		return mySharedPreferences.getString(DISCOVERY_CARSERVER_HOT_RED_DOT_CLICKED, "");
	}

	public static boolean getDiscoveryCarServerHotDotClicked(int id) {
		// Returns false when the id has no entry; otherwise the stored 1 or 0 decides.
		String businessRedDotClicked = getDiscoveryCarServerHotDotClicked();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					return Integer.parseInt(redBaos[i].split("_")[1]) == 0 ? false : true;
				}
			}
		}
		return false;
	}

	public static void saveDiscoveryCarServerNewDot(int id, String timestamp) {
		// Timestamp list for the new dot, using the same update-or-append rule and kept under
		// DISCOVERY_CARSERVER_NEW_RED_DOT.
		String businessRedDotClicked = getDiscoveryCarServerNewDot();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					redBaos[i] = id + "_" + timestamp;
				}
				stringBuffer.append(redBaos[i]).append(";");
			}
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_NEW_RED_DOT, stringBuffer.toString());
			sharedata.commit();
		} else {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_NEW_RED_DOT, new StringBuffer(businessRedDotClicked).append(id).append("_").append(timestamp).append(";").toString());
			sharedata.commit();
		}
	}

	public static String getDiscoveryCarServerNewDot() {
		return mySharedPreferences.getString(DISCOVERY_CARSERVER_NEW_RED_DOT, "");
	}

	public static void saveDiscoveryCarServerNewDotClicked(int id, boolean isClicked) {
		// Clicked list for the new dot, kept under DISCOVERY_CARSERVER_NEW_RED_DOT_CLICKED.
		String businessRedDotClicked = getDiscoveryCarServerNewDotClicked();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					redBaos[i] = id + "_" + (isClicked ? 1 : 0);
				}
				stringBuffer.append(redBaos[i]).append(";");
			}
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_NEW_RED_DOT_CLICKED, stringBuffer.toString());
			sharedata.commit();
		} else {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_NEW_RED_DOT_CLICKED, new StringBuffer(businessRedDotClicked).append(id).append("_").append(isClicked ? 1 : 0).append(";").toString());
			sharedata.commit();
		}
	}

	public static boolean getDiscoveryCarServerNewDotClicked(int id) {
		// Follows the same lookup as getDiscoveryCarServerRedDotClicked(int), applied to the
		// new-dot clicked list.
		String businessRedDotClicked = getDiscoveryCarServerNewDotClicked();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					return Integer.parseInt(redBaos[i].split("_")[1]) == 0 ? false : true;
				}
			}
		}
		return false;
	}

	public static String getDiscoveryCarServerNewDotClicked() {
		return mySharedPreferences.getString(DISCOVERY_CARSERVER_NEW_RED_DOT_CLICKED, "");
	}

	public static void saveDiscoveryCarServerHotDot(int id, String timestamp) {
		// Timestamp list for the hot dot, kept under DISCOVERY_CARSERVER_HOT_RED_DOT.
		String businessRedDotClicked = getDiscoveryCarServerHotDot();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					redBaos[i] = id + "_" + timestamp;
				}
				stringBuffer.append(redBaos[i]).append(";");
			}
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_HOT_RED_DOT, stringBuffer.toString());
			sharedata.commit();
		} else {
			Editor sharedata = mySharedPreferences.edit();
			sharedata.putString(DISCOVERY_CARSERVER_HOT_RED_DOT, new StringBuffer(businessRedDotClicked).append(id).append("_").append(timestamp).append(";").toString());
			sharedata.commit();
		}
	}

	public static String getDiscoveryCarServerHotDot() {
		return mySharedPreferences.getString(DISCOVERY_CARSERVER_HOT_RED_DOT, "");
	}

	public static String getDiscoveryBusinessRedDotTimeStamp(int id) {
		// Returns the text between the first and second "_" of the first matching entry. With
		// "7_1690;9_20;" stored, id 7 yields "1690". An id with no entry yields "".
		String businessRedDotClicked = getDiscoveryBusinessRedDot();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					return redBaos[i].split("_")[1];
				}
			}
		}
		return "";
	}

	public static String getDiscoveryCarServerRedDotTimeStamp(int id) {
		// Reads the car-server red-dot list written by saveDiscoveryCarServerRedDot, with the same
		// first-match rule.
		String businessRedDotClicked = getDiscoveryCarServerRedDot();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					return redBaos[i].split("_")[1];
				}
			}
		}
		return "";
	}

	public static String getDiscoveryCarServerNewDotTimeStamp(int id) {
		// Reads the new-dot list written by saveDiscoveryCarServerNewDot.
		String businessRedDotClicked = getDiscoveryCarServerNewDot();
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					return redBaos[i].split("_")[1];
				}
			}
		}
		return "";
	}

	public static String getDiscoveryCarServerHotDotTimeStamp(int id) {
		String businessRedDotClicked = getDiscoveryCarServerHotDot();
		// Starts empty so that "" is returned when no entry matches.
		String timeStamp = "";
		if ((";" + businessRedDotClicked).contains(";" + id + "_")) {
			String[] redBaos = businessRedDotClicked.split(";");
			// 取最后一个匹配项
			for (int i = 0; i < redBaos.length; i++) {
				if (redBaos[i].startsWith(id + "_")) {
					timeStamp = redBaos[i].split("_")[1];
				}
			}
		}
		return timeStamp;
	}

	public static void saveBubbleData(String json) {
		// The JSON text is stored as given, without validation. getBubbleData returns "" when none
		// is saved.
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(BUBBLE_DATA, json);
		sharedata.commit();
	}

	public static String getBubbleData() {
		return mySharedPreferences.getString(BUBBLE_DATA, "");
	}

	public static void saveDiscoveryTabListData(String json) {
		// Stores the tab list JSON unchanged. getDiscoveryTabListData returns "" when nothing has
		// been saved.
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(DISCOVERY_TAB_LIST_DATA, json);
		sharedata.commit();
	}

	public static String getDiscoveryTabListData() {
		return mySharedPreferences.getString(DISCOVERY_TAB_LIST_DATA, "");
	}

	/**************************************** discoveryTab保存 end ****************************************/
	/**
	 * 保存亮度调节
	 */
	public static void saveScreenBrightnessValue(int value) {
		// Clamps to 0..255 before storing, so -5 is stored as 0, 300 as 255, and 128 unchanged.
		if (value < 0) {
			value = 0;
		}
		if (value > 255) {
			value = 255;
		}
		commitInt(SCREEN_BRIGHTNESS_KEY, value);
	}

	private static final String WEBGL_ENABLE = "webgl_enable";

	public static void setWebGLEnable(boolean value) {
		commitBoolean(WEBGL_ENABLE, value);
	}

	public static boolean isWebGLEnable() {
		// Returns false on API levels below 21 without reading the preference, because && stops
		// early. On 21 and above the stored flag decides, with default true.
		return Build.VERSION.SDK_INT >= 21 && getBoolean(WEBGL_ENABLE, true);
	}

	/**
	 * 更新新用户状态
	 */
	public static void setNewUserState() {
		// Advances the stored state. A non-empty plugin version name sets state 2 at once.
		// Otherwise a fresh install moves from 0 to 1 on the first call and from 1 to 2 on the
		// next, and a stored 2 stays unchanged.
		if (!"".equals(getPluginAppVersionName())) {
			commitInt(NEW_USER_STATE, NEW_USER_STATE_NO_FIRST);
		} else if (getInt(NEW_USER_STATE, NEW_USER_STATE_NONE) == NEW_USER_STATE_IS_FIRST) {
			commitInt(NEW_USER_STATE, NEW_USER_STATE_NO_FIRST);
		} else if (getInt(NEW_USER_STATE, NEW_USER_STATE_NONE) == NEW_USER_STATE_NONE) {
			commitInt(NEW_USER_STATE, NEW_USER_STATE_IS_FIRST);
		}
	}

	public static boolean isNewUser() {
		// Returns true while the state is 0 or 1, so the user counts as new both before
		// setNewUserState runs and after its first call.
		return (getInt(NEW_USER_STATE, NEW_USER_STATE_NONE) == NEW_USER_STATE_IS_FIRST ||
				getInt(NEW_USER_STATE, NEW_USER_STATE_NONE) == NEW_USER_STATE_NONE);
	}

	public static boolean setRecommendTestUserState(int reTestUsState) {
		// Returns true whatever commitInt reports.
		commitInt(RECOMMEND_TEST_USER_STATE, reTestUsState);
		return true;
	}

	/**
	 * 推荐测试用户状态
	 */
	private static final String RECOMMEND_TEST_USER_STATE = "recommend_test_user_state";
	/**
	 * Values for RECOMMEND_TEST_USER_STATE. The deprecated getter below defaults to
	 * RECOMMEND_TEST_USER_STATE_NOT_TEST (0).
	 */
	public static final int RECOMMEND_TEST_USER_STATE_NOT_TEST = 0;
	public static final int RECOMMEND_TEST_USER_STATE_MAY_TEST = 1;
	public static final int RECOMMEND_TEST_USER_STATE_HAS_TEST = 2;

	@Deprecated
	public static int getRecommendTestUserState() {
		return getInt(RECOMMEND_TEST_USER_STATE, RECOMMEND_TEST_USER_STATE_NOT_TEST);
	}

	/**
	 * Both constants hold the same key string, so isCarUseABTest and isCulbUseABTest read the same
	 * stored int, defaulting to 0.
	 */
	public static final String ABTEST_CAR_TAG = "abtest_car_switch";
	public static final String ABTEST_CULB_TAG = "abtest_car_switch";

	public static int isCarUseABTest() {
		return getInt(ABTEST_CAR_TAG, 0);
	}

	public static int isCulbUseABTest() {
		return getInt(ABTEST_CULB_TAG, 0);
	}

	/**
	 * Stores the id as given and ignores the commit result. getPcPopClub returns "" when none is
	 * saved.
	 */
	public static void setPcPopClub(String clubID) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(PC_POP_CLUB, clubID);
		sharedata.commit();
	}

	public static String getPcPopClub() {
		return mySharedPreferences.getString(PC_POP_CLUB, "");
	}

	@Deprecated
	public static void setCarFriendUnreadMessageNum(int num) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putInt(CAR_FRIEND_UNREAD_MESSAGE_NUM, num);
		sharedata.commit();
	}

	@Deprecated
	public static int getCarFriendUnreadMessageNum() {
		// Defaults to -1, so 0 can mean a stored count of no unread messages.
		return mySharedPreferences.getInt(CAR_FRIEND_UNREAD_MESSAGE_NUM, -1);
	}

	/**
	 * The history is stored as a single string. getCarFriendChatHostory returns "" when none is
	 * saved.
	 */
	public static void setCarFriendChatHostory(String history) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(CAR_FRIEND_CHAT_HISTOR, history);
		sharedata.commit();
	}

	public static String getCarFriendChatHostory() {
		return mySharedPreferences.getString(CAR_FRIEND_CHAT_HISTOR, "");
	}

	private static final String RN_LAST_BOOT_TIME_STAMP = "rn_last_boot_time_stamp";

	/**
	 * Stored as a long. getRNLastStartTime returns 0L when nothing is saved.
	 */
	public static void setRNLastStartTime(long lastBootTs) {
		Editor sharedata = mySharedPreferences.edit();
		sharedata.putLong(RN_LAST_BOOT_TIME_STAMP, lastBootTs);
		sharedata.commit();
	}

	public static long getRNLastStartTime() {
		return mySharedPreferences.getLong(RN_LAST_BOOT_TIME_STAMP, 0L);
	}

	public static void setIsUsedMobileNet(boolean value) {
		commitBoolean(IS_USED_MOBILE_NET, value);
	}

	public static boolean isUsedMobileNet() {
		// Defaults to false until setIsUsedMobileNet stores a value.
		return getBoolean(IS_USED_MOBILE_NET, false);
	}

	public static void setFloatOperateViewTime(String time) {
		commitString(SHOW_FLOAT_OPERATE_VIEW_TIME, time);
	}

	/**
	 * The time is kept as text, with "" as the default.
	 */
	public static String getFloatOperateViewTime() {
		return getString(SHOW_FLOAT_OPERATE_VIEW_TIME, "");
	}

	public static boolean getUserCarConfigState() {
		return getBoolean(KEY_TAB_USEER_CAR_INDEX, false);
	}

	/**
	 * Storing false also removes the scheme, icon, start time and end time, each with its own
	 * commit, so their getters then return "". Storing true leaves those four keys unchanged.
	 */
	public static void setUserCarConfigState(boolean show) {
		commitBoolean(KEY_TAB_USEER_CAR_INDEX, show);
		if (!show) {
			remove(KEY_TAB_USEER_CAR_SCHEME);
			remove(KEY_TAB_USEER_CAR_ICON);
			remove(KEY_TAB_USEER_CAR_START_TIME);
			remove(KEY_TAB_USEER_CAR_END_TIME);
		}
	}

	/**
	 * Each of these four getters returns "" after the keys are removed or before they are first
	 * set.
	 */
	public static String getUserCarConfigScheme() {
		return getString(KEY_TAB_USEER_CAR_SCHEME, "");
	}

	public static void setUserCarConfigScheme(String scheme) {
		commitString(KEY_TAB_USEER_CAR_SCHEME, scheme);
	}

	public static String getUserCarConfigIcon() {
		return getString(KEY_TAB_USEER_CAR_ICON, "");
	}

	public static void setUserCarConfigIcon(String path) {
		commitString(KEY_TAB_USEER_CAR_ICON, path);
	}

	public static String getUserCarConfigStartTime() {
		return getString(KEY_TAB_USEER_CAR_START_TIME, "");
	}

	public static void setUserCarConfigStartTime(String ts) {
		commitString(KEY_TAB_USEER_CAR_START_TIME, ts);
	}

	public static String getUserCarConfigEndTime() {
		return getString(KEY_TAB_USEER_CAR_END_TIME, "");
	}

	public static void setUserCarConfigEndTime(String ts) {
		commitString(KEY_TAB_USEER_CAR_END_TIME, ts);
	}

	/**
	 * 保存二手车小红点显示状态
	 */
	public static void setUserCarState(boolean show) {
		commitBoolean(USED_CAR_BADGE_SHOW, show);
	}

	/**
	 * 获取二手车小红点状态
	 */
	public static boolean getUserCarState() {
		// Defaults to true, so the used-car badge counts as shown until false is stored.
		return getBoolean(USED_CAR_BADGE_SHOW, true);
	}

	/**
	 * 存储相应模块的小红点的时间戳
	 */
	public static void setTimestamp(String key, long timestamp) {
		// Works with any key, for example USED_CAR_BADGE_TIMESTAMP. getTimestamp reads it back.
		commitLong(key, timestamp);
	}

	/**
	 * 获取相应模块的小红点的时间戳
	 */
	public static long getTimestamp(String key) {
		// Defaults to -1 so that a missing timestamp can be told apart from a stored 0.
		return getLong(key, -1L);
	}

	private static final String COMMON_PICTURE_MODE = "picture_mode";

	public static void setPictureMode(int status) {
		commitInt(COMMON_PICTURE_MODE, status);
	}

	public static int getPictureMode() {
		// Defaults to -1 when no picture mode has been stored.
		return getInt(COMMON_PICTURE_MODE, -1);
	}
}
