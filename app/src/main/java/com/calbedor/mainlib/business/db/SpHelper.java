package com.calbedor.mainlib.business.db;

import android.content.Context;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.provider.Settings;

import com.calbedor.mainlib.common.bean.AppRecommandEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's preferences: every key of the uikit SpHelper (same "autohome" file), and the keys
 * below, which the main library adds.
 */
public class SpHelper extends com.calbedor.uikit.utils.SpHelper {

    private static final String PREVOUS_VERSION = "prevous_version";
    private static final String OPERATORSTATE = "my_operate_state";
    private static final String SKIN_MODE = "skin_mode";
    private static final String AUTO_SKIN_MODE = "auto_skin_mode";
    private static final String THEME_PACKAGE_NAME = "theme_package_name";
    private static final String NAVIGATION_DATA = "navigation_data";
    private static final String NAVIGATION_FILE_MD5 = "navigation_file_md5";
    private static final String NAVIGATION_SKIN_ID = "navigation_skin_id";
    private static final String CITY_SEARCH_HISTORY = "city_search_history";
    private static final String APP_RECOMMAND = "app_recommand";
    private static final String RECOMMEND_MODE = "recommend_mode";
    private static final String PARTNER_RECOMMEND = "partner_recommend";
    private static final String SYSTEM_RECOMMEND = "system_recommend";
    private static final String TAB_CONFIG_SCHEME = "main_tab_config_scheme";
    private static final String TAB_CONFIG_NAME = "main_tab_config_name";
    private static final String TAB_CONFIG_JSON_ICON = "main_tab_config_json_icon";
    private static final String TAB_CONFIG_NORMAL_ICON = "main_tab_config_normal_icon";
    private static final String TAB_CONFIG_SELECT_ICON = "main_tab_config_select_icon";
    private static final String TAB_CONFIG_OBJECT_ID = "main_tab_config_object_id";
    private static final String TAB_CONFIG_PV_DATA = "main_tab_config_pv_data";
    private static final String TAB_CONFIG_START_TIME = "main_tab_config_start_time";
    private static final String TAB_CONFIG_END_TIME = "main_tab_config_end_time";

    /**
     * 播放器中调过的亮度，没有时为系统亮度
     */
    public static int getScreenBrightnessValue(Context context) {
        int systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        return getInt(SCREEN_BRIGHTNESS_KEY, systemBrightness);
    }

    public static void applyString(String key, String value) {
        commitString(key, value);
    }

    public static void registerCommonPrefChangeListener(OnSharedPreferenceChangeListener listener) {
        registerPrefChangeListener(listener);
    }

    public static void setPrevousVersion(String version) {
        commitString(PREVOUS_VERSION, version);
    }

    public static void setOperatorCardState(int state) {
        commitInt(OPERATORSTATE, state);
    }

    public static int getSkinMode() {
        return getInt(SKIN_MODE, 0);
    }

    public static void setSkinMode(int skinMode) {
        commitInt(SKIN_MODE, skinMode);
    }

    public static int getAutoSkinMode() {
        return getInt(AUTO_SKIN_MODE, 0);
    }

    public static void setAutoSkinMode(int autoSkinMode) {
        commitInt(AUTO_SKIN_MODE, autoSkinMode);
    }

    public static String getThemePackageName() {
        return getString(THEME_PACKAGE_NAME, "");
    }

    public static void setThemePackageName(String packageName) {
        commitString(THEME_PACKAGE_NAME, packageName);
    }

    public static String getNavigationData() {
        return getString(NAVIGATION_DATA, "");
    }

    public static void setNavigationData(String data) {
        commitString(NAVIGATION_DATA, data);
    }

    public static void setNavigationFileMd5(String md5) {
        commitString(NAVIGATION_FILE_MD5, md5);
    }

    public static String getNavigationSkinId() {
        return getString(NAVIGATION_SKIN_ID, "");
    }

    public static void setNavigationSkinId(String id) {
        commitString(NAVIGATION_SKIN_ID, id);
    }

    public static String getCitySearchHistory() {
        return getString(CITY_SEARCH_HISTORY, "");
    }

    public static void setCitySearchHistory(String history) {
        commitString(CITY_SEARCH_HISTORY, history);
    }

    /**
     * 保存推荐应用数据，存为JSON数组
     */
    public static void saveAppRecommand(List<AppRecommandEntity> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            try {
                for (AppRecommandEntity app : list) {
                    JSONObject object = new JSONObject();
                    object.put("id", app.getId());
                    object.put("name", app.getAppName());
                    object.put("desc", app.getAppDesc());
                    object.put("iconurl", app.getIconUrl());
                    object.put("appurlscheme", app.getAppUrlScheme());
                    object.put("appurl", app.getAppUrl());
                    object.put("downurl", app.getDownUrl());
                    object.put("clienttype", app.getClientType());
                    object.put("updatedate", app.getUpdateDate());
                    object.put("developer", app.getDeveloper());
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        commitString(APP_RECOMMAND, array.toString());
    }

    /**
     * 个性化推荐
     */
    public static boolean isRecommendMode() {
        return getBoolean(RECOMMEND_MODE, true);
    }

    /**
     * 合作伙伴广告
     */
    public static boolean isPartnerRecommend() {
        return getBoolean(PARTNER_RECOMMEND, true);
    }

    /**
     * 系统广告
     */
    public static boolean isSystemRecommend() {
        return getBoolean(SYSTEM_RECOMMEND, true);
    }

    public static String getTabConfigScheme() {
        return getString(TAB_CONFIG_SCHEME, "");
    }

    public static void setTabConfigScheme(String scheme) {
        commitString(TAB_CONFIG_SCHEME, scheme);
    }

    public static String getTabConfigName() {
        return getString(TAB_CONFIG_NAME, "");
    }

    public static void setTabConfigName(String name) {
        commitString(TAB_CONFIG_NAME, name);
    }

    public static String getTabConfigJsonIcon() {
        return getString(TAB_CONFIG_JSON_ICON, "");
    }

    public static void setTabConfigJsonIcon(String icon) {
        commitString(TAB_CONFIG_JSON_ICON, icon);
    }

    public static String getTabConfigNormalIcon() {
        return getString(TAB_CONFIG_NORMAL_ICON, "");
    }

    public static void setTabConfigNormalIcon(String icon) {
        commitString(TAB_CONFIG_NORMAL_ICON, icon);
    }

    public static String getTabConfigSelectIcon() {
        return getString(TAB_CONFIG_SELECT_ICON, "");
    }

    public static void setTabConfigSelectIcon(String icon) {
        commitString(TAB_CONFIG_SELECT_ICON, icon);
    }

    public static String getKeyTabObjectId() {
        return getString(TAB_CONFIG_OBJECT_ID, "");
    }

    public static void setTabConfigObjectId(String objectId) {
        commitString(TAB_CONFIG_OBJECT_ID, objectId);
    }

    public static String getTabConfigPvData() {
        return getString(TAB_CONFIG_PV_DATA, "");
    }

    public static void setTabConfigPvData(String pvData) {
        commitString(TAB_CONFIG_PV_DATA, pvData);
    }

    public static String getTabConfigStartTime() {
        return getString(TAB_CONFIG_START_TIME, "");
    }

    public static void setTabConfigStartTime(String time) {
        commitString(TAB_CONFIG_START_TIME, time);
    }

    public static String getTabConfigEndTime() {
        return getString(TAB_CONFIG_END_TIME, "");
    }

    public static void setTabConfigEndTime(String time) {
        commitString(TAB_CONFIG_END_TIME, time);
    }
}
