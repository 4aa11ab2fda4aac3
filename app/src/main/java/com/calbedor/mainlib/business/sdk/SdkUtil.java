/*
 * Static helpers that read A/B experiment versions from AHABTesting, check a festival switch, and
 * parse an app-usage flag from plugin data. Each lookup catches its own exceptions and falls back
 * to null or false, so callers get a default value instead of an exception.
 */
package com.calbedor.mainlib.business.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtil {
    private static final String TAG = "SdkUtil";

    /**
     * 获取实验号版本
     * @param varName   实验号
     * @return   A/B/null
     */
    public static String getSdkABVersion(String varName){
        // Stays null when varName is empty or the lookup throws, and the log line records that
        // null as well.
        String version = null;
        try{
            if(!TextUtils.isEmpty(varName)){
                version = AHABTesting.get().getTestVersionWithVariable(varName);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        LogUtil.i(TAG,"getSdkABVersion [" + varName + " -> " + version + "]");
        return version;
    }

    /**
     * 获取实验号的结果
     * @param var
     * @return A B null
     */
    public static String getSdkABVersionSync(String var) {
        String version = null;
        try{
            if(!TextUtils.isEmpty(var)){
                // Same as getSdkABVersion but goes through the Sync variant of the testing call.
                // Empty input and exceptions again yield null.
                version = AHABTesting.get().getTestVersionWithVariableSync(var);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        LogUtil.i(TAG,"getSdkABVersionSync [" + var + " -> " + version + "]");
        return version;
    }

    private static boolean isUsed() {
        boolean flag = false;
        Uri uri = Uri.parse("content://com.calbedor.plugin.assistant.data.appinfo/getappused");
        Uri defaultUri = uri.buildUpon().build();
        String json = PluginDataHelper.getData(defaultUri);
        LogUtil.i(TAG,"isUsed json:"+json);
        // Gives true only when the JSON parses, returncode is 0 and result.appused is 1. Empty
        // data, any other value, or a JSONException all leave false.
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                int code = obj.getInt("returncode");
                if (code == 0) {
                    obj = obj.getJSONObject("result");
                    int value = obj.getInt("appused");
                    if (value == 1) {
                        flag = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }
    public  static String TAG_818 = "is818Event";
    public static boolean is818Event() {
        // Catches Throwable, not just Exception, so any failure in the switch check, errors
        // included, is logged under TAG_818 and reported as false.
        try {
            boolean is818 = Switch4Festival818.isSwitchOn4Platform();
            return is818;
        } catch (Throwable ex) {
            LogUtil.e(TAG_818, "is818Event", ex);
        }
        return false;
    }
    public static void toggleVoiceService(Context context, boolean isOpen) {
        toggleVoiceService(context, isOpen,true);
    }
    public static void toggleVoiceService(Context context, boolean isOpen, boolean extra) {

    }
}
