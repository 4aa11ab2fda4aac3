/*
 * Builds request URLs by appending name/value pairs to a base address, either as a dash-joined
 * path ending in ".json" or as an encoded query string. An instance holds the pair list, the base
 * address and two enum choices. getFormatUrl first puts fixed pairs, chosen by the EParamInfo
 * value, at the front of the list, then hands the list to RegroupHtmlParams or concatParams
 * according to EParamType. The static helpers can also be called on their own, and isHoxfixABOpen
 * reads an A/B test variable that decides which version value the A_PM_V set carries.
 */
package com.calbedor.mainlib.servant;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取URL
 */
public class HotfixURLFormatter {

    /**
     * Selects which fixed pairs getFormatUrl puts first; NULL matches no case in its switch, so
     * the list is used exactly as given.
     */
    public enum EParamInfo {
        /**
         * 牌名
         */
        PM,
        /**
         * 平台名,牌名
         */
        A_PM,
        /**
         * 牌名,版本号
         */
        PM_V,
        /**
         * 平台名,牌名,版本号即热修复后参数
         */
        A_PM_V,
        NULL
    }

    /**
     * Selects the output shape: HTML_PARAM gives "-namevalue...json" through RegroupHtmlParams,
     * URL_PARAM gives "?name=value&..." through concatParams.
     */
    public enum EParamType {
        /**
         * url参数格式
         */
        URL_PARAM,
        /**
         * html参数格式
         */
        HTML_PARAM,
    }

    private static final String TAG="HotfixURLFormatter";
    /**
     * Defaults used by the two-argument constructor: only the pm pair is added, and the output is
     * dash-joined.
     */
    private EParamInfo mParamInfo = EParamInfo.PM;
    private EParamType mParamType = EParamType.HTML_PARAM;
    /**
     * The constructors store the caller's list itself, so the pairs getFormatUrl inserts show up
     * in that list, and the list must support add(int, E).
     */
    private List<NameValuePair> params;
    private String baseUrl;

    /**
     * HotfixURLFormatter
     *
     * @param params  集合
     * @param baseUrl baseUrl
     */
    public HotfixURLFormatter(List<NameValuePair> params, String baseUrl) {
        this.params = params;
        this.baseUrl = baseUrl;
    }

    /**
     * HotfixURLFormatter
     *
     * @param paramType 参数类型
     * @param paramInfo 参数介绍
     * @param params    参数
     * @param baseUrl   baseUrl
     */
    public HotfixURLFormatter(EParamType paramType, EParamInfo paramInfo, List<NameValuePair> params, String baseUrl) {
        this.mParamInfo = paramInfo;
        this.mParamType = paramType;
        this.params = params;
        this.baseUrl = baseUrl;
    }

    /**
     * 按参数类型拼接url
     * @return 拼接后的url
     */
    public String getFormatUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(baseUrl);
        // Each add(0, ...) inserts at the front, so pairs are added in reverse of their final
        // order; for A_PM_V the list ends as a, pm, v, then the caller's pairs. Every call inserts
        // again, so calling this twice on one instance repeats the fixed pairs.
        switch (mParamInfo) {
            // APP热修复：取AB返回的数据，需要判断一下热修补包版本号
            case A_PM_V:
                // While the A/B group is open, v carries a fixed version string instead of the
                // running client's version.
                if (isHoxfixABOpen()) {
                    params.add(0, new BasicNameValuePair("v", "10.17.5"));
                } else {
                    params.add(0, new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
                }
                params.add(0, new BasicNameValuePair("pm", "2"));
                params.add(0, new BasicNameValuePair("a", "2"));
                break;
            case PM:
                params.add(0, new BasicNameValuePair("pm", "2"));
                break;
            case A_PM:
                params.add(0, new BasicNameValuePair("pm", "2"));
                params.add(0, new BasicNameValuePair("a", "2"));
                break;
            case PM_V:
                params.add(0, new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
                params.add(0, new BasicNameValuePair("pm", "2"));
                break;
        }
        // Example with A_PM_V, the A/B group closed, client version 9.0 and caller list [t=5]:
        // HTML_PARAM appends "-a2-pm2-v9.0-t5.json", URL_PARAM appends "?a=2&pm=2&v=9.0&t=5". A
        // null mParamType reaches the else branch and returns null.
        if (mParamType == EParamType.HTML_PARAM) {
            stringBuilder.append(HotfixURLFormatter.RegroupHtmlParams(params));
        } else if (mParamType == EParamType.URL_PARAM) {
            stringBuilder.append(HotfixURLFormatter.concatParams(params));
        } else {
            return null;
        }
        return stringBuilder.toString();
    }

    /**
     * url参数
     */
    @Deprecated
    public static String RegroupHtmlParams(List<NameValuePair> nvps) {
        // Writes "-" + name + value for each pair, with nothing between name and value and no
        // encoding, then ".json"; an empty list yields just ".json", while a null list yields ""
        // with no suffix.
        StringBuilder sb = new StringBuilder();
        if (nvps != null) {
            for (int i = 0; i < nvps.size(); i++) {
                NameValuePair item = nvps.get(i);
                sb.append((("-" + item.getName()) + item.getValue()));
            }
            sb.append(".json");
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * 修改为?xx=xx&xx=xx&xx=xx的url形式
     */
    public static String concatParams(List<NameValuePair> nvps) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives "", so the base URL gets no "?".
        if (nvps != null && nvps.size() > 0) {
            for (int i = 0; i < nvps.size(); i++) {
                NameValuePair item = nvps.get(i);
                // Only the first pair is preceded by "?", the rest by "&". Names and values are
                // URL-encoded and a null is written as empty, so (q, "a b") gives "?q=a+b".
                if (i==0){
                    sb.append("?");
                    try {
                        sb.append(URLEncoder.encode(item.getName() == null ? "" : item.getName(), "UTF-8")
                                + "=" + URLEncoder.encode(item.getValue() == null ? "" : item.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }  else {
                    sb.append("&");
                    sb.append(URLEncoder.encode(item.getName() == null ? "" : item.getName()) + "=" + URLEncoder.encode(item.getValue() == null ? "" : item.getValue()));

                }
            }
        }
        return sb.toString();
    }

    /**
     * 修改为?xx=xx&xx=xx&xx=xx的url形式
     */
    @Deprecated
    public static String getEqualsListsReqURL(String url, List<NameValuePair> params) {
        // Writes url + "?" and then name=value pairs joined by "&", without encoding; a null value
        // is appended as the text "null", an empty list still leaves the trailing "?", and a null
        // list throws NullPointerException at size().
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("?");
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            stringBuilder.append(param.getName());
            stringBuilder.append("=");
            stringBuilder.append(param.getValue());
            if (i != params.size() - 1) {
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }
    /**
     * 修改为?xx=xx&xx=xx&xx=xx的url形式
     */
    public static String getEqualsListsReqURL2(String url, List<? extends NameValuePair> params) {
        // Same layout as getEqualsListsReqURL, except each value is URL-encoded as UTF-8 (a null
        // value becomes empty) while names stay raw.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("?");
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            stringBuilder.append(param.getName());
            stringBuilder.append("=");
            try {
                stringBuilder.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (i != params.size() - 1) {
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 修改为-xx-xx-xx.json的url形式
     */
    @Deprecated
    public static String getLineListsReqURL(String url, List<NameValuePair> params) {
        // Produces url + "-" + name+value pairs joined by "-" + ".json"; [(a,1),(b,2)] gives url +
        // "-a1-b2.json", and an empty list gives url + "-.json".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("-");
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            stringBuilder.append(param.getName());
            stringBuilder.append(param.getValue());
            if (i != params.size() - 1) {
                stringBuilder.append("-");
            }
        }
        stringBuilder.append(".json");
        return stringBuilder.toString();
    }

    /**
     * 修改为-xx-xx-xx.json的url形式
     */
    public static String getLineListsReqURL2(String url, List<NameValuePair> params) {
        // Same as getLineListsReqURL, except each value is URL-encoded as UTF-8 and a null value
        // becomes empty.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("-");
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            stringBuilder.append(param.getName());
            try {
                stringBuilder.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (i != params.size() - 1) {
                stringBuilder.append("-");
            }
        }
        stringBuilder.append(".json");
        return stringBuilder.toString();
    }

    /**
     * 获取hotfix AB分组
     * @return 是否是AB组
     */
    public static boolean isHoxfixABOpen() {
        String ver = AHABTesting.get().getTestVersionWithVariable("20210503_HOTFIX_UPDATE_FIXED_VERSION");
        LogUtil.i(TAG, "###20210503_HOTFIX_UPDATE_FIXED_VERSION:" + ver);
        // True only for a non-empty group other than "A" or "X": "B" gives true, while null, "",
        // "A" and "X" give false.
        if (!TextUtils.isEmpty(ver) && (!"A".equals(ver) && !"X".equals(ver))) {
            return true;
        }
        return false;
    }
}
