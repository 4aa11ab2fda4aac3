/*
 * Static helpers shared by the platform: width-filling dialogs placed by a position keyword, one
 * shared info dialog, JSON helpers for H5 responses, maps and reflective setters, a URL pattern
 * test, and device or app queries. The three createDialog overloads differ only in the cancelable
 * flag passed to CustomDialogFactory and in the height they set.
 */
package com.quanora.iloanlib.platform.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.iloanlib.R;
import com.tendcloud.tenddata.kpl.TCAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    public final static String PAEM_SHAREDPREFRENS = "peamPrefrence";

    /**
     * Holds the dialog from showInfoDialog, so at most one exists at a time; null means none is
     * open.
     */
    public static Dialog dialog = null;

    /**
     * 创建弹出框
     *
     * @param layout
     * @param activity
     * @param positon
     * @return
     */
    public static Dialog createDialog(int layout, Activity activity, String positon) {

        Dialog pop = CustomDialogFactory.globalDialog(activity, layout);
        Window dialogWindow = pop.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();

        // "bottom" and "top" also pin the dialog to the left edge, and "center" centres it; any
        // other value, including null, leaves the window's gravity unchanged.
        if ("bottom".equals(positon)) {
            dialogWindow.setGravity(Gravity.LEFT
                    | Gravity.BOTTOM);
        } else if ("center".equals(positon)) {
            dialogWindow.setGravity(Gravity.CENTER);
        } else if ("top".equals(positon)) {
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.height = LayoutParams.WRAP_CONTENT;
        // The width is the full screen width in pixels taken from the display metrics, and the
        // height wraps the content.
        lp.width = dm.widthPixels;

        dialogWindow.setAttributes(lp);
        return pop;
    }

    /**
     * 创建弹出框
     *
     * @param layout
     * @param activity
     * @param positon
     * @param height
     * @return
     */
    public static Dialog createDialog(int layout, Activity activity,
                                      String positon, int height) {

        Dialog pop = CustomDialogFactory.globalDialog(activity, layout);
        Window dialogWindow = pop.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();

        if ("bottom".equals(positon)) {
            dialogWindow.setGravity(Gravity.LEFT
                    | Gravity.BOTTOM);
        } else if ("center".equals(positon)) {
            dialogWindow.setGravity(Gravity.CENTER);
        } else if ("top".equals(positon)) {
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.height = LayoutParams.WRAP_CONTENT;
        // The final height is the caller's value, so 600 gives a dialog 600 pixels tall.
        lp.height = height;
        lp.width = dm.widthPixels;

        dialogWindow.setAttributes(lp);
        return pop;
    }

    public static Dialog createDialog(int layout, Activity activity,
                                      String positon, boolean isCancelable) {

        // Lays out the dialog like the first overload; only the cancelable flag is passed on to
        // the factory.
        Dialog pop = CustomDialogFactory.globalDialog(activity, layout, isCancelable);
        Window dialogWindow = pop.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();

        if ("bottom".equals(positon)) {
            dialogWindow.setGravity(Gravity.LEFT
                    | Gravity.BOTTOM);
        } else if ("center".equals(positon)) {
            dialogWindow.setGravity(Gravity.CENTER);
        } else if ("top".equals(positon)) {
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.width = dm.widthPixels;

        dialogWindow.setAttributes(lp);
        return pop;
    }

    public static String getVersion(Context context) {

        // The Context is not read; the result is always the fixed string below.
        String version = "9.9.0";

        return version;
    }

    /**
     * 生成H5标准返回JSON对象
     *
     * @param responsecode
     * @param responsemsg
     * @param result
     * @return JSONObject
     * @throws JSONException
     */
    public static JSONObject getstandardJSResponse(String responsecode, String responsemsg, JSONObject result)
            throws JSONException {
        JSONObject response = new JSONObject();
        response.put("code", responsecode);
        response.put("msg", responsemsg);
        // In org.json, putting a null value removes the key, so a null result gives an object with
        // only code and msg.
        response.put("result", result);
        return response;
    }

    public static boolean isHttpsIpStyle(String url) {
        String regex = "https://([0-9]{1,3}\\.){3}[0-9]{1,3}.+";
        return Pattern.matches(regex, url.toLowerCase());
    }

    /**
     * Description:json转对象
     *
     * @param json
     * @param obj
     * @return
     */
    public static Object jsonToObject(JSONObject json, Object obj) {
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            try {
                String key = it.next();
                // Each key maps to a public setter taking one String. Key "userName" calls
                // setUserName with the value as text, so the number 5 arrives as "5". Keys with no
                // such setter, an empty key or a setter that fails are logged and skipped, and obj
                // is filled in place and returned.
                String methodName = "set" + key.substring(0, 1).toUpperCase() + key.substring(1);
                Method f = obj.getClass().getMethod(methodName, String.class);
                String value = json.getString(key);
                f.invoke(obj, value);
            } catch (Exception e1) {
                PALog.e("~~jsonObjToDTO", "~~" + obj.getClass().getName());
            }
        }
        return obj;
    }

    public static Map<String, Object> getMapForJson(String jsonStr) {
        JSONObject jsonObject;
        Map<String, Object> valueMap = null;
        try {
            jsonObject = new JSONObject(jsonStr);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Values are copied one level deep: nested objects and arrays stay as JSONObject
                // and JSONArray, and JSON null stays JSONObject.NULL.
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including text that is not a JSON object, gives null rather than an
            // empty map.
            valueMap = null;
        }
        return valueMap;
    }

    public static Dialog showInfoDialog(Activity act, String message, String titleStr, String positiveStr) {
        if (isFinish(act))
            return null;
        // The message is set only when the shared dialog is created; an existing one is shown
        // again with its current text.
        if (dialog == null) {
            dialog = createDialog(R.layout.notice_dialog, act, "center");
            TextView tv = (TextView) dialog.findViewById(R.id.dialog_text);
            tv.setText(message);
        }

        dialog.findViewById(R.id.bt_normal_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                    // Clearing the static field lets the next showInfoDialog call build a fresh
                    // dialog.
                    dialog = null;
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 获取机器码
     *
     * @param context
     * @return String
     */
    public static String getMachineSN(Context context) {
        String machineSN = TCAgent.getDeviceId(context);
        return machineSN;
    }
    public static boolean isFinish(Activity activity) {
        // A null activity counts as finishing, so callers can use this one check before touching
        // the UI.
        return activity == null || activity.isFinishing();
    }

    /**
     * 获取手机上所有已经安装的App的名称
     *
     * @param context
     * @return List<String>
     */
    public static List<String> getAllInstalledAppName(Context context) {
        List<String> listAppName = new ArrayList<>();
        PackageManager pManager = context.getPackageManager();
        // Each entry's label is loaded in the order PackageManager returns them, so two packages
        // that share a label give duplicate names.
        List<PackageInfo> packList = pManager.getInstalledPackages(0);
        if (packList != null) {
            for (int i = 0; i < packList.size(); i++) {
                PackageInfo pak = packList.get(i);
                String appName = pak.applicationInfo.loadLabel(pManager).toString();
                listAppName.add(appName);
            }
        }
        return listAppName;
    }
}
