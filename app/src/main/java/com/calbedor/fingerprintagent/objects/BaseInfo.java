/*
 * Base for device payloads: subclasses fill mParamsMap, and post or save turn that map into a
 * URL-encoded query string through map2Url. post sends the string with NetworkUtils.send(Context,
 * String), while save stores it in PostController's cache under the current time in milliseconds.
 * composeBaseObject seeds the map with sdk_version, and FingerPrintInfo calls it before adding its
 * own fields.
 */
package com.calbedor.fingerprintagent.objects;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.fingerprintagent.PostController;
import com.calbedor.fingerprintagent.network.NetworkUtils;
import com.calbedor.fingerprintagent.utils.FingerPrintUtil;
import com.calbedor.fingerprintagent.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfo {
    protected final Context mContext;
    protected String mUploadContent = "";
    protected String mStratTime;
    protected JSONObject mFingerPrintContent = new JSONObject();
    protected Map<String, String> mParamsMap = new HashMap<String, String>();

    protected BaseInfo(Context context) {
        this.mContext = context;


    }

    protected abstract void containerUploadContent();

    /**
     * FingerPrintInfo's constructor calls its implementation, which fills mParamsMap with every
     * collected field.
     */
    protected abstract void cipherContent();

    protected void composeBaseObject() throws JSONException {
        mParamsMap.put("sdk_version", FingerPrintUtil.getSdkVersion());

    }

    /**
     * Exceptions from map2Url or send become false, and send also returns false on any non-200
     * status.
     */
    public boolean post() {
        try {
            return NetworkUtils.send(mContext, map2Url(mParamsMap));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean save() {
        try {
            // The key is the epoch millisecond as text, so two saves in the same millisecond use
            // the same key.
            PostController.getCacheUtil().putString(String.valueOf(System.currentTimeMillis()), map2Url(mParamsMap));
            LogUtil.printLog("FingerPrint_BaseInfo", "save success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 将map转化为正常的url字符串
     */
    public static String map2Url(Map<String, String> map) {
        // A null or empty map gives an empty string, which post would send as the whole body.
        if (map == null || map.isEmpty()) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        boolean isFirst = true;
        // Entries come out in the map's iteration order, which for a HashMap is unspecified. For
        // example, {a="x y", b=null} yields either a=x+y&b= or b=&a=x+y.
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append("&");
            }
            buffer.append(e.getKey());
            buffer.append("=");
            String value = e.getValue();
            // A null or empty value leaves just key=; keys are appended without encoding.
            if (!TextUtils.isEmpty(value)) {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                    buffer.append(value);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        }

        LogUtil.printLog("FingerPrint_NetworkUtils", "map2Url = " + buffer.toString());

        return buffer.toString();
    }

}
