/*
 * Keeps floating-ball state in one private SharedPreferences file: three per-category lists of
 * FloatWindowInfo entries, the ball's position, its show state and a few flags. Each list is
 * stored as one JSON string under its category key, so every add, remove or update reads the whole
 * list through getWindowInfos, edits it in memory and rewrites it through saveWindowInfos. The
 * single-ball accessors getIcon, getText and getSchema parse all three lists and return a value
 * only when exactly one entry exists across them. All reads and writes go through the typed put
 * and get helpers, which share the lazily created getSp instance.
 */
package com.calbedor.floatingball.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc：缓存工具
 */
public class SpUtilBack {
    /**
     * Name of the preferences file; clear() wipes every key held in it, lists, positions and flags
     * alike.
     */
    private static final String KEY_SP_NAME = "float_layout_sp";

    /**
     * Each category constant is used twice: as the preference key and as the single field name
     * inside the stored JSON object, e.g. {"car":[...]}.
     */
    public static final String KEY_CAR ="car";    //我的车
    public static final String KEY_FAVORITE ="favorite";    //收藏夹
    public static final String KEY_CHAT ="chat";    //Ai智能助手

    private static final String KEY_LAST_SHOW_STATE = "last_state";
    private static final String KEY_LAST_POSITION_X = "position_x";
    private static final String KEY_LAST_POSITION_Y = "position_y";

    /**
     * Written by setWindowInfo, but getWindowInfo does not read these three keys; it rebuilds its
     * result from the category lists.
     */
    private static final String KEY_LAST_WINDOW_INFO_ICON = "window_info_icon";
    private static final String KEY_LAST_WINDOW_INFO_SCHEMA = "window_info_schema";
    private static final String KEY_LAST_WINDOW_INFO_BADGE = "window_info_badge";

    private static final String KEY_SHOW_TIP = "show_tip";

    private static final String KEY_REPLACE_STORAGE = "replace_storage";


    /**
     * Created on first getSp call and reused by every helper afterwards.
     */
    private static SharedPreferences mSp;

    public static SharedPreferences getSp() {
        // Checked once outside the lock to skip synchronization after creation, and again inside
        // so two racing threads open the file only once.
        if (mSp == null) {
            synchronized (SpUtilBack.class) {
                if (mSp == null) {
                    mSp = AHBaseApplication.getContext().getSharedPreferences(KEY_SP_NAME,
                            Context.MODE_PRIVATE);
                }
            }
        }
        return mSp;
    }
    //=======================================缓存浮标信息=====================================
    public static void setWindowInfo(FloatWindowInfo  floatWindowInfo){
        // A null info writes nothing, so previously stored icon, schema and badge stay in place.
        if(floatWindowInfo == null){
            return;
        }
        put(KEY_LAST_WINDOW_INFO_ICON, floatWindowInfo.getIcon());
        put(KEY_LAST_WINDOW_INFO_SCHEMA, floatWindowInfo.getSchema());
        put(KEY_LAST_WINDOW_INFO_BADGE, floatWindowInfo.getBadge());
    }

    public static FloatWindowInfo getWindowInfo(){
        String icon = getIcon();
        String schema = getSchema();
        String  text = getText();
        // Stays null unless the lists hold exactly one entry with a non-empty schema, since
        // getSchema returns "" in every other case.
        FloatWindowInfo floatWindowInfo = null;
        if(!TextUtils.isEmpty(schema)){
            floatWindowInfo = new FloatWindowInfo();
            floatWindowInfo.setIcon(icon);
            floatWindowInfo.setSchema(schema);
            floatWindowInfo.setText(text);
        }
        return floatWindowInfo;
    }
    //===========================维护，获取车，聊天，收藏的WindowInfo列表=============================

    /**
     * 判断浮标缓存中是否存在carSchema
     * */
    public static boolean isCarExist(String carSchema){
        return isSchemaExist(KEY_CAR,carSchema);
    }

    /**
     * 判断浮标缓存中是否存在chatSchema
     * */
    public static boolean isChatExist(String chatSchema){
        return isSchemaExist(KEY_CHAT,chatSchema);
    }

    /**
     * 判断浮标缓存中是否存在favoriteSchema
     * */
    public static boolean isFavoriteExist(String favoriteSchema){
        return isSchemaExist(KEY_FAVORITE,favoriteSchema);
    }


    /**
     * 判断浮标缓存中是否存在某schema
     * */
    private static boolean isSchemaExist(String key,String curSchema){

        // An empty key or schema answers false without touching storage.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(curSchema)){
            return false;
        }
        // The same category key is used to read the raw JSON here and inside getWindowInfos.
        String json = (String) get(key, "");
        if (!TextUtils.isEmpty(json)){
            //提供了包含的关键字，就尝试包含来直接判断，加速。
            if(json.contains(String.valueOf(curSchema.hashCode()))){
                for (FloatWindowInfo info : getWindowInfos(key)) {
                    if (info != null && curSchema.equals(info.getSchema())) {
                        return true;
                    }
                }
            }
        }

        return  false;
    }



    /**
     * 添加新的车浮标 数据
     * @param floatWindowInfo      浮标 数据
     */
    public static void addCarWindowInfos(FloatWindowInfo floatWindowInfo) {
        addWindowInfos(KEY_CAR, floatWindowInfo);
    }

    /**
     * 添加新的聊天浮标 数据
     * @param floatWindowInfo      浮标 数据
     */
    public static void addChatWindowInfos(FloatWindowInfo floatWindowInfo) {
        addWindowInfos(KEY_CHAT, floatWindowInfo);
    }

    /**
     * 添加新的收藏浮标 数据
     * @param floatWindowInfo      浮标 数据
     */
    public static void addFavoriteWindowInfos(FloatWindowInfo floatWindowInfo) {
        addWindowInfos(KEY_FAVORITE, floatWindowInfo);
    }


    /**
     * 添加新的浮标 数据
     * @param key            车  聊天  收藏
     * @param floatWindowInfo      浮标 数据
     */
    public static void addWindowInfos(String key, FloatWindowInfo floatWindowInfo) {

        // Works on a freshly parsed copy; membership relies on FloatWindowInfo.equals, and the
        // list is written back even when nothing was added.
        List<FloatWindowInfo> oldInfos = getWindowInfos(key);
        if (!oldInfos.contains(floatWindowInfo)) {
            //将该数据追加到末尾
            floatWindowInfo.setTimestamp(System.currentTimeMillis());
            oldInfos.add(floatWindowInfo);
        }
        saveWindowInfos(key, oldInfos);
    }

    /**
     * 清除车窗口信息
     * */
    public static void removeCarWindowInfos(String carSchema){
        removeWindowInfos(KEY_CAR,carSchema);
    }

    /**
     * 清除聊天窗口信息
     * */
    public static void removeChatWindowInfos(String chatSchema){
        removeWindowInfos(KEY_CHAT,chatSchema);
    }

    /**
     * 更新chat相关的头像。
     * */
    public static void updateChatIcon(String schema,String newIcon){
        if(TextUtils.isEmpty(schema) || TextUtils.isEmpty(newIcon)){
            return;
        }
        // Icons change on every matching entry, not just the first, so duplicates of one schema
        // stay consistent.
        List<FloatWindowInfo> oldList = getChatWindowInfos();
        for(FloatWindowInfo info:oldList){
            if(info != null && schema.equals(info.getSchema())){
                info.setIcon(newIcon);
            }
        }
        // This rewrite drops the schema, but the save right after overwrites the same key with the
        // edited full list, so the stored result is the list with the new icon; an empty list ends
        // with the key removed.
        removeChatWindowInfos(schema);
        saveWindowInfos(KEY_CHAT, oldList);
    }

    public static void updateSchemaExtraData(String schema,String extraData){
        if(TextUtils.isEmpty(schema)){
            return;
        }
        // extraData may be null or empty; only the schema must be non-empty. Same read, edit,
        // remove, save sequence as updateChatIcon, on the favorite list.
        List<FloatWindowInfo> oldList = getFavoriteWindowInfos();
        for(FloatWindowInfo info:oldList){
            if(info != null && schema.equals(info.getSchema())){
                info.setExtra(extraData);
            }
        }
        removeFavoriteWindowInfos(schema);
        saveWindowInfos(KEY_FAVORITE, oldList);
    }


    /**
     * 清除收藏夹窗口信息
     * */
    public static void removeFavoriteWindowInfos(String favoriteSchema){
        removeWindowInfos(KEY_FAVORITE,favoriteSchema);
    }

    /**
     * 清除某个位置的Schema
     * */
    private static void removeWindowInfos(String key,String schema){
        // An empty schema leaves storage untouched; a schema that matches nothing still rewrites
        // the same list.
        if(TextUtils.isEmpty(schema)){
            return;
        }
        List<FloatWindowInfo> oldInfos = getWindowInfos(key);
        // An explicit iterator is used so matches can be removed during the walk; every entry with
        // the schema goes, not only the first.
        Iterator<FloatWindowInfo> floatWindowInfoIterator = oldInfos.iterator();
        while (floatWindowInfoIterator.hasNext()){
            FloatWindowInfo info = floatWindowInfoIterator.next();
            if(info != null && schema.equals(info.getSchema())){
                floatWindowInfoIterator.remove();
            }
        }
        // When the last entry is removed, saveWindowInfos deletes the key instead of writing an
        // empty array.
        saveWindowInfos(key, oldInfos);
    }


    /**
     * 获取车界面对应的浮标数据
     */
    public static List<FloatWindowInfo> getCarWindowInfos() {
        return getWindowInfos(KEY_CAR);
    }
    /**
     * 获取聊天界面对应的浮标数据
     */
    public static List<FloatWindowInfo> getChatWindowInfos() {
        return getWindowInfos(KEY_CHAT);
    }

    /**
     * 获取收藏夹界面对应的浮标数据
     */
    public static List<FloatWindowInfo> getFavoriteWindowInfos() {
        return getWindowInfos(KEY_FAVORITE);
    }
    /**
     * 获取浮标数据
     * @param key  车  聊天  收藏~
     */
    private static List<FloatWindowInfo> getWindowInfos(String key) {

        // Always returns a new mutable list, empty when the key is absent, so callers can edit it
        // and pass it to saveWindowInfos.
        List<FloatWindowInfo> floatWindowInfos = new ArrayList<>();
        String json = (String) get(key, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                // Missing string fields read back as "" through optString and a missing timestamp
                // as 0.
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i =  0; i <jsonArray.length();i++){
                        JSONObject infoObj = jsonArray.getJSONObject(i);
                        FloatWindowInfo floatWindowInfo = new FloatWindowInfo();
                        floatWindowInfo.setSchema(infoObj.optString("schema"));
                        floatWindowInfo.setExtra(infoObj.optString("extra"));
                        floatWindowInfo.setIcon(infoObj.optString("icon"));
                        floatWindowInfo.setBadge(infoObj.optString("badge"));
                        floatWindowInfo.setText(infoObj.optString("text"));
                        floatWindowInfo.setTimestamp(infoObj.optLong("timestamp"));
                        floatWindowInfos.add(floatWindowInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return floatWindowInfos;
    }

    /**
     * 获取浮标数据 条数
     * @param key  车  聊天  收藏~
     */
    private static int getWindowInfosCount(String key) {
        // Counts the array without building objects; a missing key, missing array or invalid JSON
        // counts as 0.
        String json = (String) get(key, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if(jsonArray != null ){
                    return jsonArray.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  0;
    }

    /**
     * 获取浮标数据   总条数
     * @return  车  聊天  收藏 浮标条数之和
     */
    public static int getWindowInfosCount() {
        // Each category is read and parsed separately, so the sum costs three preference lookups.
        return getWindowInfosCount(KEY_CAR)+getWindowInfosCount(KEY_CHAT)+getWindowInfosCount(KEY_FAVORITE);
    }

    /**
     * 获取浮标数据 条数
     * @return  车浮标条数
     */
    public static int getCarWindowInfosCount() {
        return getWindowInfosCount(KEY_CAR);
    }

    /**
     * 获取浮标数据 条数
     * @return  聊天浮标条数
     */
    public static int getChatWindowInfosCount() {
        return getWindowInfosCount(KEY_CHAT);
    }


    /**
     * 获取浮标数据 条数
     * @return  收藏浮标条数
     */
    public static int getFavoriteWindowInfosCount() {
        return getWindowInfosCount(KEY_FAVORITE);
    }




    /**
     * 保存浮标信息
     * @param key   车  聊天  收藏~
     * @param floatWindowInfos  浮标信息
     */
    public static void saveWindowInfos(String key, List<FloatWindowInfo> floatWindowInfos) {
        // A null list is ignored, while an empty list removes the key, which getWindowInfos then
        // reads as an empty list.
        if (floatWindowInfos == null) {
            return;
        }
        if (floatWindowInfos.size() == 0) {
            remove(key);
            return;
        }
        String saveJson = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (FloatWindowInfo info: floatWindowInfos) {
                JSONObject infoJsonObject = new JSONObject();
                // The "key" field is never read back by getWindowInfos. It exists so isSchemaExist
                // can rule out a schema by its hash before parsing the list. Every entry must have a
                // non-null schema here.
                infoJsonObject.put("key",info.getSchema().hashCode());
                infoJsonObject.put("schema", info.getSchema());
                infoJsonObject.put("extra", info.getExtra());
                infoJsonObject.put("icon", info.getIcon());
                infoJsonObject.put("badge", info.getBadge());
                infoJsonObject.put("text", info.getText());
                infoJsonObject.put("timestamp", info.getTimestamp());
                jsonArray.put(infoJsonObject);
            }
            // The array is wrapped under the same key it is stored with, matching the
            // optJSONArray(key) lookup on read.
            jsonObject.put(key, jsonArray);
            saveJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON failed, nothing is written and the earlier value stays.
        if (!TextUtils.isEmpty(saveJson)) {
            put(key, saveJson);
        }
    }

    //===========================缓存数据清理===================
    //清理车类缓存
    public static void clearCarData(){
        remove(KEY_CAR);
    }
    //清理聊天缓存
    public static void clearChatData(){
        remove(KEY_CHAT);
    }
    //清理收藏类缓存
    public static void clearFavoriteData(){
        remove(KEY_FAVORITE);
    }
    //清除缓存浮标信息
    public static void clearWindowInfo(){
        // The schema key is left alone here; clearSchema removes it separately.
        remove(KEY_LAST_WINDOW_INFO_ICON);
        remove(KEY_LAST_WINDOW_INFO_BADGE);
    }
    //============================清理缓存的悬浮窗坐标====================================================
    public static void cleaFloatBallInfo(){
        // With both coordinates gone, getPositionX and getPositionY fall back to their
        // screen-based defaults.
        remove(KEY_LAST_POSITION_X);
        remove(KEY_LAST_POSITION_Y);
    }

    //================================================ Utils =========================================

    /**
     * 仅存在一个浮标时，获取其icon
     * */
    public static String getIcon(){
        // All three lists are parsed on each call; getWindowInfo calls this along with getSchema
        // and getText, so it reads every list three times.
        List<FloatWindowInfo> carInfos  = getWindowInfos(KEY_CAR);
        List<FloatWindowInfo> chatInfos  = getWindowInfos(KEY_CHAT);
        List<FloatWindowInfo> favoriteInfos  = getWindowInfos(KEY_FAVORITE);
        //三个浮标的总个数
        int carCount = carInfos.size();
        int chatCount = chatInfos.size();
        int favoriteCount = favoriteInfos.size();
        int total = carCount+chatCount+favoriteCount;
        // Only a total of one picks a value; e.g. car 1, chat 0, favorite 0 returns the car icon,
        // while car 1 and chat 1 give total 2 and return "".
        if(total == 1){
            //悬浮球只存在一个
            if(carCount == 1){
                return carInfos.get(0).getIcon();
            }else if(chatCount == 1){
                return chatInfos.get(0).getIcon();
            }else if(favoriteCount == 1){
                return favoriteInfos.get(0).getIcon();
            }
        }
        return "";
    }

    /**
     * Same single-entry rule as getIcon, returning the entry's text instead.
     */
    public static String getText(){
        List<FloatWindowInfo> carInfos  = getWindowInfos(KEY_CAR);
        List<FloatWindowInfo> chatInfos  = getWindowInfos(KEY_CHAT);
        List<FloatWindowInfo> favoriteInfos  = getWindowInfos(KEY_FAVORITE);
        //三个浮标的总个数
        int carCount = carInfos.size();
        int chatCount = chatInfos.size();
        int favoriteCount = favoriteInfos.size();
        int total = carCount+chatCount+favoriteCount;
        if(total == 1){
            //悬浮球只存在一个
            if(carCount == 1){
                return carInfos.get(0).getText();
            }else if(chatCount == 1){
                return chatInfos.get(0).getText();
            }else if(favoriteCount == 1){
                return favoriteInfos.get(0).getText();
            }
        }
        return "";
    }

    /**
     * 仅存在一个浮标时，获取其schema
     * */
    public static String getSchema(){
        List<FloatWindowInfo> carInfos  = getWindowInfos(KEY_CAR);
        List<FloatWindowInfo> chatInfos  = getWindowInfos(KEY_CHAT);
        List<FloatWindowInfo> favoriteInfos  = getWindowInfos(KEY_FAVORITE);
        //三个浮标的总个数
        int carCount = carInfos.size();
        int chatCount = chatInfos.size();
        int favoriteCount = favoriteInfos.size();
        int total = carCount+chatCount+favoriteCount;
        if(total == 1){
            //悬浮球只存在一个
            if(carCount == 1){
                return carInfos.get(0).getSchema();
            }else if(chatCount == 1){
                return chatInfos.get(0).getSchema();
            }else if(favoriteCount == 1){
                return favoriteInfos.get(0).getSchema();
            }
        }
        return "";
    }

    /**
     * 获取缓存的schema
     */
    public static String getSchemaV1(){
        // Reads the standalone schema key written by setWindowInfo or setSchema, not the category
        // lists.
        return (String) get(KEY_LAST_WINDOW_INFO_SCHEMA, "");
    }
    public static void setSchema(String schema){
        put(KEY_LAST_WINDOW_INFO_SCHEMA, schema);
    }
    public static void clearSchema(){
        remove(KEY_LAST_WINDOW_INFO_SCHEMA);
    }
    public static String getBadge(){
        return (String) get(KEY_LAST_WINDOW_INFO_BADGE, "");
    }
    public static void setBadge(String text){
        put(KEY_LAST_WINDOW_INFO_BADGE, text);
    }
    public static void clearBadge(){
        remove(KEY_LAST_WINDOW_INFO_BADGE);
    }

    public static void setShowTipFlag(boolean showTip) {
        put(KEY_SHOW_TIP, showTip);
    }

    public static boolean getShowTipFlag() {
        // Defaults to true, so the tip shows until setShowTipFlag(false) is stored.
        return (boolean) get(KEY_SHOW_TIP, true);
    }

    public static void setReplaceStorageFlag() {
        // Only ever stores true; the flag goes back to false only when clear() wipes the file.
        put(KEY_REPLACE_STORAGE, true);
    }

    public static boolean getReplaceStorageFlag() {
        return (boolean) get(KEY_REPLACE_STORAGE, false);
    }


    //============================记录悬浮球展示状态======================================================
    public static void setShowState(boolean state) {
        put(KEY_LAST_SHOW_STATE, state);
    }

    public static boolean getShowState() {
        // Defaults to false when no state was recorded or after clearShowState.
        return (boolean) get(KEY_LAST_SHOW_STATE, false);
    }

    public static void clearShowState(){
        remove(KEY_LAST_SHOW_STATE);
    }
    //============================悬浮球坐标相关========================================================
    public static void setPositionX(int x){
        put(KEY_LAST_POSITION_X,x);
    }
    public static int getPositionX(){
        // Default places the ball at the right edge: screen width minus a 10px margin minus the
        // 52dp ball in pixels. E.g. width 1080 and 52dp converting to 156px give 1080 - 10 - 156 =
        // 914.
        int screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
        //悬浮球为52dp，边缘间距10px
        return (int) get(KEY_LAST_POSITION_X, screenWidth-10-ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 52));
    }
    public static void setPositionY(int y){
        put(KEY_LAST_POSITION_Y,y);
    }
    public static int getPositionY(){
        // Default is a quarter of the screen height, e.g. 2400 gives 600.
        int screenHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext());
        //默认位于屏幕高度的1/4处
        return (int) get(KEY_LAST_POSITION_Y, screenHeight/4);
    }

    /**
     * 存储
     */
    public static void put(String key, Object object) {
        // A new editor is opened per call, and apply() commits to memory at once while writing the
        // file asynchronously.
        SharedPreferences.Editor editor = getSp().edit();

        // The runtime type picks the typed setter. Any other type is stored as its toString()
        // text, and a null object removes the key.
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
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
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * 获取保存的数据
     */
    public static Object get(String key, Object defaultObject) {
        // The default's runtime type picks the getter, so callers cast the result to that same
        // type. A stored value of another type makes the SharedPreferences getter throw
        // ClassCastException.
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
        // A null default, or one of any other type, yields null.
        return null;
    }

    /**
     * 移除某个key值
     */
    public static void remove(String key) {
        // Removes a single key through its own editor and applies asynchronously, like put.
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 是否包含这个key
     */
    public static boolean contains(String key) {
        // True for any stored type, including keys written by put's toString() fallback.
        return getSp().contains(key);
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        // Removes every key in the file at once: lists, coordinates, show state and both flags.
        SharedPreferences.Editor editor = getSp().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 查询所有
     */
    public static Map<String, ?> getAll() {
        // Returns the file's current key-to-value map, typed values included, as SharedPreferences
        // provides it.
        return getSp().getAll();
    }
}
