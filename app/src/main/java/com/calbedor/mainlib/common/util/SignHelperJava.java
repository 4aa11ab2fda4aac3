/*
 * Computes request signatures by sorting parameter name/value pairs by name, joining them as
 * name-then-value between two copies of a key, and digesting the result with EncryptionUtil.md5s.
 * The key comes either from the caller (the pkey overload) or from getAppKey. getAppKey builds the
 * key once from text in several inflated layouts and caches it in the static sAppKey.
 * makePostParamsWithTimeStamp ties the pieces together: it copies the parameters, adds a
 * _timestamp, signs them, adds _sign, and returns everything as a map.
 */
package com.calbedor.mainlib.common.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 签名工具类
 */
@Deprecated
public class SignHelperJava {
    public static final String TAG = SignHelper.class.getSimpleName();

    /**
     * Type codes accepted by getInterfaceSign(list, int), which does not use them in its result.
     */
    public static final int SIGNATURE_TYPE_DEFAULT = 0;                          //其他业务类型
    public static final int SIGNATURE_TYPE_VIDEO_PLATFORM = 1;                   //视频平台视频业务
    public static final int SIGNATURE_TYPE_VIOLATION_PLATFORM = 2;                   //违章查询业务
    public static final int SIGNATURE_TYPE_CLUB_PUBLISH_PRICE_PLATFORM = 3;                   //俱乐部，降价通知业务

    /**
     * Key shared by every signing method that calls getAppKey. It stays null until createAppKey
     * succeeds and is reset to null when that fails, so the next getAppKey call retries.
     */
    private static String sAppKey = null;


    /**
     * Builds the key lazily on first use. The method is synchronized so concurrent first calls do
     * not both inflate the layouts. It returns null if building fails.
     */
    @Deprecated
    public synchronized static String getAppKey() {
        if (TextUtils.isEmpty(sAppKey)) {
            createAppKey();
        }

        LogUtil.e(TAG,"[Java]   getAppKey ---> 这种调用方法是有问题的");

        return sAppKey;
    }

    // 从布局资源中的文本拼出密钥
    private static void createAppKey() {
        // Each TextView's text is one piece of the key, and the pieces are joined in a fixed order
        // with tt4 used twice. Changing that order or any of the layout texts changes every
        // signature.
        try {
            View view = View.inflate(AHBaseApplication.getContext(), R.layout.ahlib_not_delete, null);
            final TextView tt1 = (TextView) view.findViewById(R.id.tvtv3);
            final TextView tt2 = (TextView) view.findViewById(R.id.tvtv4);
            View view2 = View.inflate(AHBaseApplication.getContext(), R.layout.ahlib_not_delete2, null);
            final TextView tt3 = (TextView) view2.findViewById(R.id.tvtv2);
            final TextView tt4 = (TextView) view2.findViewById(R.id.tvtv5);
            View view3 = View.inflate(AHBaseApplication.getContext(), R.layout.ahlib_car_series_noborder, null);
            final TextView tt5 = (TextView) view3.findViewById(R.id.tvtv1);
            final TextView tt6 = (TextView) view3.findViewById(R.id.tvtv4);
            View view4 = View.inflate(AHBaseApplication.getContext(), R.layout.ahlib_category_no_border, null);
            final TextView tt7 = (TextView) view4.findViewById(R.id.tvtv3);

            sAppKey ="@" + tt7.getText() + tt6.getText() + tt4.getText() + tt5.getText() + tt1.getText() + tt2.getText() + tt3.getText() + "@"+ tt4.getText();

        } catch (Throwable e) {
            // Any failure, such as a view that is not found or an inflation error, leaves the key
            // unset and reports the full stack trace through AHBBLogReporter.
            sAppKey = null;
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            String stack = sw.toString();
            String reporeHead = "createAppKey error, stack: ";
            String repoMsg = reporeHead + stack;
            AHBBLogReporter.reportPluginContainerLog(135995, repoMsg);
        }
    }

    public static String getStringSign(String sourceValue) {
        // Wraps the input with the key on both sides before hashing. Unlike getInterfaceSign, this
        // digest is not uppercased.
        sourceValue = getAppKey() + sourceValue + getAppKey();
        String value = EncryptionUtil.md5s(sourceValue);
        LogUtil.d(TAG, "[Java]   getStringSign --->" + value);
        return value;
    }


    @Deprecated
    public static String getInterfaceSign(List<NameValuePair> apiParams, String pkey, long timestamp) {
        // TreeMap orders names by String natural order, so the signature does not depend on input
        // order. A repeated name keeps its last value, and a null name throws.
        Map<String, String> sortedParams = new TreeMap<String, String>();
        for (int i = 0; i < apiParams.size(); i++) {
            sortedParams.put(apiParams.get(i).getName(), apiParams.get(i).getValue());
        }

        //add key _timestamp
        sortedParams.put("_timestamp", String.valueOf(timestamp));

        // 生成签名
        StringBuffer sb = new StringBuffer();
        // Example: pkey K, params b=2 and a=1, and timestamp 5 give K_timestamp5a1b2K, because '_'
        // sorts before lowercase letters. That string is then hashed and uppercased.
        sb.append(pkey);
        Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();
        for (Map.Entry<String, String> param : entrys) {
            sb.append(param.getKey());
            // A null value contributes nothing, so a=null and a="" produce the same signature.
            if (param.getValue() == null) {
                sb.append("");
            } else {
                sb.append(param.getValue());
            }
        }
        sb.append(pkey);
        String value = EncryptionUtil.md5s(sb.toString()).toUpperCase();
        LogUtil.d(TAG, "[Java]   getInterfaceSign --->" + value);
        return value;
    }

    /**
     * 加入 _timestamp 参数后计算签名
     *
     * @param apiParams
     * @param nowTime
     * @return
     */
    public static String getInterfaceSign(List<NameValuePair> apiParams, long nowTime) {
        List<NameValuePair> apiParamArr = new ArrayList<>();
        // The caller's list is copied, not modified. If ListUtils.equalsNull accepts it, only the
        // timestamp is signed.
        if (!ListUtils.equalsNull(apiParams)) {
            apiParamArr.addAll(apiParams);
        }

        apiParamArr.add(new BasicNameValuePair("_timestamp", String.valueOf(nowTime)));

        String sign = getInterfaceSign(apiParamArr);
        return sign;
    }


    public static String getInterfaceSign(List<NameValuePair> apiParams) {
        // Same scheme as the pkey overload, but with getAppKey on both ends and no timestamp added
        // here. apiParams must not be null because size() is called on it directly.
        Map<String, String> sortedParams = new TreeMap<String, String>();
        for (int i = 0; i < apiParams.size(); i++) {
            sortedParams.put(apiParams.get(i).getName(), apiParams.get(i).getValue());
        }

        // 生成签名
        StringBuffer sb = new StringBuffer();
        sb.append(getAppKey());
        Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();
        for (Map.Entry<String, String> param : entrys) {
            sb.append(param.getKey());
            if (param.getValue() == null) {
                sb.append("");
            } else {
                sb.append(param.getValue());
            }
        }
        sb.append(getAppKey());
        String value = EncryptionUtil.md5s(sb.toString()).toUpperCase();
        LogUtil.d(TAG, "[Java]   getInterfaceSign --->" + value);
        return value;
    }


    /**
     * 按签名类型计算签名，目前总是返回空串
     *
     * @param apiParams
     * @param signatureType
     * @return
     */
    public static String getInterfaceSign(List<NameValuePair> apiParams, int signatureType) {
        LogUtil.v(TAG, "[Java] getInterfaceSign,type: " + signatureType + "  --->");
        String value = "";
        return value;
    }


    public static Map<String, String> makePostParamsWithTimeStamp(List<NameValuePair> apiParams) {
        List<NameValuePair> apiParamArr = new ArrayList<NameValuePair>();
        if (!ListUtils.equalsNull(apiParams)) {
            apiParamArr.addAll(apiParams);
        }

        // Defaults to local seconds since the epoch (5500 ms gives 5). TimeStampHelper's value
        // replaces it only when it parses as a long; otherwise the default stays.
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            timeStamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // _timestamp enters the list here and is added again with the same value by
        // getInterfaceSign(list, long). The TreeMap keeps a single entry, so the signature is
        // unaffected.
        apiParamArr.add(new BasicNameValuePair(KEY_TIMESTAMP, timeStamp + ""));

        String sign = getInterfaceSign(apiParamArr, timeStamp);

        // _sign is added after signing, so it never takes part in its own digest.
        apiParamArr.add(new BasicNameValuePair(KEY_SIGN, sign));

        Map<String, String> postParams = convertNameValuePairToMap(apiParamArr);

        return postParams;

    }

    /**
     * make post params map according to input nameValuePair.
     *
     * @param apiParams, a map, contains key-value pairs
     * @return processed post params map
     */
    public static Map<String, String> makePostParamsWithTimeStamp(Map<String, String> apiParams) {
        // Entries with empty keys are dropped before signing. HashMap iteration order does not
        // matter because signing sorts by name.
        if (null == apiParams) {
            apiParams = new HashMap<String, String>();
        }
        final List<NameValuePair> nameValuePairList = new ArrayList<>();
        for (Map.Entry<String, String> entry : apiParams.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                nameValuePairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return makePostParamsWithTimeStamp(nameValuePairList);
    }

    /**
     * convert List<NameValuePair> values to Map<String, String> values
     *
     * @param nameValuePairList NameValuePair list
     * @return map after process.
     */
    public static Map<String, String> convertNameValuePairToMap(List<NameValuePair> nameValuePairList) {
        // Null pairs and pairs with empty names are skipped. For a repeated name, the last pair
        // wins.
        Map<String, String> postParams = new HashMap<String, String>();
        if (!ListUtils.equalsNull(nameValuePairList)) {
            for (NameValuePair nameValuePair : nameValuePairList) {
                if (null != nameValuePair && !TextUtils.isEmpty(nameValuePair.getName())) {
                    postParams.put(nameValuePair.getName(), nameValuePair.getValue());

                }
            }
        }
        return postParams;
    }

    /**
     * Names under which makePostParamsWithTimeStamp stores the timestamp and signature. The
     * signing overloads spell "_timestamp" literally, so changing KEY_TIMESTAMP alone would put
     * two different timestamp keys into the signed string.
     */
    public static final String KEY_TIMESTAMP = "_timestamp";
    public static final String KEY_SIGN = "_sign";

}
