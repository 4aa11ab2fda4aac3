/*
 * Builds request URLs by appending name/value pairs to a base URL, either as dash-joined segments
 * ending in ".json" or as a query string. getFormatUrl first inserts fixed leading pairs chosen by
 * the EParamInfo, then picks the joining style by EParamType; the static helpers can also be
 * called directly. getFormatUrl adds to the list given to the constructor, so a second call, or
 * reuse of that list, repeats the inserted pairs.
 */
package com.calbedor.mainlib.common.util;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 集合字符串转换
 */
public class URLFormatter {
    private String baseUrl;
    /**
     * These defaults hold when the two-argument constructor is used.
     */
    private EParamInfo mParamInfo = EParamInfo.PM;
    private EParamType mParamType = EParamType.HTML_PARAM;
    /**
     * Kept by reference, and getFormatUrl inserts into it, so the list passed in must support add.
     */
    private List<NameValuePair> params;

    public URLFormatter(List<NameValuePair> params, String baseUrl) {
        this.params = params;
        this.baseUrl = baseUrl;
    }

    public URLFormatter(EParamType pType, EParamInfo pInfo, List<NameValuePair> params, String baseUrl) {
        this.mParamInfo = pInfo;
        this.mParamType = pType;
        this.params = params;
        this.baseUrl = baseUrl;
    }

    public String getFormatUrl() {
        StringBuilder mUrlBuilder = new StringBuilder();
        mUrlBuilder.append(baseUrl);
        // Each pair goes in at index 0, so the last insert ends up first: A_PM_V gives a=2, pm=2,
        // v=<client version>, then the caller's pairs. NULL matches no case and adds nothing.
        switch (mParamInfo) {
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
            case A_PM_V:
                params.add(0, new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
                params.add(0, new BasicNameValuePair("pm", "2"));
                params.add(0, new BasicNameValuePair("a", "2"));
                break;
        }
        //html参数的形式
        if (mParamType == EParamType.HTML_PARAM) {
            mUrlBuilder.append(RegroupHtmlParams(params));
        }/* URL参数的形式 */ else if (mParamType == EParamType.URL_PARAM) {
            mUrlBuilder.append(concatParams(params));
        } else {
            // Reached only when mParamType is null, since the enum has just two values.
            return null;
        }
        return mUrlBuilder.toString();
    }

    /**
     * 参数按照行的形式组合
     *
     * @return 如：-a1b-a2b-a3b.json
     */
    public static String RegroupHtmlParams(List<NameValuePair> params) {
        String baseUrl = "";
        if (params != null) {
            StringBuilder url = new StringBuilder();
            NameValuePair mNameValuePair = null;
            // Each pair becomes "-" + name + value with no encoding, e.g. (a,2),(pm,2) give
            // "-a2-pm2.json". An empty list gives ".json" and a null list gives "".
            for (int i = 0; i < params.size(); i++) {
                mNameValuePair = params.get(i);
                url.append("-" + mNameValuePair.getName()).append(mNameValuePair.getValue());
            }
            url.append(".json");

            baseUrl = url.toString();
        }
        return baseUrl;
    }

    /**
     * 参数按照列的形式组合.参数值都进行encode编码同时参数名也进行encode编码
     *
     * @return ?a1=b&a2=b&a3=b
     */
    public static String concatParams(List<NameValuePair> params) {
        String baseUrl = "";
        if (params != null && params.size() > 0) {
            StringBuilder url = new StringBuilder();
            NameValuePair mNameValuePair = null;
            for (int i = 0; i < params.size(); i++) {
                mNameValuePair = params.get(i);
                // The first pair is prefixed with '?' and the rest with '&'. Null names or values
                // become empty strings before encoding. For example, (q,"a b"),(p,"x&y") give
                // "?q=a+b&p=x%26y". An empty or null list returns "".
                if (i == 0) {
                    url.append("?");
                    try {
                        url.append(URLEncoder.encode(null == mNameValuePair.getName() ? "" : mNameValuePair.getName(), "UTF-8")
                                + "=" + URLEncoder.encode(null == mNameValuePair.getValue() ? "" : mNameValuePair.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // If UTF-8 were rejected, the '?' stays but the first pair's text is not
                        // appended.
                        e.printStackTrace();
                    }
                } else {
                    url.append("&");
                    // Later pairs use the one-argument URLEncoder.encode rather than naming UTF-8.
                    url.append(URLEncoder.encode(null == mNameValuePair.getName() ? "" : mNameValuePair.getName()) + "="
                            + URLEncoder.encode(null == mNameValuePair.getValue() ? "" : mNameValuePair.getValue()));
                }
            }
            baseUrl = url.toString();
        }
        return baseUrl;
    }

    /**
     * EqualsListReqURL：根据参数生成url参数形式链接
     */
    public static String getEqualsListsReqURL(String baseURL, List<NameValuePair> mParamsList) {
        // Names and values are appended raw, and a null value appends "null". The '?' is always
        // added, so an empty list yields baseURL + "?"; (id,5),(t,x) yield baseURL + "?id=5&t=x".
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(baseURL);
        mBuilder.append("?");
        for (int i = 0; i < mParamsList.size(); i++) {
            NameValuePair mNameValuePair = mParamsList.get(i);
            mBuilder.append(mNameValuePair.getName());
            mBuilder.append("=");
            mBuilder.append(mNameValuePair.getValue());
            if (i != mParamsList.size() - 1) {
                mBuilder.append("&");
            }
        }
        return mBuilder.toString();
    }

    /**
     * EqualsListReqURL with each value URL-encoded; HotfixURLFormatter holds it.
     */
    public static String getEqualsListsReqURL2(String baseURL, List<? extends NameValuePair> mParamsList) {
        // The result comes entirely from HotfixURLFormatter's method of the same name.
        return com.calbedor.mainlib.servant.HotfixURLFormatter.getEqualsListsReqURL2(baseURL, mParamsList);
    }

    /**
     * LineListReqURL：根据参数生成链接fmt
     */
    public static String getLineListsReqURL(String baseURL, List<NameValuePair> mParamsList) {
        // Unlike RegroupHtmlParams, dashes only separate pairs after the one that follows baseURL:
        // (p,1),(s,20) give baseURL + "-p1-s20.json". An empty list gives baseURL + "-.json".
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(baseURL);
        mBuilder.append("-");
        for (int i = 0; i < mParamsList.size(); i++) {
            NameValuePair mNameValuePair = mParamsList.get(i);
            mBuilder.append(mNameValuePair.getName());
            mBuilder.append(mNameValuePair.getValue());
            if (i != mParamsList.size() - 1) {
                mBuilder.append("-");
            }
        }
        mBuilder.append(".json");
        return mBuilder.toString();
    }

    /**
     * 同时拥有不同命名的参数，不同的参数内容
     */
    public enum EParamInfo {
        /**
         * NULL makes getFormatUrl add no leading pairs.
         */
        PM, A_PM, PM_V, A_PM_V, NULL
    }

    /**
     * 格式化参数
     */
    public enum EParamType {
        URL_PARAM,
        HTML_PARAM
    }
}
