/*
 * Static store for debug and configuration switches, all kept in one private SharedPreferences
 * file named autohome. Each setting is a getter and setter pair over a single key: setters write
 * with commit, and getters read with a fixed fallback that applies while the key has never been
 * written. The file handle is opened once, when the class is first initialized, from the context
 * held by PluginContext, so that context must be available before any method here is called. Keys
 * are part of the saved data: renaming one leaves earlier values unreachable and its getter
 * returns the fallback.
 */
package com.miravex.autohome.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.AHClientConfig;

public class SharedPreferencesHelper {
    /**
     * These are compile-time constants, so referring to them alone does not initialize the class;
     * calling any method does.
     */
    public static final String APP_CHANNEL_NAME = "app_channel_name";
    public static final String APP_CHANNEL1_NAME = "app_channel1_name";
    public static final String APP_CHANNEL2_NAME = "app_channel2_name";
    public static final String APP_CHANNEL3_NAME = "app_channel3_name";
    public static final String APP_PRE_VERSION = "app_pre_version";
    //服务浮层隐藏、显示
   public static final String ServiceFloating = "service_floating_view_show";
    //服务浮层的Webview debug
   public static final String ServiceFloating_WEBVIEWDEBUG       = "service_floating_webviewdebug";
    //服务浮层的admessage Debug
    public static final String ServiceFloating_ADMESSAGE = "service_floating_admessageDebug";
    //服务浮层的网络开关
    public static final String ServiceFloating_HTTPDNS = "service_floating_httpdns";
    /**
     * Together with ServiceFloating_HTTPDNS these keys back the three network switches whose
     * getters fall back to true.
     */
    public static final String ServiceFloating_REVERSE = "service_floating_reverseDebug";
    public static final String ServiceFloating_ANTIHIJACK = "service_floating_antihijackDebug";
    //imageDetection
    public static final String  ImageDetection = "ImageDetection";



    /**
     * Show and hide write true and false to the same key that getServiceFloatingCanShow reads,
     * which returns false until the first write.
     */
    public static void setServiceFloatingShow() {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(ServiceFloating, true);
        editor.commit();
    }

    /**
     * The key is an inline literal with no constant, so any other reader must spell global_debug
     * exactly the same.
     */
    public static void setGlobalDebug( boolean canShow ){
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("global_debug", canShow);
        editor.commit();
    }

    public static boolean getGlobalDebug(){
       return mySharedPreferences.getBoolean("global_debug", false);
    }

    public static boolean getServiceFloatingCanShow() {
        return mySharedPreferences.getBoolean(ServiceFloating, false);
    }

    public static void setServiceFloatingHidden() {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(ServiceFloating, false);
        editor.commit();
    }

    public static void setWebViewDebug( boolean canShow ){
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(ServiceFloating_WEBVIEWDEBUG, canShow);
        editor.commit();
    }

    public static boolean getWebViewDebug(){
        return mySharedPreferences.getBoolean(ServiceFloating_WEBVIEWDEBUG, false);
    }

    public static void setADMessageDebug(boolean canshow){
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(ServiceFloating_ADMESSAGE, canshow);
        editor.commit();
    }
    public static boolean getADMessageDebug(){
        return mySharedPreferences.getBoolean(ServiceFloating_ADMESSAGE, false);

    }
    public static String getPreVersion() {
        return mySharedPreferences.getString(APP_PRE_VERSION, "");
    }
    public static void setPreVersion(String name) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(APP_PRE_VERSION , name);
        editor.commit();
    }


    public static void setChannelName(String name) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(APP_CHANNEL_NAME , name);
        editor.commit();
    }
    public static String getChannelName() {
        return mySharedPreferences.getString(APP_CHANNEL_NAME, "");
    }

    /**
     * Returns the argument itself, not a value read back, whether or not commit succeeded;
     * setChannelName, by contrast, returns nothing.
     */
    public static String setChannel1Name(String name) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(APP_CHANNEL1_NAME , name);
        editor.commit();
        return name;
    }
    public static String getChannel1Name() {
        return mySharedPreferences.getString(APP_CHANNEL1_NAME, "");
    }

    public static String setChannel2Name(String name) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(APP_CHANNEL2_NAME , name);
        editor.commit();
        return name;
    }
    public static String getChannel2Name() {
        return mySharedPreferences.getString(APP_CHANNEL2_NAME, "");
    }

    public static String setChannel3Name(String name) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(APP_CHANNEL3_NAME , name);
        editor.commit();
        return name;
    }
    public static String getChannel3Name() {
        return mySharedPreferences.getString(APP_CHANNEL3_NAME, "");
    }

    public static final String AUTOHOME = "autohome";

    /**
     * Every use of this field sits inside a method body, so its place below the methods does not
     * matter; if the context lookup throws during initialization, Java marks the class as failed
     * and every later use throws NoClassDefFoundError.
     */
    private static SharedPreferences mySharedPreferences = PluginContext.getInstance().getContext().getSharedPreferences(
            AUTOHOME, Context.MODE_PRIVATE);

    /**
     * Private keys, reachable only through the methods below.
     */
    private static final String DEBUG_RECORD_BUS_REQ = "debug_record_bus_req";
    private static final String DEBUG_RECORD_RN_REQ = "debug_record_rn_req";
    private static final String DEBUG_RECORD_IMG_REQ = "debug_record_img_req";
    private static final String DEBUG_RECORD_REQ_FILTER_KEYWORDS = "debug_record_req_filter_keywords";
    public static final String NOTIFICATION_UMENG_TIME = "notification_umeng_time";
    private static final String SHOW_ERROR_REQ = "show_error_req";
    private static final String SHOW_PV_EVENT_ID = "show_pvevent_Id";

    public static void setLeakcanaryInject(boolean isLeakcanaryInject) {
        // commit writes to disk before returning, so each setter blocks its caller on file I/O,
        // and its boolean result is discarded here.
        mySharedPreferences.edit().putBoolean("leakcanary_inject", isLeakcanaryInject).commit();
    }

    /**
     * Unlike most flags here this one falls back to true, so it reads as on until explicitly set
     * to false.
     */
    public static boolean getLeakcanaryInject() {
        return mySharedPreferences.getBoolean("leakcanary_inject", true);
    }

    public static void setRecordBusReq(boolean isRequestOn) {
        mySharedPreferences.edit().putBoolean(DEBUG_RECORD_BUS_REQ, isRequestOn).commit();
    }

    public static boolean getRecordBusReq() {
        return mySharedPreferences.getBoolean(DEBUG_RECORD_BUS_REQ, false);
    }

    public static void setRecordImgReq(boolean isRequestOn) {
        mySharedPreferences.edit().putBoolean(DEBUG_RECORD_IMG_REQ, isRequestOn).commit();
    }

    public static boolean getRecordImgReq() {
        return mySharedPreferences.getBoolean(DEBUG_RECORD_IMG_REQ, false);
    }

    public static void setShowErrReq(boolean isRequestOn) {
        mySharedPreferences.edit().putBoolean(SHOW_ERROR_REQ, isRequestOn).commit();
    }

    public static boolean getShowErrReq() {
        return mySharedPreferences.getBoolean(SHOW_ERROR_REQ, false);
    }

    public static void setRecordRNReq(boolean isRequestOn) {
        mySharedPreferences.edit().putBoolean(DEBUG_RECORD_RN_REQ, isRequestOn).commit();
    }

    public static boolean getRecordRNReq() {
        return mySharedPreferences.getBoolean(DEBUG_RECORD_RN_REQ, false);
    }

    /**
     * Stores the string as given; an empty string and a never-set key read back the same.
     */
    public static void setRecordReqFilterKeywords(String key) {
        mySharedPreferences.edit().putString(DEBUG_RECORD_REQ_FILTER_KEYWORDS, key).commit();
    }

    public static String getRecordReqFilterKeywords() {
        return mySharedPreferences.getString(DEBUG_RECORD_REQ_FILTER_KEYWORDS, "");
    }

    public static void setNotificationUmengTime(long notification_time) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong(NOTIFICATION_UMENG_TIME , notification_time);
        editor.commit();
    }
    /**
     * Falls back to -1 when nothing was saved, which lets callers tell an unset time from a saved
     * one such as 0.
     */
    public static long getNotificationUmengTime() {
        return mySharedPreferences.getLong(NOTIFICATION_UMENG_TIME, -1L);
    }

    public static void setStrictModeInject(boolean isStrictModeInject) {
        mySharedPreferences.edit().putBoolean("strictmode_inject", isStrictModeInject).commit();
    }

    public static boolean getStrictModeInject() {
        return mySharedPreferences.getBoolean("strictmode_inject", false );
    }

    /**
     * The fallback is evaluated on each call from AHClientConfig, so until set this follows
     * isDebug(); once a value is stored, the stored value wins.
     */
    public static boolean getPvDebug () {
        return mySharedPreferences.getBoolean("pvdebug", AHClientConfig.getInstance().isDebug());
    }

    public static void setPvDebug (boolean isPvDebug) {
        mySharedPreferences.edit().putBoolean("pvdebug", isPvDebug).commit();
    }

    /**
     * pad-s and fold-s are separate keys, so as far as this class goes both simulators can be on
     * at once.
     */
    public static boolean getPadSimulator () {
        return mySharedPreferences.getBoolean("pad-s", false);
    }

    public static void setPadSimulator (boolean isPadSimulator) {
        mySharedPreferences.edit().putBoolean("pad-s", isPadSimulator).commit();
    }

    public static boolean getFoldSimulator () {
        return mySharedPreferences.getBoolean("fold-s", false);
    }

    public static void setFoldSimulator (boolean isFoldSimulator) {
        mySharedPreferences.edit().putBoolean("fold-s", isFoldSimulator).commit();
    }

    /**
     * The three network switches default to on, as MultiProcessSpUtils, which the network setup
     * reads, does.
     */
    public static void setHttpDnsDebug(boolean enable) {
        mySharedPreferences.edit().putBoolean(ServiceFloating_HTTPDNS, enable).commit();
    }

    /**
     * Getter names differ from setter names (setHttpDnsDebug pairs with getHttpDNSDebugEnable), so
     * trace a switch by its key rather than by name.
     */
    public static boolean getHttpDNSDebugEnable() {
        return mySharedPreferences.getBoolean(ServiceFloating_HTTPDNS, true);
    }

    public static void setReverseDebug(boolean enable) {
        mySharedPreferences.edit().putBoolean(ServiceFloating_REVERSE, enable).commit();
    }

    public static boolean getReverseProxyDebugEnable() {
        return mySharedPreferences.getBoolean(ServiceFloating_REVERSE, true);
    }

    public static void setAntihijackDebug(boolean enable) {
        mySharedPreferences.edit().putBoolean(ServiceFloating_ANTIHIJACK, enable).commit();
    }

    public static boolean getAntiHijackDebugEnable() {
        return mySharedPreferences.getBoolean(ServiceFloating_ANTIHIJACK, true);
    }

    /**
     * Reads and writes the key show_pvevent_Id, whose mixed case is part of the key, and reads
     * false until set.
     */
    public static boolean getPvEventIdFlag() { return mySharedPreferences.getBoolean(SHOW_PV_EVENT_ID,false);}

    public static void setPvEventIdFlag( boolean flag) {
        mySharedPreferences.edit().putBoolean(SHOW_PV_EVENT_ID,flag).commit();
    }
    /**
     * The ImageDetection key is public, so other code can read it directly as well as through
     * these two methods.
     */
    public static void setImageDetection ( boolean flag){
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(ImageDetection, flag);
        editor.commit();
    }
    public static boolean getImageDetection(){
        return mySharedPreferences.getBoolean( ImageDetection,false);
    }

}
