/*
 * Holds the settings for one request (URL, name/value parameters, timeout, retry, cache, upload
 * files, signing flags, cookie) and turns them into a final URL string. getFormatUrl picks a
 * formatter by the type code given to the constructor. It appends that formatter's output to
 * getUrl, which itself adds the raw signing pairs when isAppTimeStampSign is set. Most formatters
 * are static and can be called on any list: some build a URL-encoded query string, others a
 * dash-joined suffix ending in .html or .json. Several formatters add a, pm and the client version
 * read from AHClientConfig.
 */
package com.calbedor.mainlib.common.net;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@Deprecated
public class RequestParams {

    /**
     * Type codes for getFormatUrl: 1 and 4 give a query string, with and without the appended a,
     * pm and v pairs. 2, 5 and 9 give a suffix ending in .html, and 6, 7, 8, 10 and 11 give one
     * ending in .json.
     */
    public final static int URL_PARAMS = 1, HTML_PARAMS = 2, URL_PARAMS_WITHOUT_PLAM_INFO = 4,
            HTML_PARAMS_WITHOUT_PLAM_INFO = 5, JSON_PARAMS = 6,JSON_PARAMS_WITHOUT_PLAM_INFO = 7,JSON_PARAMS_PM = 8,HTML_PARAMS_PM=9,
            JSON_PARAMS_KB = 10, PLATFORM_JSON_PARAMS = 11;
    private int type = URL_PARAMS;
    public static final String UTF8 = "utf-8";
    public static final String gb2312 = "gb2312";
    /**
     * Only read through getEncodeing; the formatters here ignore it and encode with UTF-8 or the
     * platform default.
     */
    private String encodeing = UTF8;
    /**
     * Pairs are emitted in list order by every formatter.
     */
    List<NameValuePair> params;
    String url;
    int timeout;// 连接超时时间
    int retryTimes;
    int cacheType;
    int cacheTime;
    String appKey;
    long timeStamp;
    String fileType;//上传文件类型
    String filekey;//上传文件名称
    String[] filePath;//上传文件路径
    Map<String, String> multiPartParams;//多文件参数名=多文件参数值
    /**
     * Stored and returned by isSign only; nothing in this class acts on it.
     */
    boolean isSign = false;
    boolean isAppTimeStampSign = false;//app 服务器单独加参数
    /**
     * Appended unencoded by getUrl, and only while isAppTimeStampSign is true.
     */
    List<NameValuePair> paramsSignUrl;
    private String cookie;

    public RequestParams() {
        type = URL_PARAMS;
    }

    /**
     * Any int is accepted; a code that matches no case in getFormatUrl makes it return "".
     */
    public RequestParams(int type) {
        this.type = type;
    }

    public String getEncodeing() {
        return encodeing;
    }

    public void setEncodeing(String encodeing) {
        this.encodeing = encodeing;
    }

    public String getFormatUrl() {
        StringBuffer sb = new StringBuffer();
        switch (type) {
            case URL_PARAMS:
                sb.append(getUrl());
                sb.append(concatParams(getParams()));
                break;
            case HTML_PARAMS:
                sb.append(getUrl());
                sb.append(RegroupHtmlParams(getParams()));
                break;
            case URL_PARAMS_WITHOUT_PLAM_INFO:
                sb.append(getUrl());
                sb.append(concatParamsNoAPmvInfo(getParams()));
                break;
            case HTML_PARAMS_WITHOUT_PLAM_INFO:
                sb.append(getUrl());
                sb.append(RegroupHtmlParamsNoAPmvInfo(getParams()));
                break;
            case JSON_PARAMS:
                sb.append(getUrl());
                sb.append(RegroupJsonParams(getParams()));
                break;
            case JSON_PARAMS_WITHOUT_PLAM_INFO:
                sb.append(getUrl());
                sb.append(RegroupJsonParamsNoAPmvInfo(getParams()));
                break;
            case JSON_PARAMS_PM:
                sb.append(getUrl());
                // Reads the field directly, which is the same list getParams returns.
                sb.append(RegroupJsonParams_PM(params));
                break;
            case HTML_PARAMS_PM:
                sb.append(getUrl());
                sb.append(RegroupHtmlParams_PM(params));
                break;
            case JSON_PARAMS_KB:
                sb.append(getUrl());
                // This type is routed to RegroupHtmlParams_KB, which ends its suffix with .json.
                sb.append(RegroupHtmlParams_KB(params));
                break;
            case PLATFORM_JSON_PARAMS:
                sb.append(getUrl());
                sb.append(PlatFormRegroupJsonParams(getParams()));
                break;
            // An unknown type yields "", without even the base URL.
            default:
                break;
        }
        return sb.toString();
    }
 
    /**
     * 重组有配置中心的
     * 
     * @param list
     *            只能有一个key value
     */
    public static String RegroupConfigHtmlParams(List<NameValuePair> list) {
        // A null list gives "" and an empty list gives null. Otherwise only the first pair's value
        // is used, unencoded and without its name: [(k,"x=1")] gives "?x=1".
        if (list != null) {
            if (list.size() > 0) {
                return "?" + list.get(0).getValue();
            } else {
                return null;
            }
        }
        return "";
    }

    /**
     * 重新组参数，获取url
     */
    public static String RegroupHtmlParams(List<NameValuePair> list) {
        // Writes -a2-pm2-v and the client version, then -name followed directly by value for each
        // pair, unencoded, then .html. With version 1.0, [(id,5),(p,2)] gives
        // "-a2-pm2-v1.0-id5-p2.html". An empty list still gives "-a2-pm2-v1.0.html", while null
        // gives "".
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("-a2-pm2-v");
            sb.append(AHClientConfig.getInstance().getAhClientVersion());
            for (int i = 0; i < list.size(); i++) {

                NameValuePair data = list.get(i);
                sb.append("-" + data.getName());
                sb.append(data.getValue());
            }
            sb.append(".html");
            return sb.toString();
        }
        return "";
    }
    /* 专用 */
    public static String RegroupJsonParams_PM(List<NameValuePair> list) {
        // Same pattern with only -pm2 in front and .json at the end; an empty list gives
        // "-pm2.json".
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("-pm2");
            for (int i = 0; i < list.size(); i++) {
                NameValuePair data = list.get(i);
                sb.append("-" + data.getName());
                sb.append(data.getValue());
            }
            sb.append(".json");
            return sb.toString();
        }
        return "";
    }
    
    /* 专用 */
    public static String RegroupHtmlParams_KB(List<NameValuePair> list) {
        // No prefix at all; each pair becomes -namevalue, so [(id,5)] gives "-id5.json" and an
        // empty list gives ".json".
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                NameValuePair data = list.get(i);
                sb.append("-" + data.getName());
                sb.append(data.getValue());
            }
            sb.append(".json");
            return sb.toString();
        }
        return "";
    }

    /* 专用 */
    public static String PlatFormRegroupJsonParams(List<NameValuePair> list) {
        // Like RegroupJsonParams, but the prefix is written -pm2-a2-v before the version.
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("-pm2-a2-v");
            sb.append(AHClientConfig.getInstance().getAhClientVersion());
            for (int i = 0; i < list.size(); i++) {
                NameValuePair data = list.get(i);
                sb.append("-" + data.getName());
                sb.append(data.getValue());
            }
            sb.append(".json");
            return sb.toString();
        }
        return "";
    }

    /* 专用 */
    public static String RegroupHtmlParams_PM(List<NameValuePair> list) {
        // The .html counterpart of RegroupJsonParams_PM: [(id,5)] gives "-pm2-id5.html".
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("-pm2");
            for (int i = 0; i < list.size(); i++) {

                NameValuePair data = list.get(i);
                sb.append("-" + data.getName());
                sb.append(data.getValue());
            }
            sb.append(".html");
            return sb.toString();
        }
        return "";
    }

    public static String RegroupHtmlParamsNoAPmvInfo(List<NameValuePair> list) {
        // No prefix, .html suffix; an empty list gives ".html".
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {

                NameValuePair data = list.get(i);
                sb.append("-" + data.getName());
                sb.append(data.getValue());
            }
            sb.append(".html");
            return sb.toString();
        }
        return "";
    }

    /**
     * 重新组参数，获取url
     */
    public static String RegroupJsonParams(List<NameValuePair> list) {
        // Same as RegroupHtmlParams except the suffix is .json.
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("-a2-pm2-v");
            sb.append(AHClientConfig.getInstance().getAhClientVersion());
            for (int i = 0; i < list.size(); i++) {

                NameValuePair data = list.get(i);
                sb.append("-" + data.getName());
                sb.append(data.getValue());
            }
            sb.append(".json");
            return sb.toString();
        }
        return "";
    }
    
    public static String RegroupJsonParamsNoAPmvInfo(List<NameValuePair> list) {
        // No prefix, .json suffix; an empty list gives ".json".
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {

                NameValuePair data = list.get(i);
                sb.append("-" + data.getName());
                sb.append(data.getValue());
            }
            sb.append(".json");
            return sb.toString();
        }
        return "";
    }

    /**
     * Plain flag kept for callers; this class never reads it.
     */
    private boolean isDownloadRequest;

    public boolean isDownloadRequest() {
        return isDownloadRequest;
    }

    public void setDownloadRequest(boolean isDownloadRequest) {
        this.isDownloadRequest = isDownloadRequest;
    }

    /**
     * Appends a=2, pm=2 and v to a copy of the passed list before joining, so the caller's list is
     * left as it was and each call gives the same URL. A null list gives "". An empty list still
     * gives "?a=2&pm=2&v=" + client version. For example, [(id,5)] gives "?id=5&a=2&pm=2&v=" +
     * client version.
     */
    public static String concatParams(List<NameValuePair> params) {
        if (params == null) {
            return "";
        }
        params = new ArrayList<NameValuePair>(params);
        params.add(new BasicNameValuePair("a", "2"));
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            if (i == 0) {
                sb.append("?");
                try {
                    // The first pair is encoded with an explicit UTF-8, which Java always
                    // supports, so the catch only logs and never changes the output in practice.
                    sb.append(URLEncoder.encode(param.getName() == null ? ""
                            : param.getName(), "UTF-8") + "="
                            + URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                sb.append("&");
                // Later pairs use the one-argument URLEncoder.encode, which encodes with the
                // platform's default charset.
                sb.append(URLEncoder.encode(param.getName() == null ? "" : param.getName())
                         + "="
                         + URLEncoder.encode(param.getValue() == null ? "" : param.getValue()));
            }

        }
        return sb.toString();
    }

    public static String concatParams_PM(List<NameValuePair> params) {
        // Null or empty input returns "" before pm is added, so no lone "?pm=2" is produced.
        if (params == null || params.size() <= 0) {
            return "";
        }
        // Appends pm=2 to the list passed in, not to a copy, so the caller's list keeps the extra
        // entry. Calling twice on the same list emits pm=2 twice.
        params.add(new BasicNameValuePair("pm", "2"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            if (i == 0) {
                sb.append("?");
                try {
                    sb.append(URLEncoder.encode(param.getName() == null ? ""
                            : param.getName(), "UTF-8") + "="
                            + URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                sb.append("&");
                sb.append(URLEncoder.encode(param.getName() == null ? "" : param.getName())
                        + "="
                        + URLEncoder.encode(param.getValue() == null ? "" : param.getValue()));
            }

        }
        return sb.toString();
    }
    public static String concatParamsNoAPmvInfo(List<NameValuePair> params) {
        // Null or empty input gives "". Nothing is appended, so [(id,5)] gives "?id=5".
        if (params == null || params.size() <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            if (i == 0) {
                sb.append("?");
                try {
                    // Names and values are passed to URLEncoder unchecked, and URLEncoder throws
                    // NullPointerException on null, so each pair needs a non-null name and value.
                    sb.append(URLEncoder.encode(param.getName(), "UTF-8") + "="
                            + URLEncoder.encode(param.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                sb.append("&");
                sb.append(URLEncoder.encode(param.getName()) + "="
                        + URLEncoder.encode(param.getValue()));
            }

        }
        return sb.toString();
    }

    public static String concatParamsForSignUrl(List<NameValuePair> params) {
        if (params == null || params.size() <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            if (i == 0) {
                sb.append("?");
                // Nothing is encoded, and a null name or value is written as the text "null" by
                // string concatenation. [(t,123),(k,ab)] gives "?t=123&k=ab".
                sb.append(param.getName() + "="+param.getValue());
            } else {
                sb.append("&");
                sb.append(param.getName() + "="+param.getValue());
            }

        }
        return sb.toString();
    }

    public List<NameValuePair> getParamsSignUrl() {
        return paramsSignUrl;
    }

    public void setParamsSignUrl(List<NameValuePair> paramsSignUrl) {
        this.paramsSignUrl = paramsSignUrl;
    }

    public boolean isAppTimeStampSign() {
        return isAppTimeStampSign;
    }

    public void setAppTimeStampSign(boolean isAppTimeStampSign) {
        this.isAppTimeStampSign = isAppTimeStampSign;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String[] getFilePath() {
        return filePath;
    }

    public void setFilePath(String[] filePath) {
        this.filePath = filePath;
    }

    public Map<String, String> getMultiPartParams() {
        return multiPartParams;
    }

    public void setMultiPartParams(Map<String, String> multiPartParams) {
        this.multiPartParams = multiPartParams;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean isSign) {
        this.isSign = isSign;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public String getUrl() {
        // Without the flag this is the bare url; with it, the raw signing pairs follow. A null or
        // empty paramsSignUrl adds nothing, because concatParamsForSignUrl returns "".
        String urlParam = url;
        if (isAppTimeStampSign) {
            urlParam = url + concatParamsForSignUrl(paramsSignUrl);
        }
        return urlParam;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

}
