/*
 * Static helpers that check the device brand and read or write a wake-up setting held behind a
 * content URI, reached through PluginDataHelper. The setting uses BAIDU_WAKEUP_ENABLE (0) for on
 * and BAIDU_WAKEUP_DISABLE (1) for off.
 */
package com.calbedor.ahai.floatingball;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.BuildProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeUpUtil {

    private static final String TAG = "WakeUpUtil";
    public static final int BAIDU_WAKEUP_ENABLE = 0;
    public static final int BAIDU_WAKEUP_DISABLE = 1;

    /**
     * False exactly when checkIsVivo returns true.
     */
    public static boolean isSupported() {
        //vivo 不支持
        if (checkIsVivo()) {
            return false;
        }

        return true;
    }


    /**
     * On API 26 and above only Build.BRAND is compared, ignoring case. Below that, a match on the
     * brand property or the presence of any one of three vendor properties counts. Any exception
     * yields false.
     */
    public static boolean checkIsVivo() {
        //O 以下通过系统属性判断是否为 vivo ROM
        boolean defaultValue = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return "vivo".equalsIgnoreCase(Build.BRAND);
            }
            BuildProperties prop = BuildProperties.newInstance();
            boolean isVivoRom = "vivo".equalsIgnoreCase(prop.getProperty("ro.product.brand", null)) || prop.getProperty("ro.vivo.oem.name", null) != null || prop.getProperty("ro.vivo.board.version", null) != null || prop.getProperty("ro.vivo.build.version.sdk", null) != null;
            return isVivoRom;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A case-insensitive match on Build.MANUFACTURER gives the disable value; every other device
     * gets the enable value.
     */
    public static int getDefaultBaiduWakeupValue() {
        //huawei 默认关闭唤醒
        if("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return BAIDU_WAKEUP_DISABLE;
        }
        return BAIDU_WAKEUP_ENABLE;
    }

    public static void setBaiduWakeupState(boolean enable) {
        // The flag becomes the query value 0 or 1; the value returned by getData is ignored.
        String raw_content = "content://com.calbedor.plugin.setting.data.settings/setbaiduwakeupstate" + "?baiduwakeup=" + (enable ? BAIDU_WAKEUP_ENABLE : BAIDU_WAKEUP_DISABLE);
        Uri uri = Uri.parse(raw_content);
        uri = uri.buildUpon().build();
        PluginDataHelper.getData(uri);
    }

    /**
     * Starts from the disable value, so an empty reply, a parse error, a missing returncode or one
     * other than "0" gives false. A result without the key makes optInt return 0, which means
     * enabled.
     */
    public static boolean getBaiduWakeupState() {
        String raw_content = "content://com.calbedor.plugin.setting.data.settings/getbaiduwakeupstate";
        Uri uri = Uri.parse(raw_content);

        uri = uri.buildUpon().build();
        String jsonStr = PluginDataHelper.getData(uri);
        LogUtils.i(TAG, "jsonStr:" + jsonStr);
        boolean wakeupEnable = true;
        int wakeup = BAIDU_WAKEUP_DISABLE;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = null;
                if (!TextUtils.isEmpty(jsonStr))
                    json = new JSONObject(jsonStr);
                if (json != null && json.getString("returncode").equals("0") && json.has("result")) {
                    JSONObject result = json.getJSONObject("result");
                    if (result != null) {
                        wakeup = result.optInt("baiduwakeup");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i(TAG, "state:" + wakeup + "[0:on 1:off]");
        wakeupEnable = wakeup == BAIDU_WAKEUP_ENABLE;
        return wakeupEnable;
    }
}
