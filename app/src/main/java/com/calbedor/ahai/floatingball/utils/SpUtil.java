/*
 * Persists floating-ball state in one private SharedPreferences file. It keeps per-category entry
 * lists (chat, favorite, assistant), each stored as a JSON string under its category key, along
 * with scalar flags, the last badge and schema, and the ball position. List operations read,
 * modify and write: getWindowInfos parses the JSON into fresh FloatWindowInfo objects, callers
 * edit that list, and saveWindowInfos serializes it back. getIcon and getSchema pick the single
 * entry the ball shows from the three lists, and getWindowInfo builds on them. All storage goes
 * through the lazily created mSp via put, get and remove, which dispatch on value type.
 */
package com.calbedor.ahai.floatingball.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtil {

    private static final String KEY_LAST_SHOW_STATE = "last_state";

    /**
     * 浮球日站的不同SP存储key
     */
    public static final String KEY_CHAT = "chat";
    /**
     * Like KEY_CHAT, each category key names both the preference entry and the array inside the
     * JSON object stored under it.
     */
    public static final String KEY_FAVORITE = "favorite";
    public static final String KEY_ASSISTANT = "assistant";

    // 悬浮球信息
    private static final String KEY_LAST_WINDOW_INFO_ICON = "window_info_icon";
    private static final String KEY_LAST_WINDOW_INFO_BADGE = "window_info_badge";
    private static final String KEY_LAST_WINDOW_INFO_SCHEMA = "window_info_schema";
    /**
     * Name of the preferences file every method here reads and writes.
     */
    private static final String KEY_SP_NAME = "float_assistant_layout_sp";
    private static final String KEY_LAST_POSITION_X = "position_x";
    private static final String KEY_LAST_POSITION_Y = "position_y";
    public static final String KEY_IS_FIRST_PIN = "first_pin";
    /**
     * Created on first getSp call and shared by all methods.
     */
    private static SharedPreferences mSp;

    private static final String KEY_AI_WINDOW_SHOW_STATE = "ai_window_show_state";
    private static final String KEY_AI_PERSPECTIVE_WINDOW_SHOW_STATE = "ai_perspective_window_show_state";


    /**
     * Checks mSp again inside the class lock so concurrent first calls do not each open the file;
     * needs the application context from AHBaseApplication to exist already.
     */
    public static SharedPreferences getSp() {
        if (mSp == null) {
            synchronized (SpUtil.class) {
                if (mSp == null) {
                    mSp = AHBaseApplication.getContext()
                            .getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }

        return mSp;
    }

    /**
     * 浮窗悬浮球icon、badge、scheme
     * @param windowInfo
     */
    public static void setWindowInfo(FloatWindowInfo windowInfo) {
        // A null argument writes nothing. These three keys are separate from the category lists:
        // getWindowInfo does not read them back, while getSchemaV1 and getBadge do.
        if (windowInfo != null) {
            put(KEY_LAST_WINDOW_INFO_ICON, windowInfo.getIcon());
            put(KEY_LAST_WINDOW_INFO_SCHEMA, windowInfo.getSchema());
            put(KEY_LAST_WINDOW_INFO_BADGE, windowInfo.getBadge());
        }
    }

    /**
     * 根据当前保存的悬浮窗数据生成浮球的icon、scheme，没有scheme时返回null
     * @return
     */
    public static FloatWindowInfo getWindowInfo() {
        // getIcon and getSchema each parse all three stored lists, so building one result reads
        // the category JSON six times.
        String all = getIcon();
        String schema = getSchema();
        FloatWindowInfo windowInfo = null;
        // No single displayable entry means no schema, so the result is null. For example, two
        // chat entries and zero or several assistant entries make getSchema return "", giving
        // null.
        if (!TextUtils.isEmpty(schema)) {
            windowInfo = new FloatWindowInfo();
            windowInfo.setIcon(all);
            windowInfo.setSchema(schema);
        }

        return windowInfo;
    }

    /**
     * 判断信息是否存在，聊天、收藏、AI助手
     */
    public static boolean isChatExist(String schema) {
        return isSchemaExist(KEY_CHAT, schema);
    }
    public static boolean isFavoriteExist(String schema) {
        return isSchemaExist(KEY_FAVORITE, schema);
    }
    public static boolean isAssistantExist(String schema) {
        return isSchemaExist(KEY_ASSISTANT, schema);
    }
    /**
     * An empty flag or schema returns false without touching storage.
     */
    private static boolean isSchemaExist(String flag, String schema) {
        if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(schema)) {
            // Parses the stored list for the flag and compares each entry's schema.
            for (FloatWindowInfo windowInfo : getWindowInfos(flag)) {
                // Parsed lists never hold null elements, and equals is called on the caller's
                // non-empty schema.
                if (schema.equals(windowInfo.getSchema())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加悬浮窗数据，聊天、收藏
     * @param windowInfo
     */
    public static void addChatWindowInfos(FloatWindowInfo windowInfo) {
        addWindowInfos(KEY_CHAT, windowInfo);
    }
    public static void addFavoriteWindowInfos(FloatWindowInfo windowInfo) {
        addWindowInfos(KEY_FAVORITE, windowInfo);
    }
    public static void addAssistantWindowInfos(FloatWindowInfo windowInfo) {
        addWindowInfos(KEY_ASSISTANT, windowInfo);
    }
    /**
     * The list holds freshly parsed objects, so duplicate detection depends on
     * FloatWindowInfo.equals. The list is saved back even when nothing was added.
     */
    public static void addWindowInfos(String flag, FloatWindowInfo windowInfo) {
        List<FloatWindowInfo> windowInfos = getWindowInfos(flag);
        if (!windowInfos.contains(windowInfo)) {
            windowInfos.add(windowInfo);
        }
        saveWindowInfos(flag, windowInfos);
    }

    /**
     * 移除悬浮窗数据，聊天、收藏
     * @param schema
     */
    public static void removeChatWindowInfos(String schema) {
        removeWindowInfos(KEY_CHAT, schema);
    }
    public static void removeFavoriteWindowInfos(String schema) {
        removeWindowInfos(KEY_FAVORITE, schema);
    }
    public static void removeAssistantWindowInfos(String schema) {
        removeWindowInfos(KEY_ASSISTANT, schema);
    }
    /**
     * An empty schema returns before any read. Every entry with a matching schema is dropped, and
     * if none remain, saveWindowInfos deletes the category key.
     */
    private static void removeWindowInfos(String flag, String schema) {
        if(TextUtils.isEmpty(schema)) {
            return ;
        }

        List<FloatWindowInfo> windowInfos = getWindowInfos(flag);

        Iterator<FloatWindowInfo> iterator = windowInfos.iterator();
        while (iterator.hasNext()) {
            FloatWindowInfo item = iterator.next();
            if(item != null && schema.equals(item.getSchema())) {
                iterator.remove();
            }
        }

        saveWindowInfos(flag, windowInfos);
    }

    /**
     * 聊天实时更新头像
     * @param schema
     */
    public static void uploadChatIcon(String schema, String iconUrl) {
        // Empty schema or icon returns without changes.
        if(TextUtils.isEmpty(schema) || TextUtils.isEmpty(iconUrl)) {
            return;
        }

        List<FloatWindowInfo> windowInfos = getWindowInfos(KEY_CHAT);
        // Changes the icon on the in-memory copy only; nothing is stored yet.
        for (FloatWindowInfo each : windowInfos) {
            if(each != null && schema.equals(each.getSchema())) {
                each.setIcon(iconUrl);
            }
        }

        // Rewrites storage without the entry, then the next line overwrites it with the edited
        // list, so the entry keeps its position with the new icon. If no entry matched, the list
        // is rewritten unchanged.
        removeChatWindowInfos(schema);
        saveWindowInfos(KEY_CHAT, windowInfos);
    }

    /**
     * 获取聊天、收藏悬浮窗数据
     */
    public static List<FloatWindowInfo> getChatWindowInfos() {
        return getWindowInfos(KEY_CHAT);
    }
    public static List<FloatWindowInfo> getFavoriteWindowInfos() {
        return getWindowInfos(KEY_FAVORITE);
    }
    /**
     * Expects a value such as {"chat":[{"key":…,"schema":"s","icon":"i","badge":""}]}. A missing
     * field becomes "" through optString, and the stored "key" is not read back. A missing or
     * empty value gives an empty list, never null. Malformed JSON, or a non-object element, throws
     * JSONException; it is caught and the entries parsed before it are returned.
     */
    private static List<FloatWindowInfo> getWindowInfos(String flag) {
        List<FloatWindowInfo> windowInfos = new ArrayList<>();

        String result = (String) get(flag, "");
        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray(flag);
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        FloatWindowInfo windowInfo = new FloatWindowInfo();
                        windowInfo.setSchema(item.optString("schema"));
                        windowInfo.setIcon(item.optString("icon"));
                        windowInfo.setBadge(item.optString("badge"));

                        windowInfos.add(windowInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return windowInfos;
    }
    /**
     * Reads only the array length without building entries. A missing value, malformed JSON or a
     * missing array gives 0.
     */
    private static int getWindowInfosCount(String flag) {
        List<FloatWindowInfo> windowInfos = new ArrayList<>();

        String result = (String) get(flag, "");
        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray(flag);
                if(jsonArray != null) {
                    return jsonArray.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
    /**
     * Total across the three categories; each term parses its own stored value.
     */
    public static int getWindowInfosCount() {
        return getWindowInfosCount(KEY_CHAT) + getWindowInfosCount(KEY_FAVORITE) + getWindowInfosCount(KEY_ASSISTANT);
    }
    public static int getChatWindowInfosCount() {
        return getWindowInfosCount(KEY_CHAT);
    }
    public static int getFavoriteWindowInfosCount() {
        return getWindowInfosCount(KEY_FAVORITE);
    }
    public static int getAssistantWindowInfosCount() {
        return getWindowInfosCount(KEY_ASSISTANT);
    }

    /**
     * 保存聊天、收藏悬浮窗口数据
     * @param windowInfos
     */
    public static void saveWindowInfos(String flag, List<FloatWindowInfo> windowInfos) {
        // A null list is ignored. An empty list deletes the key instead of storing an empty array,
        // which reads back the same way.
        if(windowInfos == null) {
            return;
        }

        if(windowInfos.size() == 0) {
            remove(flag);
            return;
        }

        String result = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (FloatWindowInfo each : windowInfos) {
                JSONObject item = new JSONObject();
                // Stores the schema's hashCode as "key"; getWindowInfos never reads it.
                // JSONObject.put drops a null icon or badge, which then comes back as "".
                item.put("key", each.getSchema().hashCode());
                item.put("schema", each.getSchema());
                item.put("icon", each.getIcon());
                item.put("badge", each.getBadge());

                jsonArray.put(item);
            }
            jsonObject.put(flag, jsonArray);

            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If serialization failed, the previously stored value is kept.
        if(!TextUtils.isEmpty(result)) {
            put(flag, result);
        }
    }

    /**
     * 清除悬浮窗数据，聊天、收藏
     */
    public static void clearChatData() {
        remove(KEY_CHAT);
    }
    public static void clearFavoriteData() {
        remove(KEY_FAVORITE);
    }
    public static void clearAssistantData() {
        remove(KEY_ASSISTANT);
    }

    /**
     * Clears icon and badge but leaves the schema key; clearSchema removes that one.
     */
    public static void clearWindowInfo() {
        remove(KEY_LAST_WINDOW_INFO_ICON);
        remove(KEY_LAST_WINDOW_INFO_BADGE);
    }

    /**
     * The tip flag defaults to true until setShowTipFlag stores a value.
     */
    private static final String KEY_SHOW_TIP = "show_tip_9125";
    public static void setShowTipFlag(boolean flag) {
        put(KEY_SHOW_TIP, flag);
    }
    public static boolean getShowTipFlag() {
        return (boolean) get(KEY_SHOW_TIP, true);
    }

    /**
     * Priority rules: exactly one chat and no favorite gives the chat icon; no chat and one
     * favorite gives the favorite icon; otherwise exactly one assistant entry gives its icon;
     * anything else gives "". Example: chat=1, favorite=1, assistant=0 gives "", while chat=2,
     * assistant=1 gives the assistant icon.
     */
    public static String getIcon() {
        String result = "";
        List<FloatWindowInfo> chatWindowInfos = getChatWindowInfos();
        List<FloatWindowInfo> favoriteWindowInfos = getFavoriteWindowInfos();
        List<FloatWindowInfo> assistantWindowInfos = getWindowInfos(KEY_ASSISTANT);

        //返回图标的单独展示
        if (chatWindowInfos.size() == 1 && favoriteWindowInfos.size() == 0) {
            result = chatWindowInfos.get(0).getIcon();
        } else if (chatWindowInfos.size() == 0 && favoriteWindowInfos.size() == 1) {
            result = favoriteWindowInfos.get(0).getIcon();
        }else if(assistantWindowInfos.size() == 1){
            result = assistantWindowInfos.get(0).getIcon();
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Uses the same branch order as getIcon, so the icon and schema always come from the same
     * entry.
     */
    public static String getSchema() {
        String result = "";
        List<FloatWindowInfo> chatWindowInfos = getChatWindowInfos();
        List<FloatWindowInfo> favoriteWindowInfos = getFavoriteWindowInfos();
        List<FloatWindowInfo> assistantWindowInfos = getWindowInfos(KEY_ASSISTANT);

        //返回图标的单独展示
        if (chatWindowInfos.size() == 1 && favoriteWindowInfos.size() == 0) {
            result = chatWindowInfos.get(0).getSchema();
        } else if (chatWindowInfos.size() == 0 && favoriteWindowInfos.size() == 1) {
            result = favoriteWindowInfos.get(0).getSchema();
        } else if(assistantWindowInfos.size() == 1){
            result = assistantWindowInfos.get(0).getSchema();
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Reads the schema key written by setWindowInfo or setSchema, not a value derived from the
     * category lists.
     */
    public static String getSchemaV1() {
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
    public static void setBadge(String badge) {
        put(KEY_LAST_WINDOW_INFO_BADGE, badge);
    }
    public static void clearBadge() {
        remove(KEY_LAST_WINDOW_INFO_BADGE);
    }

    public static void setShowState(boolean flag) {
        put(KEY_LAST_SHOW_STATE, flag);
    }

    public static boolean getShowState() {
        // Defaults to false when the state was never saved or has been cleared.
        return (boolean) get(KEY_LAST_SHOW_STATE, false);
    }

    public static void clearShowState() {
        remove(KEY_LAST_SHOW_STATE);
    }

    public static void setAIWindowState(boolean flag) {
        // Uses commit, which writes synchronously before returning, unlike put, which uses apply.
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(KEY_AI_WINDOW_SHOW_STATE, flag);
        editor.commit();
    }
    public static boolean getAIWindowState() {
        return (boolean) get(KEY_AI_WINDOW_SHOW_STATE, false);
    }

    public static void setAIPerspectiveWindowState(boolean flag) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(KEY_AI_PERSPECTIVE_WINDOW_SHOW_STATE, flag);
        editor.commit();
    }
    public static boolean getAIPerspectiveWindowState() {
        return (boolean) get(KEY_AI_PERSPECTIVE_WINDOW_SHOW_STATE, false);
    }

    /**
     * Removes only the AI window state; the perspective window state is kept.
     */
    public static void clearAIWindowState() {
        remove(KEY_AI_WINDOW_SHOW_STATE);
    }

    public static void setPositionX(int x) {
        put(KEY_LAST_POSITION_X, x);
    }
    public static void setPositionY(int y) {
        put(KEY_LAST_POSITION_Y, y);
    }
    public static int getPositionX() {
        // X defaults to 0 until a position is saved.
        return (int) get(KEY_LAST_POSITION_X, 0);
    }
    public static int getPositionY() {
        // Default Y is half the screen height plus 80dp in pixels; for example, a 2400px-tall
        // screen at density 3 gives 1200 + 240 = 1440.
        int defaultY = ScreenUtils.getScreenHeight(AHBaseApplication.getContext()) / 2 + ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 80.0F);
        return (int) get(KEY_LAST_POSITION_Y, defaultY);
    }
    /**
     * Removes both coordinates so the getters fall back to their defaults.
     */
    public static void cleaFloatBallInfo(){
        remove(KEY_LAST_POSITION_X);
        remove(KEY_LAST_POSITION_Y);
    }

    /**
     * 存储
     */
    public static void put(String key, Object object) {

        // Chooses the editor method from the value's runtime type. Other objects are stored by
        // toString, and a null value passed to putString removes the key.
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

        // apply writes to disk asynchronously, but reads through the same mSp see the new value at
        // once.
        editor.apply();
    }

    /**
     * 获取保存的数据
     */
    public static Object get(String key, Object defaultObject) {

        // The default's type selects the getter, so callers must pass a default of the stored
        // type. A stored value of another type makes SharedPreferences throw ClassCastException.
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

        // A null default, or one of an unsupported type, returns null without reading.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        SharedPreferences.Editor editor = getSp().edit();
        // Wipes every key in this file, including lists, flags and position.
        editor.clear();
        editor.apply();
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(String key) {
        // True for any stored key, of any value type.
        return getSp().contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll() {
        return getSp().getAll();
    }

}
