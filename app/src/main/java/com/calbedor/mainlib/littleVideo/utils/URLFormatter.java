/*
 * Builds request URLs by appending a parameter list to a base URL, either as dash-joined
 * name-value segments ending in ".json" or as an encoded query string. An instance holds a base
 * URL, a parameter list and two enum choices. getFormatUrl first prepends the fixed pairs selected
 * by EParamInfo into that list, then picks one of the static joiners by EParamType. The static
 * methods can also be called directly with any list.
 */
package com.calbedor.mainlib.littleVideo.utils;

import com.calbedor.lvsupportlib.LvSupportConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class URLFormatter {
    /**
     * Defaults used by the two-argument constructor: only the "pm" pair is prepended, and the
     * dash-joined format is produced.
     */
    private EParamInfo mParamInfo = EParamInfo.PM;
    private EParamType mParamType = EParamType.HTML_PARAM;

    /**
     * Kept by reference and modified in place by getFormatUrl, so it must be a mutable list.
     */
    private List<NameValuePair> params;
    private String baseUrl;

    public URLFormatter(List<NameValuePair> params, String baseUrl) {
       this.params = params;
       this.baseUrl = baseUrl;
    }

    public URLFormatter(EParamType paramType, EParamInfo paramInfo, List<NameValuePair> params, String baseUrl) {
        this.mParamInfo = paramInfo;
        this.mParamType = paramType;
        this.params = params;
        this.baseUrl = baseUrl;
    }

    /**
     * Each call inserts the pairs chosen by mParamInfo at the front of params, and they stay in
     * that list afterwards. For A_PM_V with params [id=5], the list becomes [a=2, pm=2, v=<client
     * version>, id=5].
     */
    public String getFormatUrl() {
        StringBuilder formatUrl = new StringBuilder();
        formatUrl.append(baseUrl);
        switch (mParamInfo) {
            case A_PM_V:
                // Pairs are inserted at index 0 in reverse order so that the final order is a, pm,
                // v ahead of the caller's pairs.
                params.add(0, new BasicNameValuePair("v", LvSupportConfig.getInstance().getClientVersion()));
                params.add(0, new BasicNameValuePair("pm", "2"));
                params.add(0, new BasicNameValuePair("a", "2"));
                break;
            case PM_V:
                params.add(0, new BasicNameValuePair("v", LvSupportConfig.getInstance().getClientVersion()));
                params.add(0, new BasicNameValuePair("pm", "2"));
                break;
            case A_PM:
                params.add(0, new BasicNameValuePair("pm", "2"));
                params.add(0, new BasicNameValuePair("a", "2"));
                break;
            case PM:
                params.add(0, new BasicNameValuePair("pm", "2"));
                break;
            case NULL:
                break;
            default:
        }
        if (mParamType == EParamType.HTML_PARAM) {
            formatUrl.append(RegroupHtmlParams(params));

        } else if (mParamType == EParamType.URL_PARAM) {
            formatUrl.append(concatParams(params));
        } else {
            // Reached only if mParamType is null or a constant not handled above; the caller then
            // receives null instead of a URL.
            return null;
        }
        return formatUrl.toString();
    }
    /**
     * html格式的请求参数拼接串
     */
    public static String RegroupHtmlParams(List<NameValuePair> params) {
        // A null list yields "" with no ".json" suffix. An empty list yields just ".json". Values
        // are not encoded: [pm=2, v=7] gives "-pm2-v7.json".
        if (params != null) {
            StringBuilder paramstr = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                NameValuePair nv = params.get(i);
                paramstr.append("-" + nv.getName());
                paramstr.append(nv.getValue());
            }

            paramstr.append(".json");
            return paramstr.toString();
        }

        return ("");
    }


    /**
     * url格式的请求参数拼接串
     */
    public static String concatParams(List<NameValuePair> params) {
        // A null or empty list yields "". Otherwise the first pair is prefixed with "?" and the
        // rest with "&". A null name or value is encoded as an empty string.
        if (params != null && params.size() > 0) {
            StringBuilder paramstr = new StringBuilder();
            NameValuePair nv;
            for (int i = 0; i < params.size(); i++) {
                nv = params.get(i);
                if (i == 0) {
                    paramstr.append("?");
                    try {
                        paramstr.append(URLEncoder.encode((nv.getName() == null ? "" : nv.getName()), "UTF-8"))
                                .append("=")
                                .append(URLEncoder.encode((nv.getValue() == null ? "" : nv.getValue()), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // If UTF-8 encoding fails, the first pair is skipped while the "?" stays.
                        e.printStackTrace();
                    }
                } else {
                    paramstr.append("&").append(URLEncoder.encode((nv.getName() == null ? "" : nv.getName())))
                            .append("=").append(URLEncoder.encode((nv.getValue() == null ? "" : nv.getValue())));
                }
            }
            return paramstr.toString();
        }
        return ("");
    }


    /**
     * 等号+and实现的请求参数拼接串
     *
     * @param baseurl 完整的host
     * @param list    请求参数
     * @return 拼接完成的String
     */
    public static String getEqualsListsReqURL(String baseurl, List<NameValuePair> list) {
        // Names and values are appended unencoded. An empty list gives the base URL followed by a
        // lone "?". A null list throws.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(baseurl).append("?");
        for (int i = 0; i < list.size(); i++) {
            NameValuePair nameValuePair = list.get(i);
            stringBuilder.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue());
            if (i != list.size() - 1) {
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 横线拼接实现的请求参数拼接串
     *
     * @return 拼接完成的String
     */
    public static String getLineListsReqURL(String baseurl, List<NameValuePair> list) {
        // Pairs are joined by "-" with each name directly followed by its value: base "x" with
        // [a=1, b=2] gives "x-a1-b2.json". An empty list gives "x-.json".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(baseurl).append("-");
        for (int i = 0; i < list.size(); i++) {
            NameValuePair nameValuePair = list.get(i);
            stringBuilder.append(nameValuePair.getName()).append(nameValuePair.getValue());
            if (i != list.size() - 1) {
                stringBuilder.append("-");
            }
        }
        stringBuilder.append(".json");
        return stringBuilder.toString();
    }

    public enum EParamType {
        URL_PARAM,
        HTML_PARAM
    }

    public enum EParamInfo {
        PM, //pm=2
        A_PM,//a=2&pm=2
        PM_V,//pm=2&v=版本号
        A_PM_V,//a=2&pm=2&v=版本号
        NULL //不添加任何参数
    }

}
