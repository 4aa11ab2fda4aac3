/*
 * Returns the device position to a page: 1001 with the location text, or 1002 with an errorCode
 * and errorMsg JSON. The two-argument entry checks coarse and fine location permission on API 23
 * and above, unless the page sets isReqPermission, then calls the one-argument form. That form
 * throttles repeat requests and asks Tools.getCurrentPosition for the location. The static fields
 * lastLoginTime and isRequest, shared by all callers, drive the throttle.
 */
package com.pingan.anydoor.hybird.bridge;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 定位服务类
 */

public class ADH5IfLocation {
    /**
     * Time of the last request the throttle let through. isRequest becomes true after the first
     * successful location; until then the throttle is off.
     */
    private static long lastLoginTime;
    private static boolean isRequest;

    public static void getCurrentPosition(final HFJsCallbackParam hfJsCallbackParam) {

        //1s内不允许多次请求，避免客户端重复提交
        if (isFastDoubleLogin(1000)) {
            Logger.i("ADH4IfLocation", "isFastDoubleLogin timeD 1s内不允许多次请求");

            Map<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("errorCode", "4");
            jsonMap.put("errorMsg", "1s内不允许多次请求");
            ADH5IfManager.postEventJson(hfJsCallbackParam,
                    1002, JsonUtil.createJsJson(jsonMap));
            return;
        }

        Tools.getCurrentPosition(new INetCallback<String>() {
            @Override
            public void onSuccess(String locUrl) {
                // Only a success arms the throttle, so failed lookups never block the next
                // request.
                isRequest = true;
                ADH5IfManager.postEventJson(hfJsCallbackParam,
                        1001, locUrl);
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
                ADH5IfManager.postEventJson(hfJsCallbackParam,
                        1002, errMsg);
            }
        });
    }

    public static void getCurrentPosition(
            final HFJsCallbackParam hfJsCallbackParam, String jsonString) {
        // Before API 23, permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < 23) {
            getCurrentPosition(hfJsCallbackParam);
            return;
        }
        boolean hasPermission = false;

        try {
            JSONObject obj = new JSONObject(jsonString);

            // Any non-empty isReqPermission skips the check. An empty or missing value requires
            // both coarse and fine location permission.
            String isReqPermission = obj.optString("isReqPermission", "");

            if ("".equalsIgnoreCase(isReqPermission)) {
                hasPermission = checkPersim(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && checkPersim(Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                // no need permission
                hasPermission = true;
            }

            // Missing permission is answered with errorCode 1; the user is not asked for it.
            if (!hasPermission) {
                Map<String, Object> jsonMap = new HashMap<String, Object>();
                jsonMap.put("errorCode", "1");
                jsonMap.put("errorMsg", "");
                ADH5IfManager.postEventJson(hfJsCallbackParam,
                        1002, JsonUtil.createJsJson(jsonMap));
            } else {
                getCurrentPosition(hfJsCallbackParam);
            }
        } catch (Exception e) {
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("errorCode", "2");
            jsonMap.put("errorMsg", "定位功能不可用");
            ADH5IfManager.postEventJson(hfJsCallbackParam,
                    1002, JsonUtil.createJsJson(jsonMap));
        }
    }

    /**
     * Any Throwable thrown by the check counts as not granted.
     */
    private static boolean checkPersim(String permission) {
        boolean checkPersim = false;
        try {
            checkPersim = ActivityCompat.checkSelfPermission(PAAnydoorInternal.getInstance().getContext(),
                    permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            checkPersim = false;

        }
        return checkPersim;
    }

    /**
     * 两次请求的时间差是不是太短
     *
     * @param mSpaceTime 两次请求的最小间隔
     * @return true 不允许，false 允许执行
     */
    public static boolean isFastDoubleLogin(long mSpaceTime) {
        // Returns true only after a successful request, when the gap since lastLoginTime is
        // strictly between 0 and mSpaceTime; otherwise it records now as the new reference point.
        // Example: if a call is allowed at t=0, a call at t=400 is refused and leaves the
        // reference at 0, and a call at t=1200 is allowed and resets it.
        if (!isRequest) {
            return false;
        }
        long now = System.currentTimeMillis();
        long timeD = now - lastLoginTime;
        Logger.i("ADH4IfLocation", "isFastDoubleLogin timeD = " + timeD);
        if (0 < timeD && timeD < mSpaceTime) {
            return true;
        } else {
            lastLoginTime = now;
            return false;
        }

    }

}
