/*
 * Wraps the TCAgent event, resume and pause calls behind three gates: a non-null target, a remote
 * switch that closes reporting when its value is exactly "off", and the version check in
 * ABPinganPadUtil. Both switches are consulted on every call, in that order. It also builds a
 * default parameter map with the current user id and login phone when a user can be read.
 */
package com.calbedor.mainlib.utils.pinganpad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.logsystem.AHLogSystemGetter;
import com.pingan.pad.skyeye.data.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 平安统计上报工具
 */
public class PinganPadUtil  implements PinganPadConst {

    private static final String TAG = PinganPadUtil.class.getSimpleName()  + " dynamic";

    public static boolean flag_pingan_pad_init_success = false;

    public static void onEvent(Context context, String id) {
        // Delegates with an empty label and no extra map; the full overload does all the checks.
        onEvent(context, id, "", null);
    }

    public static void onEvent(Context context, String id, String label) {
        onEvent(context, id, label, null);
    }

    public static void onEvent(Context context, String id, String label, Map<String, Object> map){
        // Logging runs before any check, so events that are dropped or invalid still appear in the
        // log.
        LogUtil.i(TAG, "onEvent id = " + id + " label = " + label + " map = " + map);

        if (context == null || TextUtils.isEmpty(id)){
            return;
        }

        // The remote off-switch is checked before the A/B version, so "off" suppresses the event
        // whatever the test version is.
        if (isABTestClose()){
            return;
        }

        if (!ABPinganPadUtil.isPinganPadEnable()){
            return;
        }

        // The SDK always receives the application context, even when the caller passes an
        // Activity.
        TCAgent.onEvent(context.getApplicationContext(), id, label, map);
    }

    public static void onResume(Activity activity){
        // onResume and onPause apply the same gates as onEvent, so while the switches stay
        // unchanged either both calls reach TCAgent or neither does.
        if (activity == null) return;
        if (isABTestClose()){
            return;
        }

        if (!ABPinganPadUtil.isPinganPadEnable()){
            return;
        }

        TCAgent.onResume(activity);
    }

    public static void onPause(Activity activity){
        if(activity == null) return;
        if (isABTestClose()){
            return;
        }

        if (!ABPinganPadUtil.isPinganPadEnable()){
            return;
        }

        TCAgent.onPause(activity);
    }

    private static boolean hasClass(ClassLoader classLoader, String className) {

        try {

            Class.forName(className, false, classLoader);

            LogUtil.i(TAG, className + " load success");

            return true;
        } catch (Throwable e) {

            LogUtil.i(TAG, className + " load failure");

            return false;
        }
    }

    /**
     * Returns an empty map when no user can be read, either because plugins are not initialized,
     * UserHelper returns null, or the lookup throws. Otherwise the map holds userid and mno, the
     * login phone from SpHelper. Each call creates a new mutable map, so callers may add their own
     * keys.
     */
    public static HashMap<String, Object> getDefaultMapParam(){
        HashMap<String, Object> param = new HashMap<>();

        String mno = null;
        User user = getUserId();
        if (user == null){
            return param;
        }

        param.put("userid", user.getUserId());
        mno = SpHelper.getLoginUserPhone();
        param.put("mno", mno);
        return param;
    }

    /**
     * Returns null instead of throwing: UserHelper is asked only after PluginsInfo reports
     * initialization, and any Throwable from the lookup is swallowed.
     */
    private static User getUserId(){
        User user = null;
        try {
            if (PluginsInfo.getInstance().isInited()) {
                user = UserHelper.getUser();
            }
        }catch (Throwable e){
            return user;
        }
        return user;
    }

    private static void reportAHSystemLog(int errCode, String errorMessage) {
        try {
            AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, 138500, errCode, errorMessage, "");
        }catch (Exception e){
            LogUtil.e(TAG, "reportAHSystemLog", e);
        }
    }

    public static boolean isABTestClose(){
        // Not cached, so it is fetched on every call. Only the exact string "off" closes
        // reporting; null or any other value leaves it open, and calling equals on the literal
        // keeps a null result from throwing.
        String tmp = AHABTesting.get().getTestVersionWithVariableSync("new_pad_statistics_switch");
        boolean result = "off".equals(tmp);
        LogUtil.i(TAG, "isABTestClose = " + result);
        return result;
    }
}
