/*
 * Persists floating-ball state in one private SharedPreferences file, which getSp opens lazily and
 * every method here shares. Simple values such as the tip flag, show states, position and last
 * icon/schema/badge go through the type-dispatching put and get helpers. Four lists of
 * FloatWindowInfo entries (chat, favorite, assistant and new-hand assistant) are each stored as
 * one JSON string under their own key. List changes follow a read-modify-write cycle:
 * getWindowInfos parses the string into fresh objects, the caller edits that copy, and
 * saveWindowInfos serializes it back, or removes the key when the list is empty.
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

public class AISpUtil {

    private static final String KEY_AI_WINDOW_SHOW_STATE = "ai_window_show_state";
    private static final String KEY_AI_PERSPECTIVE_WINDOW_SHOW_STATE = "ai_perspective_window_show_state";
    public static final String KEY_AI_INPUT_TYPE = "ai_input_type";
    public static final int AI_INPUT_TYPE_VOICE = 0;
    public static final int AI_INPUT_TYPE_TEXT = 1;

    /**
     * Cached preferences handle, filled on the first getSp call and reused afterwards.
     */
    private static SharedPreferences mSp;

    // 悬浮窗口之前的icon和跳转链接
    private static final String KEY_LAST_WINDOW_INFO_ICON = "window_info_icon";
    private static final String KEY_LAST_WINDOW_INFO_SCHEMA = "window_info_schema";
    private static final String KEY_LAST_WINDOW_INFO_BADGE = "window_info_badge";
    // 悬浮球是否首次控制过pin
    public static final String KEY_IS_FIRST_PIN = "first_pin";
    private static final String KEY_SHOW_TIP = "show_tip_9125";

    private static final String KEY_LAST_SHOW_STATE = "last_state";

    /**
     * Name of the preferences file itself, not a key inside it.
     */
    private static final String KEY_SP_NAME = "float_assistant_layout_sp";

    private static final String KEY_LAST_POSITION_X = "position_x";
    private static final String KEY_LAST_POSITION_Y = "position_y";


    /**
     * Each of these four names is both the preference key of a list and the name of the JSON array
     * inside its stored string, e.g. {"chat":[...]}.
     */
    public static final String KEY_CHAT = "chat";
    public static final String KEY_FAVORITE = "favorite";
    public static final String KEY_ASSISTANT = "assistant";
    public static final String KEY_NEWHANDASSISTANT = "newhandassistant";

    /**
     * Double-checked creation: the unlocked test skips the lock once the handle exists, and the
     * second test inside the lock stops a thread that waited on it from opening the file again.
     */
    public static SharedPreferences getSp() {

        if (mSp == null) {
            synchronized (AISpUtil.class) {
                if (mSp == null) {
                    mSp = AHBaseApplication.getContext().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }

        return mSp;
    }


    /**
     * Writes the three fields to separate flat keys. getSchemaV1 and getBadge read two of them
     * back, while getWindowInfo does not use them.
     */
    public static void setWindowInfo(FloatWindowInfo info) {
        if (info == null) {
            return;
        }
        //icon
        put(KEY_LAST_WINDOW_INFO_ICON, info.getIcon());
        //schema
        put(KEY_LAST_WINDOW_INFO_SCHEMA, info.getSchema());
        //badge
        put(KEY_LAST_WINDOW_INFO_BADGE, info.getBadge());
    }

    /**
     * Builds the result from the assistant list, not from the flat keys. getSchema yields a value
     * only when that list holds exactly one entry, so zero or several entries, or an empty stored
     * schema, give null. The badge is not copied.
     */
    public static FloatWindowInfo getWindowInfo() {
        String icon = getIcon();
        String schema = getSchema();
        FloatWindowInfo info = null;
        if (!TextUtils.isEmpty(schema)) {
            info = new FloatWindowInfo();
            info.setIcon(icon);
            info.setSchema(schema);
        }
        return info;
    }

    public static boolean isChatExist(String schema) {
        return isSchemaExist(KEY_CHAT, schema);
    }

    public static boolean isFavoriteExist(String schema) {
        return isSchemaExist(KEY_FAVORITE, schema);
    }

    public static boolean isAssistantExist(String schema) {
        return isSchemaExist(KEY_ASSISTANT, schema);
    }

    public static boolean isNewHandAssistantExist(String schema) {
        return isSchemaExist(KEY_NEWHANDASSISTANT, schema);
    }

    /**
     * Parses the stored list for the tag and compares each entry's schema with the argument.
     */
    private static boolean isSchemaExist(String tag, String schema) {
        // An empty tag or schema answers false without reading storage.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(schema)) {
            return false;
        }
        for (FloatWindowInfo info : getWindowInfos(tag)) {
            if (schema.equals(info.getSchema())) {
                return true;
            }
        }
        return false;
    }

    public static void addAssistantWindowInfos(FloatWindowInfo info) {
        addWindowInfos(KEY_ASSISTANT, info);
    }

    public static void addNewHandAssistantWindowInfos(FloatWindowInfo info) {
        addWindowInfos(KEY_NEWHANDASSISTANT, info);
    }

    /**
     * Read-modify-write of the whole list. The loaded entries are new objects, so whether an
     * already stored entry is detected depends on FloatWindowInfo.equals. The list is saved even
     * when nothing was added.
     */
    public static void addWindowInfos(String KEY, FloatWindowInfo info) {
        List<FloatWindowInfo> infos = getWindowInfos(KEY);
        if (!infos.contains(info)) {
            infos.add(info);
        }
        //重新保存在缓存中
        saveWindowInfos(KEY, infos);
    }

    public static void removeChatWindowInfos(String schema) {
        removeWindowInfos(KEY_CHAT, schema);
    }

    public static void removeFavoriteWindowInfos(String schema) {
        removeWindowInfos(KEY_FAVORITE, schema);
    }

    public static void removeAssistantWindowInfos(String schema) {
        removeWindowInfos(KEY_ASSISTANT, schema);
    }

    public static void removeNewHandassistantWindowInfos(String schema) {
        removeWindowInfos(KEY_NEWHANDASSISTANT, schema);
    }

    /**
     * Removes every entry whose schema matches, not just the first. If that empties the list,
     * saveWindowInfos deletes the key.
     */
    private static void removeWindowInfos(String KEY, String schema) {
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        List<FloatWindowInfo> infos = getWindowInfos(KEY);
        Iterator<FloatWindowInfo> iterator = infos.iterator();
        while (iterator.hasNext()) {
            FloatWindowInfo info = iterator.next();
            if (info != null && schema.equals(info.getSchema())) {
                iterator.remove();
            }
        }
        //重新保存在缓存中
        saveWindowInfos(KEY, infos);
    }

    /**
     * Sets the new icon on matching entries of the loaded copy. The removal call then reloads,
     * filters and writes the key, and the final save overwrites that with the edited copy. The
     * stored list therefore keeps the same entries in the same order, with only the icon changed.
     * An empty schema or icon changes nothing.
     */
    public static void uploadChatIcon(String schema, String icon) {
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(icon)) {
            return;
        }
        List<FloatWindowInfo> infos = getWindowInfos(KEY_CHAT);
        for (FloatWindowInfo info : infos) {
            if (info != null && schema.equals(info.getSchema())) {
                info.setIcon(icon);
            }
        }
        removeChatWindowInfos(schema);
        saveWindowInfos(KEY_CHAT, infos);
    }

    public static List<FloatWindowInfo> getChatWindowInfos() {
        return getWindowInfos(KEY_CHAT);
    }

    public static List<FloatWindowInfo> getFavoriteWindowInfos() {
        return getWindowInfos(KEY_FAVORITE);
    }

    /**
     * Never returns null: a missing key or an empty string or array gives an empty list, and
     * missing fields come back as empty strings from optString. A JSONException is only printed,
     * so entries parsed before a bad element stay in the result. The stored "key" hash is not read
     * back.
     */
    private static List<FloatWindowInfo> getWindowInfos(String KEY) {
        List<FloatWindowInfo> list = new ArrayList<>();
        String historyInfo = (String) get(KEY, "");
        if (!TextUtils.isEmpty(historyInfo)) {
            try {
                JSONObject json = new JSONObject(historyInfo);
                JSONArray array = json.optJSONArray(KEY);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        FloatWindowInfo info = new FloatWindowInfo();
                        info.setSchema(jsonObject.optString("schema"));
                        info.setIcon(jsonObject.optString("icon"));
                        info.setBadge(jsonObject.optString("badge"));
                        list.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Reads only the array length, so it avoids building entries; missing or unparsable data
     * counts as 0.
     */
    private static int getWindowInfosCount(String KEY) {
        List<FloatWindowInfo> list = new ArrayList<>();
        String historyInfo = (String) get(KEY, "");
        if (!TextUtils.isEmpty(historyInfo)) {
            try {
                JSONObject json = new JSONObject(historyInfo);
                JSONArray array = json.optJSONArray(KEY);
                if (array != null) {
                    return array.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    /**
     * Total across the four lists, each parsed separately.
     */
    public static int getWindowInfosCount() {
        return getWindowInfosCount(KEY_CHAT) + getWindowInfosCount(KEY_FAVORITE) + getWindowInfosCount(KEY_ASSISTANT) + getWindowInfosCount(KEY_NEWHANDASSISTANT);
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

    public static int getNewHandAssistantWindowInfosCount() {
        return getWindowInfosCount(KEY_NEWHANDASSISTANT);
    }

    /**
     * A null list leaves storage untouched, while an empty one deletes the key so readers see an
     * empty list. Each entry and its schema must be non-null because the schema is hashed. Null
     * icon or badge values are dropped by JSONObject.put and read back as empty strings. If
     * serializing fails, input stays null and nothing is written.
     */
    public static void saveWindowInfos(String key, List<FloatWindowInfo> infos) {
        if (infos == null) {
            return;
        }
        if (infos.size() == 0) {
            remove(key);
            return;
        }
        String input = null;
        try {
            JSONObject all = new JSONObject();

            JSONArray array = new JSONArray();
            for (FloatWindowInfo info : infos) {
                JSONObject object = new JSONObject();
                // Numeric hash of the schema, kept as part of the stored format.
                object.put("key", info.getSchema().hashCode());
                object.put("schema", info.getSchema());
                object.put("icon", info.getIcon());
                object.put("badge", info.getBadge());
                array.put(object);
            }
            // Wraps the array in an object named after the preference key, the shape
            // getWindowInfos expects, e.g. {"assistant":[{"key":...,"schema":...}]}.
            all.put(key, array);
            input = all.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(input)) {
            put(key, input);
        }
    }


    public static void clearChatData() {
        remove(KEY_CHAT);
    }

    public static void clearFavoriteData() {
        remove(KEY_FAVORITE);
    }

    public static void clearAssistantData() {
        remove(KEY_ASSISTANT);
    }

    public static void clearNewHandAssistantData() {
        remove(KEY_NEWHANDASSISTANT);
    }

    /**
     * Leaves the schema key in place; clearSchema removes it separately.
     */
    public static void clearWindowInfo() {
        remove(KEY_LAST_WINDOW_INFO_ICON);
        remove(KEY_LAST_WINDOW_INFO_BADGE);
    }

    /**
     * After removal, getPositionX returns 0 and getPositionY returns its screen-based default.
     */
    public static void cleaFloatBallInfo() {
        remove(KEY_LAST_POSITION_X);
        remove(KEY_LAST_POSITION_Y);
    }

    /**
     * Only a single-entry assistant list yields a value; empty or multi-entry lists give an empty
     * string.
     */
    public static String getIcon() {
        List<FloatWindowInfo> infos = getWindowInfos(KEY_ASSISTANT);
        if (infos.size() == 1) {
            return infos.get(0).getIcon();
        } else {
            return "";
        }
    }

    public static String getSchema() {
        List<FloatWindowInfo> infos = getWindowInfos(KEY_ASSISTANT);
        if (infos.size() == 1) {
            return infos.get(0).getSchema();
        } else {
            return "";
        }
    }

    /**
     * Unlike the no-argument version, any non-empty list returns its first entry's schema.
     */
    public static String getSchema(String key) {
        List<FloatWindowInfo> infos = getWindowInfos(key);
        if (infos.size() >= 1) {
            return infos.get(0).getSchema();
        } else {
            return "";
        }
    }

    /**
     * Reads the flat schema key written by setWindowInfo and setSchema, not the assistant list.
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

    public static void setShowTipFlag(boolean showTip) {
        put(KEY_SHOW_TIP, showTip);
    }

    /**
     * Defaults to true until a value is stored.
     */
    public static boolean getShowTipFlag() {
        return (boolean) get(KEY_SHOW_TIP, true);
    }

    public static void setShowState(boolean canShow) {
        put(KEY_LAST_SHOW_STATE, canShow);
    }

    /**
     * Defaults to false until a value is stored.
     */
    public static boolean getShowState() {
        return (boolean) get(KEY_LAST_SHOW_STATE, false);
    }

    public static void clearShowState() {
        remove(KEY_LAST_SHOW_STATE);
    }

    /**
     * Uses commit, which writes synchronously before returning, unlike the apply in put. The
     * returned success flag is ignored.
     */
    public static void setAIWindowState(boolean canShow) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(KEY_AI_WINDOW_SHOW_STATE, canShow);
        editor.commit();
    }

    public static boolean getAIWindowState() {
        return (boolean) get(KEY_AI_WINDOW_SHOW_STATE, false);
    }

    /**
     * Same synchronous commit as setAIWindowState.
     */
    public static void setAIPerspectiveWindowState(boolean canShow) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(KEY_AI_PERSPECTIVE_WINDOW_SHOW_STATE, canShow);
        editor.commit();
    }

    public static boolean getAIPerspectiveWindowState() {
        return (boolean) get(KEY_AI_PERSPECTIVE_WINDOW_SHOW_STATE, false);
    }

    public static void clearAIWindowState() {
        remove(KEY_AI_WINDOW_SHOW_STATE);
    }

    public static void setPositionX(int positionX) {
        put(KEY_LAST_POSITION_X, positionX);
    }

    public static int getPositionX() {
        return (int) get(KEY_LAST_POSITION_X, 0);
    }

    public static void setPositionY(int positionY) {
        put(KEY_LAST_POSITION_Y, positionY);
    }

    /**
     * The default is computed on every call but used only when no Y is stored. For example, a 2000
     * px screen where 80dp converts to 240 px gives 1000 + 240 = 1240.
     */
    public static int getPositionY() {
        int screenHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext());
        // 默认位置：屏幕高度一半再往下80dp
        return (int) get(KEY_LAST_POSITION_Y, screenHeight / 2 + ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 80.0F));
    }

    /**
     * Chooses the editor method from the runtime type. Anything else is stored as its toString
     * text, and null goes to putString, which Android treats like remove. apply updates memory at
     * once and writes to disk in the background.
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
        editor.apply();
    }

    /**
     * The type of the default picks the getter, so it must match what was stored or
     * SharedPreferences throws ClassCastException. A null or unsupported default returns null,
     * which breaks callers that cast the result to boolean or int.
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
        } else {
            return null;
        }
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Wipes every key in this file, including all four lists and the saved position.
     */
    public static void clear() {
        SharedPreferences.Editor editor = getSp().edit();
        editor.clear();
        editor.apply();
    }

    public static boolean contains(String key) {
        return getSp().contains(key);
    }

    public static Map<String, ?> getAll() {
        return getSp().getAll();
    }
}
