/*
 * Rewrites request URLs between https and http per host. A fixed table of paired http/https hosts,
 * parsed once when the class loads, drives the deprecated getCurrentUrl switch. The API and H5
 * host lists, filled through setAPIList and setH5List, decide which https URLs getCurAPIUrl and
 * getCurH5Url rebuild as http. The single instance is created in the static block, and the lists
 * only grow, so each result depends on which hosts were added before that call.
 */
package com.calbedor.mainlib.common.util;

import android.text.TextUtils;

import com.calbedor.ahwebdegrade.RetryConnectionMonitor;
import com.calbedor.mainlib.business.db.SpHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHttpsManager {
    private static final String KEY_USE_HTTPS = "use_https";

    private static HttpHttpsManager sHttpHttpsManager = null;

    private Map<String, HttpHttpsConfig> mHttpHttpsConfigs = new HashMap<String, HttpHttpsConfig>();

    /**
     * Each entry is an http URL and an https URL joined by a semicolon; initHttpHttpsConfig parses
     * them, and both hosts of one entry point to one shared config.
     */
    private static List<String> sInitHttpHttpsMap = new ArrayList<String>();

    /**
     * Defaults to true, is changed only by setH5UseHttps()/setH5UseHttp() and read only by
     * isH5UseHttps(); it lives in memory and is not written to SpHelper.
     */
    private boolean mIsH5UseHttps = true;  // 是否h5使用https


    private List<String> mAPIList; // api降级host列表
    private List<String> mH5List; // h5降级host列表

    private static final String TAG = "HttpHttpsManager";

    static {
        sInitHttpHttpsMap.add("http://news.app.example;https://news.app.example");
        sInitHttpHttpsMap.add("http://newsnc.app.example;https://newsnc.app.example");
        sInitHttpHttpsMap.add("http://cont.app.example;https://cont.app.example");
        // The instance must be built after the table above is filled, because the constructor
        // reads it; moving this line above the add calls would leave mHttpHttpsConfigs empty.
        sHttpHttpsManager = new HttpHttpsManager();
    }

    private HttpHttpsManager() {
        mAPIList= new ArrayList<>();
        mH5List= new ArrayList<>();
        init();
    }

    public static HttpHttpsManager getInstance() {
        return sHttpHttpsManager;
    }

    private void init() {
        initHttpHttpsConfigs();
    }

    private void initHttpHttpsConfigs() {
        for (String s : sInitHttpHttpsMap) {
            initHttpHttpsConfig(s);
        }
    }

    private void initHttpHttpsConfig(String s) {
        try {
            HttpHttpsConfig config = new HttpHttpsConfig();
            String[] ss = s.split(";");
            String httpHost = null;
            String httpsHost = null;
            for (String url : ss) {
                URI uri = new URI(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                int port = uri.getPort();
                if ("http".equals(uri.getScheme())) {
                    httpHost = host;
                    config.setHttpHost(httpHost);
                    config.setHttpPort(port);
                } else if ("https".equals(scheme)) {
                    httpsHost = host;
                    config.setHttpsHost(httpsHost);
                    config.setHttpsPort(port);
                }
            }
            // The config is keyed by both hosts, so a lookup by either scheme's host finds it; a
            // parse error anywhere in the entry is logged and the whole entry is skipped.
            mHttpHttpsConfigs.put(httpHost, config);
            mHttpHttpsConfigs.put(httpsHost, config);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * 根据配置返回相应的HTTP或HTTPS
     */
    @Deprecated
    public String getCurrentUrl(String url) {
        try {
            URI uri = new URI(url);
            // isUseHttps() returns true unconditionally, so only http URLs reach the rewrite
            // below, and of those only hosts from the fixed table are changed.
            boolean useHttps = isUseHttps();
            String scheme = uri.getScheme();
            // 当用httpmode时，并且是http请求，ignore
            // 当用httpsmode时，并且是https请求，ignore
            if (("http".equals(scheme) && !useHttps)
                    || ("https".equals(scheme) && useHttps)) {
                return url;
            }
            HttpHttpsConfig config = mHttpHttpsConfigs.get(uri.getHost());
            if (config != null) {
                url = useHttps ? new URI("https", uri.getUserInfo(),
                        config.getHttpsHost(), config.getHttpsPort(),
                        uri.getPath(), uri.getQuery(), uri.getFragment()).toURL().toString() :
                        new URI("http", uri.getUserInfo(),
                                config.getHttpHost(), config.getHttpPort(),
                                uri.getPath(), uri.getQuery(),
                                uri.getFragment()).toURL().toString();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
        return url;
    }


    /**
     * h5是否使用https（开关）
     * @return
     */
    public boolean isH5UseHttps(){
        return mIsH5UseHttps;
    }

    /**
     * http/https切换
     * @param useHttps
     */
    private void setUseHttps(boolean useHttps) {
        // Stores the flag in SpHelper under KEY_USE_HTTPS; the public setUseHttps() and
        // setUseHttp() wrappers are its only callers.
        SpHelper.commitBoolean(KEY_USE_HTTPS, useHttps);
    }


    /**
     * h5 http/https
     * @param isUseHttps
     */
    private void setH5UseHttps(boolean isUseHttps) {
        this.mIsH5UseHttps = isUseHttps;
    }

    @Deprecated
    public boolean isUseHttps() {
        return true;
    }

    @Deprecated
    public void setUseHttps() {
        setUseHttps(true);
    }

    public void setH5UseHttps(){ setH5UseHttps(true); }

    @Deprecated
    public void setUseHttp() {
        setUseHttps(false);
    }

    public void setH5UseHttp() {
        setH5UseHttps(false);
    }


    public void setAPIList(List<String> list) {
        // Appends rather than replaces, so repeated calls add up and keep duplicates; a null list
        // makes addAll throw NullPointerException.
        mAPIList.addAll(list);
    }

    public void setH5List(List<String> list) {
        mH5List.addAll(list);
    }

    /**
     * 完整域名网络降级
     * @param url
     * @return
     */
    public String getCurAPIUrl(String url) {
        try {
            URI uri = new URI(url);
            // Only an https URL whose host is in mAPIList is rewritten; other schemes, plain http
            // and unlisted hosts come back as passed in.
            if(!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                return url;
            }
            if("http".equals(uri.getScheme())) {
                return url;
            }
            if(!mAPIList.contains(uri.getHost())) {
                return url;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("http");
            builder.append(":");
            builder.append("//");
            String rawUserInfo = uri.getRawUserInfo();
            if(!TextUtils.isEmpty(rawUserInfo)) {
                builder.append(rawUserInfo);
                builder.append("@");
            }
            builder.append(uri.getHost());
            int port = uri.getPort();
            if(port != -1) {
                builder.append(":");
                builder.append(port);
            }
            builder.append( uri.getRawPath());
            String rawQuery = uri.getRawQuery();
            if(!TextUtils.isEmpty(rawQuery)) {
                builder.append("?");
                builder.append(rawQuery);
            }
            String rawFragment = uri.getRawFragment();
            if(!TextUtils.isEmpty(rawFragment)) {
                builder.append("#");
                builder.append(rawFragment);
            }
            return builder.toString();
        } catch (Exception e) {
        }
        // A URL that fails to parse is returned unchanged, without logging.
        return url;
    }

    /**
     * 按给定的降级域名（为空时按url的host）判断，命中降级列表时返回降级URL
     * @param url
     * @return
     */
    public String getCurAPIUrl(String url, String h) {
        try {
            URI uri = new URI(url);
            if(!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                return url;
            }

            if("http".equals(uri.getScheme())) {
                return url;
            }
            if(TextUtils.isEmpty(h) && !mAPIList.contains(uri.getHost())) {
                return url;
            } else if(!TextUtils.isEmpty(h) && !mAPIList.contains(h)) {
                return url;
            }

            StringBuilder builder = new StringBuilder();
            builder.append("http");
            builder.append(":");
            builder.append("//");
            String rawUserInfo = uri.getRawUserInfo();
            if(!TextUtils.isEmpty(rawUserInfo)) {
                builder.append(rawUserInfo);
                builder.append("@");
            }
            builder.append(uri.getHost());
            int port = uri.getPort();
            if(port != -1) {
                builder.append(":");
                builder.append(port);
            }
            builder.append( uri.getRawPath());
            String rawQuery = uri.getRawQuery();
            if(!TextUtils.isEmpty(rawQuery)) {
                builder.append("?");
                builder.append(rawQuery);
            }
            String rawFragment = uri.getRawFragment();
            if(!TextUtils.isEmpty(rawFragment)) {
                builder.append("#");
                builder.append(rawFragment);
            }
            return builder.toString();
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 完整域名网络降级
     * @param url
     * @return
     */
    public String getCurH5Url(String url) {
        try {
            URI uri = new URI(url);
            // While RetryConnectionMonitor.degrade is set, its hostCache decides which hosts are
            // rewritten and mH5List is ignored; otherwise mH5List decides.
            if(RetryConnectionMonitor.degrade) {
                if(RetryConnectionMonitor.hostCache.contains(uri.getHost())) {
                    return getDegradeUrl(uri);
                } else {
                    return url;
                }
            } else {
                if(mH5List.contains(uri.getHost())) {
                    return getDegradeUrl(uri);
                } else {
                    // An unlisted host returns the parsed URI's string form rather than the input
                    // string.
                    return uri.toString();
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    public String getDegradeUrl(URI uri) {
        // Same https-to-http rebuild as getCurAPIUrl but with no host check, so the caller decides
        // whether the host qualifies; any other scheme is returned as uri.toString().
        if(!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return uri.toString();
        }
        if("http".equals(uri.getScheme())) {
            return uri.toString();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("http");
        builder.append(":");
        builder.append("//");
        String rawUserInfo = uri.getRawUserInfo();
        if(!TextUtils.isEmpty(rawUserInfo)) {
            builder.append(rawUserInfo);
            builder.append("@");
        }
        builder.append(uri.getHost());
        int port = uri.getPort();
        if(port != -1) {
            builder.append(":");
            builder.append(port);
        }
        builder.append(uri.getRawPath());
        String rawQuery = uri.getRawQuery();
        if(!TextUtils.isEmpty(rawQuery)) {
            builder.append("?");
            builder.append(rawQuery);
        }
        String rawFragment = uri.getRawFragment();
        if(!TextUtils.isEmpty(rawFragment)) {
            builder.append("#");
            builder.append(rawFragment);
        }
        return builder.toString();
    }

    /**
     * host是否在api或h5降级列表中
     * @param host
     * @return
     */
    public boolean isCurAPIHostUseHttp(String host) {
        // True when the host is in either list; RetryConnectionMonitor.hostCache is not consulted
        // here.
        if(mAPIList.contains(host)) {
            return true;
        }
        if(mH5List.contains(host)) {
            return true;
        }
        return false;
    }

    /**
     * One host pair from the fixed table, where a port of -1 means the source URL named none; as a
     * non-static inner class, each instance is tied to the enclosing manager.
     */
    private class HttpHttpsConfig {
        private String httpHost;
        private int httpPort;
        private String httpsHost;
        private int httpsPort;

        public String getHttpHost() {
            return httpHost;
        }

        public void setHttpHost(String httpHost) {
            this.httpHost = httpHost;
        }

        public int getHttpPort() {
            return httpPort;
        }

        public void setHttpPort(int httpPort) {
            this.httpPort = httpPort;
        }

        public String getHttpsHost() {
            return httpsHost;
        }

        public void setHttpsHost(String httpsHost) {
            this.httpsHost = httpsHost;
        }

        public int getHttpsPort() {
            return httpsPort;
        }

        public void setHttpsPort(int httpsPort) {
            this.httpsPort = httpsPort;
        }
    }

    @Deprecated
    public String getCurrentH5Url(String url) {
        // Returns the input untouched, with no https or downgrade logic.
        return url;
    }
}
