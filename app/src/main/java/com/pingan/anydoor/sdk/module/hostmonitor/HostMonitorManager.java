/*
 * Keeps two host lists used to police web views: a blacklist, where a matching URL host triggers a
 * block event, and a whitelist that decides whether a page may run privacy-sensitive features.
 * Each list is fetched from a server when the caller passes a timestamp that differs from the one
 * saved after the last successful save. The parsed hosts are encrypted into a database table and
 * also cached in a volatile field. Lookups read the cached field first and fall back to the table
 * when it is null or empty. Network callbacks and black and navigation checks run on the shared
 * thread pool, and their results go out as WebViewBusEvent posts on the EventBus.
 */
package com.pingan.anydoor.sdk.module.hostmonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.switches.SwitchManager;
import com.pingan.anydoor.sdk.common.db.DbCrypto;
import com.pingan.anydoor.sdk.common.db.DBManager2;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostMonitorManager {

    /**
     * Lazy-holder singleton: the JVM initialises this nested class, and so builds the instance, on
     * the first getInstance call, and class initialisation is thread-safe.
     */
    private static class InstanceHolder {
        static final HostMonitorManager INSTANCE = new HostMonitorManager();
    }

    public static HostMonitorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Set just before a blacklist request is sent and cleared in both callbacks, so updateHostList
     * skips new requests while one is in flight.
     */
    private volatile boolean blackRequesting = false;
    /**
     * In-memory copy of the blacklist; it is replaced whole on save and reloaded from
     * t_hostmonitor whenever it is null or empty at lookup time.
     */
    private volatile List<String> blackHostList = null;

    /**
     * Whitelist counterpart of blackHostList, backed by t_WhiteHostmonitor; it may also be cleared
     * in place when the server returns no hosts.
     */
    private volatile List<String> whiteHostList = null;
    private volatile boolean whiteRequesting = false;



    /**
     * Empty URLs return at once; otherwise the switch test, any table load and the matching all
     * run off the caller's thread. An event with code 157 carrying the URL and web view id is
     * posted only on a hit, and nothing is posted on a miss.
     */
    public void checkBlackUrl(final String url, final String webview) {
        if (TextUtils.isEmpty(url)) return;
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!needCheckHost()) {
                    Logger.d("ADHostMonitorManager", " checkBlackHostTask ifNeedCheckHost ＝ false");
                    return;
                }
                boolean isBlackUrl = isInBlackList(url);
                Logger.d("ADHostMonitorManager", " checkBlackHostTask isBlackUrl ＝ " + isBlackUrl  + " url = " + url);
                if (isBlackUrl) {
                    WebViewBusEvent webViewBusEvent = new WebViewBusEvent(157, url);
                    webViewBusEvent.setmWebview(webview);
                    EventBus.getDefault().post(webViewBusEvent);
                }
            }
        });
    }


    private boolean needCheckHost() {
        // Checking is on while switch 9 is not open, so opening that switch turns blacklist checks
        // off.
        return !SwitchManager.getInstance().isOpen(9);
    }

    private void saveBlackHostList(List<String> resultList, String updateTime) {
        // A null or empty server list returns before anything is written, so the old list, the
        // table and the saved timestamp stay as they were, and the next updateHostList with the
        // same timestamp requests again.
        if (resultList == null || resultList.isEmpty()) return;
        List<ContentValues> contentValues = new ArrayList<>();
        try {
            if (blackHostList == null) {
                blackHostList = new ArrayList<>();
            }
            // A fresh copy is assigned rather than filled in place, so a reader iterating the
            // previous list never sees it change.
            blackHostList = new ArrayList<>(resultList);
            for (String host : resultList) {
                if (!TextUtils.isEmpty(host)) {
                    ContentValues values = new ContentValues();
                    // Hosts are stored encrypted; loadBlackHostList decrypts them with
                    // DbCrypto.decrypt, so both sides must keep using the same helper.
                    values.put("host", DbCrypto.encrypt(host));
                    contentValues.add(values);
                }
            }
            if (!contentValues.isEmpty()) {
                DBManager2.getInstance().replaceTableValues(contentValues, "t_hostmonitor");
            }

            // The timestamp is written only after the rows are handed to the database. If anything
            // throws first, the catch below skips this line and the list is fetched again next
            // time.
            SharedPrefUtil2.put(PAAnydoorInternal.getInstance().getContext(), "hostListReq_Time",updateTime);
        } catch (Throwable e) {
            Logger.e("ADHostMonitorManager", "add2HostList出错:" + e.toString());
        }
    }


    /**
     * Returns null, not an empty list, for an empty table or any error, which callers treat as no
     * blacklist. Rows that decrypt to an empty string are dropped. The method is synchronized on
     * the manager, so it never runs at the same time as loadWhiteHostList.
     */
    private synchronized List<String> loadBlackHostList() {
        Cursor cursor = null;
        try {
            String SQL = "SELECT * FROM t_hostmonitor";
            cursor = DBManager2.getInstance().query(
                    SQL);
            if (cursor != null && cursor.getCount() > 0) {
                List<String> hostList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String host = cursor.getString(cursor.getColumnIndex("host"));
                    host = DbCrypto.decrypt(host);
                    if (!TextUtils.isEmpty(host)) {
                        hostList.add(host);
                    }
                }
                return hostList;
            }
        } catch (Exception e) {
            Logger.e("ADHostMonitorManager", "queryHostList出错:" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    private boolean containsWildcard(String pattern) {
        if(TextUtils.isEmpty(pattern)){return false;}
        // Only entries holding the two characters "*." count as wildcards; any other entry, even
        // one with a lone "*", is compared by exact equality in isInBlackList.
        return pattern.contains("*.");




    }

    /**
     * 将通配符转为正则表达式
     *
     * @param pattern 通配符模式
     * @return 正则表达式
     */
    private String wildcardToRegex(String pattern) {
        // Dots are escaped first, then each "*" becomes ".*", and "$" anchors the end; for example
        // "*.example.com" becomes ".*\.example\.com$".
        return pattern
                .replaceAll("\\.", "\\\\.")
                .replaceAll("\\*", ".\\*") .concat("$");
    }

    /**
     * 判断字符串是否匹配通配符模式
     *
     * @param str     输入字符串
     * @param pattern 通配符
     */
    private boolean matchesWildcard(String str, String pattern) {
        final Pattern regexpPatern = Pattern.compile(wildcardToRegex(pattern));
        // find() with only an end anchor means the host must end with the pattern's suffix, dot
        // included: "m.shop.example.com" matches "*.example.com", while "example.com" and
        // "x.badexample.com" do not.
        return regexpPatern.matcher(str).find();
    }


    private boolean isInBlackList(String checkHost) {
        if (TextUtils.isEmpty(checkHost)) {
            return false;
        }
        try {
            // The table is consulted only when the cache is missing or empty, so a list saved by
            // saveBlackHostList is used directly without touching the database.
            if (this.blackHostList == null || this.blackHostList.isEmpty()) {
                this.blackHostList = loadBlackHostList();
                if (this.blackHostList == null || this.blackHostList.isEmpty())
                    return false;
            }


            // A string that java.net.URL cannot parse throws here, is logged by the catch below,
            // and counts as not blacklisted. The host is compared as it appears in the URL, with
            // no case folding.
            URL checkHostUrl = new URL(checkHost);
            String urlHost = checkHostUrl.getHost();
            if (TextUtils.isEmpty(urlHost)) {
                return false;
            }

            for (String host : blackHostList) {
                if (containsWildcard(host)) {
                    if (matchesWildcard(urlHost, host)) {
                        return true;
                    }
                } else {
                    if (urlHost.equals(host)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e("ADHostMonitorManager", "isExistedInHost Error " + e.getMessage());
        }
        return false;
    }


    /**
     * Example: if "100" is saved under hostListReq_Time, calling with "100" does nothing, and
     * calling with "101" fetches the list. The saved value changes only after a non-empty list has
     * been saved.
     */
    public void updateHostList(String timestamp) {
        Logger.d("ADHostMonitorManager", "updatePlugins isRequesting = " + blackRequesting);
        if (blackRequesting) {
            return;
        }

        String lastRequestTime = SharedPrefUtil2.get(PAAnydoorInternal.getInstance().getContext(), "hostListReq_Time", "");
        Logger.d("ADHostMonitorManager", "updateHostList lastReqTime = " + lastRequestTime + " updateTime = " + timestamp);

        if (TextUtils.isEmpty(lastRequestTime) || !lastRequestTime.equals(timestamp)) {
            requestHostList(timestamp);
        }
    }

    private void requestHostList(final String timestamp) {

        // 组装http请求
        Map<String, String> requestParams = HttpConstants.getAnydoorInfoRequestParams();  //基础参数
        Logger.d("ADHostMonitorManager", "START UPDATE HOSTS ：" + timestamp);
        // Raised before sending; both onSuccess and onFailed clear it, so every finished request
        // releases the guard.
        blackRequesting = true;
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).getHostList(getBlackListUrl(), requestParams), new INetCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(final String response) {
                // The guard is lowered as soon as a response arrives, before the parse and save
                // that follow on the thread pool.
                blackRequesting = false;
                if (response != null) {
                    RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                List<String> resultList = parseHostList(response);
                                saveBlackHostList(resultList, timestamp);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                blackRequesting = false;
                Logger.d("ADHostMonitorManager", "UPDATE HOSTS FAILED" + msg);
            }
        });
    }


    /**
     * {"code": "0","message": "...","body": ["host1","host2"]}
     */
    private List<String> parseHostList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            JSONArray hosts = jsonObject.optJSONArray("body");
            String message = jsonObject.optString("message");
            if ("0".equals(code) && hosts != null) {
                List<String> resultList = new ArrayList<>();
                for (int i = 0; i < hosts.length(); i++) {
                    String host = hosts.optString(i);
                    if (!TextUtils.isEmpty(host)) {
                        resultList.add(host);
                    }
                }
                return resultList;
            }

        } catch (Exception e) {
            Logger.e("ADHostMonitorManager", "parseHostList Error " + e.getMessage());
        }
        return null;
    }

    private String getBlackListUrl() {
        // Only the environment value "prd" selects the production endpoint; every other value,
        // including null, selects the staging endpoint.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://maam.vendor.example/maam/blacklist/getBlackListURL.do";
        } else {
            return "https://maam-dmzstg2.vendor.example:9041/maam/blacklist/getBlackListURL.do";
        }
    }


    /**
     * Returns without work if either argument is null. Otherwise, on the pool, it posts an event
     * with code 159 carrying true when any block entry occurs as a substring of navigationPattern,
     * and false otherwise. No event is posted when the block list cannot be parsed.
     */
    public void checkNavigationPattern(final String navigationPattern, final String navigationBlockList, final String webviewId) {
        if (navigationPattern == null || navigationBlockList == null) return;
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] blockArray = parsePatternArray(navigationBlockList);
                    if (blockArray != null && blockArray.length > 0) {
                        boolean isCaptured = false;
                        for (String pattern : blockArray) {
                            if (pattern != null && navigationPattern.contains(pattern)) {
                                isCaptured = true;
                                break;
                            }
                        }
                        WebViewBusEvent webViewEvent = new WebViewBusEvent(159, isCaptured);
                        webViewEvent.setmWebview(webviewId);
                        EventBus.getDefault().post(webViewEvent);
                    }
                } catch (Exception e) {
                    Logger.e("ADHostMonitorManager", "execHitNavigationBarPattern Error " + e.getMessage());
                }
            }
        });

    }


    private String[] parsePatternArray(String patternArrayStr) {
        // Strings of length two or less, such as "[]", give null. All spaces are removed before
        // the bracket check, so "[ foo, bar ]" yields {"foo", "bar"}. Quotes are not removed, so
        // an entry like "\"foo\"" is matched with its quotes.
        if (!TextUtils.isEmpty(patternArrayStr) && patternArrayStr.length() > 2) {
            patternArrayStr = patternArrayStr.replaceAll(" ", "");
            if (patternArrayStr.startsWith("[") && patternArrayStr.endsWith("]")) {
                return patternArrayStr.substring(1, patternArrayStr.length() - 1).split(",");
            }
        }
        return null;
    }




    /**
     * 获取白名单
     */
    public void updateWhiteHostList(String timestamp) {
        Logger.d("ADHostMonitorManager", "updateWhiteHostList isRequesting = " + whiteRequesting);
        if (whiteRequesting) {
            return;
        }
        // Same timestamp rule as updateHostList, but with its own preference key and in-flight
        // flag, so the two lists update independently.
        String lastRequestTime = SharedPrefUtil2.get(PAAnydoorInternal.getInstance().getContext(), "whiteHostListReq_Time", "");
        Logger.d("ADHostMonitorManager", "updateWhiteHostList lastReqTime = " + lastRequestTime + " updateTime = " + timestamp);
        if (TextUtils.isEmpty(lastRequestTime) || !lastRequestTime.equals(timestamp)) {
            requestWhiteHostList(timestamp);
        }
    }

    private void requestWhiteHostList(final String timestamp) {
        // 组装http请求
        Map<String, String> requestParams = HttpConstants.getAnydoorInfoRequestParams();  //基础参数
        // This urlType parameter is the only difference from the blacklist request, since
        // getWhiteListUrl returns the same endpoints as getBlackListUrl.
        requestParams.put("urlType","1");
        Logger.d("ADHostMonitorManager", "START UPDATE white HOSTS ：" + timestamp);
        whiteRequesting = true;
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).getWhiteHostList(getWhiteListUrl(), requestParams), new INetCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(final String response) {
                whiteRequesting = false;
                if (response != null) {
                    RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                List<String> resultList = parseHostList(response);
                                saveWhiteHostList(resultList, timestamp);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                whiteRequesting = false;
                Logger.d("ADHostMonitorManager", "UPDATE HOSTS FAILED" + msg);
            }
        });
    }

    private String getWhiteListUrl(){
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://maam.vendor.example/maam/blacklist/getBlackListURL.do";
        } else {
            return "https://maam-dmzstg2.vendor.example:9041/maam/blacklist/getBlackListURL.do";
        }
    }

    private void saveWhiteHostList(List<String> resultList, String timestamp) {
        // Unlike the blacklist, an empty or unparsable response is treated as an empty whitelist.
        // The cache is cleared, the table dropped, and the timestamp saved, so the same timestamp
        // is not requested again and lookups then fail unless the fixed suffixes match.
        if (resultList == null || resultList.isEmpty()){

            if (null != whiteHostList){
                whiteHostList.clear();
            }
            DBManager2.getInstance().deleteTable("t_WhiteHostmonitor");
            SharedPrefUtil2.put(PAAnydoorInternal.getInstance().getContext(), "whiteHostListReq_Time", timestamp);
            return;
        };
        List<ContentValues> contentValues = new ArrayList<>();
        try {
            // The whitelist copy is swapped in whole here, as for the blacklist, so readers keep a
            // stable snapshot.
            if (whiteHostList == null) {
                whiteHostList = new ArrayList<>();
            }
            whiteHostList = new ArrayList<>(resultList);
            for (String host : resultList) {
                if (!TextUtils.isEmpty(host)) {
                    ContentValues values = new ContentValues();
                    values.put("host", DbCrypto.encrypt(host));
                    contentValues.add(values);
                }
            }
            if (!contentValues.isEmpty()) {
                DBManager2.getInstance().replaceTableValues(contentValues, "t_WhiteHostmonitor");
            }

            // As with the blacklist, the timestamp is saved only when no exception came first.
            SharedPrefUtil2.put(PAAnydoorInternal.getInstance().getContext(), "whiteHostListReq_Time",timestamp);
        } catch (Throwable e) {
            Logger.e("ADHostMonitorManager", "add2WhiteHostList出错:" + e.toString());
        }
    }

    /**
     * Fixed domain suffixes are accepted before any list is consulted, so they pass even with an
     * empty or unreadable table. Parse errors and empty hosts give false.
     */
    private boolean isInWhiteList(String checkHost) {
        if (TextUtils.isEmpty(checkHost)) {
            return false;
        }
        try {
            URL checkHostUrl = new URL(checkHost);
            String urlHost = checkHostUrl.getHost();
            if (TextUtils.isEmpty(urlHost)) {
                return false;
            }

            if (urlHost.endsWith(".vendor.example") || urlHost.endsWith(".vendor-cn.example")) return true;

            if (this.whiteHostList == null || this.whiteHostList.isEmpty()) {
                this.whiteHostList = loadWhiteHostList();
                if (this.whiteHostList == null || this.whiteHostList.isEmpty()) return false;
            }

            for (String host : whiteHostList) {
                // An entry matches the host itself or any subdomain. Example: entry "example.com"
                // accepts "example.com" and "a.example.com" but not "badexample.com". An entry
                // written as ".example.com" is used as the suffix directly and so does not match
                // the bare "example.com".
                if (urlHost.equals(host) || urlHost.endsWith(host.startsWith(".") ? host : "." + host)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger.e("ADHostMonitorManager", "isExistedInWhiteHostList Error " + e.getMessage());
        }
        return false;
    }


    /**
     * Same contract as loadBlackHostList: null for an empty table or on error, and rows that
     * decrypt to an empty string are skipped.
     */
    private synchronized List<String> loadWhiteHostList() {
        Cursor cursor = null;
        try {
            String SQL = "SELECT * FROM t_WhiteHostmonitor";
            cursor = DBManager2.getInstance().query(
                    SQL);
            if (cursor != null && cursor.getCount() > 0) {
                List<String> hostList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String host = cursor.getString(cursor.getColumnIndex("host"));
                    host = DbCrypto.decrypt(host);
                    if (!TextUtils.isEmpty(host)) {
                        hostList.add(host);
                    }
                }
                return hostList;
            }
        } catch (Exception e) {
            Logger.e("ADHostMonitorManager", "queryWhiteHostList出错:" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }



    /**
     * Runs on the caller's thread, so a whitelist table load can happen there. A null context or
     * empty URL gives false with no toast or event, and switch 21 being open allows everything
     * without a lookup.
     */
    public boolean checkPrivacyAllowed(Context context, String url,String webview) {
        if (null == context  || TextUtils.isEmpty(url)) return false;
        if (SwitchManager.getInstance().isOpen(21)) {
            Logger.d("ADHostMonitorManager", "checkExecPrivacy switch is opened...");
            return true;
        }


        if (isInWhiteList(url)) {
            Logger.d("ADHostMonitorManager", url + " checkExecPrivacy isExisted In List...");
            return true;
        }
        Logger.d("ADHostMonitorManager", url + " checkExecPrivacy isNotExisted in List...");
        // The toast and an event with code 163 carrying the URL and web view id are produced only
        // on a rejection that passed the null and empty checks above.
        ToastUtils.showMessage(PAAnydoorInternal.getInstance().getContext(), "域名未备案，存在安全风险");
        WebViewBusEvent webViewEvent = new WebViewBusEvent(163, url);
        webViewEvent.setmWebview(webview);
        EventBus.getDefault().post(webViewEvent);
        return false;
    }





}
