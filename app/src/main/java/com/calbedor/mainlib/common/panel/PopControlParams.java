/*
 * Holds the server-delivered limits for popup dialogs and floating items. The limits are cached in
 * a singleton and persisted in the "pcp" SharedPreferences file. parse builds a fresh instance
 * from the response JSON, updateParams copies it into the singleton and onto disk, and
 * getsInstance loads from disk on first use. A value of -1 marks a limit as unconfigured, and the
 * validity checks then switch the matching policy off.
 */
package com.calbedor.mainlib.common.panel;

import android.content.SharedPreferences;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

class PopControlParams {
    /**
     * 数据服务接口数据使用sp本地化存储，用于下次逻辑使用
     */

    private static PopControlParams sInstance = null;

    /**
     * All five fields share the same rule: -1 means unset, 0 is a configured limit that blocks
     * everything.
     */
    public int dialogInDays; //2.弹窗统计――日期范围（天）：
    public int dialogCountByDay; //3.弹窗统计――当日展示次数（次/天）：
    public int dialogMaxByStartUp; //4.弹窗统计--启动后展示总弹窗上限（不区分天数）
    public int floatInDays; //5.悬浮按钮统计――日期范围（天）
    public int floatNumberByDay; //6.悬浮按钮统计――当日展示次数（次/天）

    /**
     * On first use every field is read from prefs, and any missing key defaults to -1. Until
     * limits are saved, both validity checks therefore return false and nothing is restricted.
     */
    public static PopControlParams getsInstance() {
        if (sInstance == null) {
            synchronized (PopControlParams.class) {
                if (sInstance == null) {
                    sInstance = new PopControlParams();
                    SharedPreferences sp = AHPreferenceUtil.getSharedPreference(AHBaseApplication.getContext(), "pcp");
                    sInstance.dialogInDays = sp.getInt("d_day", -1);
                    sInstance.dialogCountByDay = sp.getInt("d_count", -1);
                    sInstance.dialogMaxByStartUp = sp.getInt("d_max", -1);
                    sInstance.floatInDays = sp.getInt("f_day", -1);
                    sInstance.floatNumberByDay = sp.getInt("f_number", -1);
                }
            }
        }
        return sInstance;
    }

    /**
     * 弹窗策略是否生效
     *
     * @return 仅3项都有配置，才受策略管控
     */
    public boolean isDialogValidData() {
        // Any negative field disables the dialog policy, but zero counts as configured. For
        // example, dialogInDays=3, dialogCountByDay=0 and dialogMaxByStartUp=5 is valid, and the
        // controller then refuses every dialog.
        boolean valid = dialogCountByDay >= 0 && dialogInDays >= 0 && dialogMaxByStartUp >= 0;
        if (!valid) {
            LogUtil.e("PopLogTag", "弹窗策略无配置，不受控");
        }
        return valid;
    }

    /**
     * 悬浮策略是否生效
     *
     * @return 仅2项都有配置，才受策略管控
     */
    public boolean isFloatValidData() {
        // Same rule for floating items: both fields must be zero or more for the policy to apply.
        boolean valid = floatInDays >= 0 && floatNumberByDay >= 0;
        if (!valid) {
            LogUtil.e("PopLogTag", "浮球策略无配置，不受控");
        }
        return valid;
    }

    /**
     * 更新内存和本地
     */
    public static void updateParams(PopControlParams pcp) {
        if (pcp != null) {
            // An existing singleton is overwritten field by field, so holders of the old
            // reference, such as PopControllerIMPL.controlParams, see the new limits. Otherwise
            // the passed object becomes the singleton, and getsInstance will not reload prefs.
            if (sInstance != null) {
                sInstance.dialogInDays = pcp.dialogInDays;
                sInstance.dialogCountByDay = pcp.dialogCountByDay;
                sInstance.dialogMaxByStartUp = pcp.dialogMaxByStartUp;
                sInstance.floatInDays = pcp.floatInDays;
                sInstance.floatNumberByDay = pcp.floatNumberByDay;
            } else {
                sInstance = pcp;
            }

            SharedPreferences.Editor editor = AHPreferenceUtil.getSharedPreference(AHBaseApplication.getContext(), "pcp").edit();
            editor.putInt("d_day", pcp.dialogInDays);
            editor.putInt("d_count", pcp.dialogCountByDay);
            editor.putInt("d_max", pcp.dialogMaxByStartUp);
            editor.putInt("f_day", pcp.floatInDays);
            editor.putInt("f_number", pcp.floatNumberByDay);

            // apply() writes to disk asynchronously. Memory is already updated above, so reads in
            // this process get the new values at once.
            editor.apply();
        }
    }

    /**
     * 解析接口返回的策略数据
     */
    public static PopControlParams parse(JSONObject json) throws JSONException {
        if (json == null)
            return null;

        // Only the first cell of the first card under "result" is read. A missing key or an empty
        // array makes the org.json getters throw JSONException, so the caller gets an exception
        // rather than partly filled params.
        JSONObject cell = json
                .getJSONObject("result")
                .getJSONArray("cards")
                .getJSONObject(0)
                .getJSONArray("cells")
                .getJSONObject(0);

        PopControlParams pcp = new PopControlParams();
        // The JSON names dialogCount, dialogMax and floatCount map to dialogCountByDay,
        // dialogMaxByStartUp and floatNumberByDay.
        pcp.dialogInDays = cell.getInt("dialogInDays");
        pcp.dialogCountByDay = cell.getInt("dialogCount");
        pcp.dialogMaxByStartUp = cell.getInt("dialogMax");
        pcp.floatInDays = cell.getInt("floatInDays");
        pcp.floatNumberByDay = cell.getInt("floatCount");

        return pcp;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("dialogInDays=").append(dialogInDays).append("\n");
        sb.append("dialogCountByDay=").append(dialogCountByDay).append("\n");
        sb.append("dialogMaxByStartUp=").append(dialogMaxByStartUp).append("\n");
        sb.append("floatInDays=").append(floatInDays).append("\n");
        sb.append("floatNumberByDay=").append(floatNumberByDay);

        return sb.toString();
    }
}
