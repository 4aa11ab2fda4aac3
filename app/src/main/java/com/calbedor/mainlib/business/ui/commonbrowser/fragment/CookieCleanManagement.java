/*
 * Cleans and audits WebView cookies using rules kept in a private SharedPreferences file, one
 * entry per clean type. saveCookie serializes CookieEntity rules to JSON under the type's key. An
 * instance built for a type reads them back and, when run, applies the whitelist, blacklist or
 * cookie-from logic against the WebView CookieManager. Deleting a cookie means writing it again
 * with an empty value and a past expiry, then flushing, and each action is reported as an
 * analytics event with the domain and affected names. Cookie-from needs two runs with the same
 * tag: a start-phase run records absent names in a static map, and an end-phase run removes them
 * and reports those that now exist.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calbedor.commontools.java.UriUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.CookieEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: cookie管理描述(白名单、黑名单、来源管理)
 */
public class CookieCleanManagement implements Runnable {

    private static final String TAG = "CookieCleanManagement";

    /**
     * Name of the SharedPreferences file; the three clean-type constants below double as the keys
     * inside it.
     */
    private static final String COOKIE_NAME = "cookie_clean_management";

    /**
     * Clean-type values; each also names the preference key that holds that type's rules as JSON.
     */
    public static final String WHITE_LIST_COOKIE = "white_list";
    public static final String BLACK_LIST_COOKIE = "black_list";
    public static final String COOKIE_FROM_COOKIE = "cookie_from";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CLEAN_TYPE {
    }

    private String mCookieCleanType;
    private String mCookieFromUrl;
    private String mCookieFromTag;
    /**
     * Stays empty when no source URL is given, which makes the cookie-from start phase return
     * early.
     */
    private String mCookieFromDomain = "";
    /**
     * True selects the start-of-load recording phase of cookie-from, false the end-of-load
     * reporting phase.
     */
    private boolean mCookieFromIn = true;
    private List<CookieEntity> mCookieEntities;
    /**
     * The start phase fills this with entities trimmed to the names absent at load start; the end
     * phase replaces it with the list stored under the tag.
     */
    private List<CookieEntity> mCookieFromEntities;
    private CookieManager mCookieManager;

    /**
     * Static so that a start-phase run and a later end-phase run with the same tag can hand over
     * the pending names: the first puts an entry, the second removes it.
     */
    private static Map<String, List<CookieEntity>> mCookieFromEntitiesMap = new HashMap<>();

    /**
     * @param cookieCleanType       cookie清理类型
     * @param cookieFromUrl         cookie来源url
     * @param cookieFromIn          cookie来源 true：页面加载开始  false：页面加载结束
     * @param cookieFromTag         cookie来源标记
     */
    public CookieCleanManagement(String cookieCleanType, String cookieFromUrl,
                                 boolean cookieFromIn, String cookieFromTag) {
        mCookieCleanType = cookieCleanType;
        mCookieFromUrl = cookieFromUrl;
        if (!TextUtils.isEmpty(mCookieFromUrl)) {
            // Only the host of the URL is kept, for the suffix match against rule domains in the
            // cookie-from start phase.
            mCookieFromDomain = UriUtils.getHost(mCookieFromUrl);
        }
        mCookieFromIn = cookieFromIn;
        mCookieFromTag = cookieFromTag;
        mCookieEntities = readCookie();
        mCookieManager = CookieManager.getInstance();
    }

    /**
     * Dispatches on the clean type. Whitelist clears every ".calbedor.com.cn" cookie except small
     * whitelisted ones. Blacklist clears the listed names per domain. Cookie-from records (start
     * phase) or reports (end phase) cookies per source tag.
     */
    @Override
    public void run() {
        if (WHITE_LIST_COOKIE.equals(mCookieCleanType)) {
            // Rules are read again at run time, so a rule saved after construction is picked up.
            List<CookieEntity> cookieEntities = readCookie();
            if (cookieEntities == null || cookieEntities.isEmpty()) {
                return;
            }
            // 白名单只允许有一组
            CookieEntity cookies = cookieEntities.get(0);
            // Only the first entity is used; saveCookie stores a single object for this type and
            // readCookie wraps it in a one-element list.
            if (cookies == null || cookies.names == null) {
                return;
            }
            // 已配置的cookie名
            List<String> indexNames = new ArrayList<>();
            for (String cookieName : cookies.names) {
                indexNames.add(cookieName);
            }
            if (indexNames.isEmpty()) {
                return;
            }
            // A missing or non-positive maxSize disables cleaning entirely, since no cookie could
            // count as small enough.
            int maxSize = cookies.maxSize;
            if (maxSize <= 0) {
                return;
            }
            // 当前cookie value
            Map<String, String> currCookies = cookieMap(mCookieManager.getCookie(".calbedor.com.cn"));
            // All cookies visible for the shared parent domain; cookieMap has already dropped
            // empty and "null" values.
            if (currCookies == null || currCookies.isEmpty()) {
                return;
            }
            for (String indexName : indexNames) {
                int cookieSize = 0;
                try {
                    // Size is the UTF-8 byte count of "name=value"; e.g. "stockmessage=abc" is 16
                    // bytes and is kept when maxSize is 4096. A whitelisted cookie larger than
                    // maxSize stays in the map and is deleted with the rest.
                    String cookieData = new StringBuffer().append(indexName)
                            .append("=")
                            .append(currCookies.get(indexName)).toString();
                    cookieSize = cookieData.getBytes("UTF-8").length;
                    if (cookieSize <= maxSize) {
                        // 删除白名单
                        currCookies.remove(indexName);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
            }
            // An empty map means every current cookie was whitelisted and small enough, so nothing
            // is deleted and no event is sent.
            if (currCookies.isEmpty()) {
                return;
            }
            // 剩余需删除的cookie
            StringBuffer pvNames = new StringBuffer();
            // Builds the payload "cookieName=n,cookieValue=v,maxSize=s|" for each cookie to
            // delete, where maxSize carries that cookie's own byte size, not the configured limit.
            for (String name : currCookies.keySet()) {
                try {
                    String value = currCookies.get(name);
                    String cookieData = new StringBuffer().append(name)
                            .append("=")
                            .append(value).toString();
                    int cookieSize = cookieData.getBytes("UTF-8").length;
                    pvNames.append("cookieName=").append(name)
                            .append(",")
                            .append("cookieValue=").append(value)
                            .append(",")
                            .append("maxSize=").append(cookieSize)
                            .append("|");
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
            }
            // 清除剩余cookie
            clearCookies(".calbedor.com.cn", currCookies);
            uploadPV("special_event_cookie_white_click",".calbedor.com.cn", pvNames.toString());
        } else if (BLACK_LIST_COOKIE.equals(mCookieCleanType)) {
            List<CookieEntity> cookieEntities = readCookie();
            if (cookieEntities == null || cookieEntities.isEmpty()) {
                return;
            }
            Map<String, String> cookies;
            // Each rule is handled on its own domain, so one domain's deletions and event do not
            // depend on another's.
            for (CookieEntity entity : cookieEntities) {
                if (entity.names == null || entity.names.isEmpty()) {
                    continue;
                }
                cookies = cookieMap(mCookieManager.getCookie(entity.domain));
                if (cookies == null || cookies.isEmpty()) {
                    continue;
                }
                Map<String, String> delCookies = new HashMap<>();
                StringBuffer pvNames = new StringBuffer();
                for (String name : entity.names) {
                    if (!cookies.containsKey(name)) {
                        continue;
                    }
                    String value = cookies.get(name);
                    // Same empty and "null" filter as cookieMap, so only cookies with a real value
                    // are deleted and named.
                    if (TextUtils.isEmpty(value) || "null".equals(value) || "NULL".equals(value)) {
                        continue;
                    }
                    delCookies.put(name, value);
                    // 对cookie的name做处理
                    pvNames.append(name).append(",");
                }
                // Drops the trailing comma, e.g. "a,b," becomes "a,b".
                if (pvNames.length() > 0) {
                    pvNames.deleteCharAt(pvNames.length() - 1);
                }
                if (!delCookies.isEmpty()) {
                    clearCookies(entity.domain, delCookies);
                    uploadPV("special_event_cookie_black_click",entity.domain, String.valueOf(pvNames));
                }
            }
            // The blacklist preference is removed after the pass, so saved rules are applied once
            // until saveCookie stores them again, including rules whose cookies were absent.
            clearCookiePrefs(mCookieCleanType);
        } else if (COOKIE_FROM_COOKIE.equals(mCookieCleanType)) {
            if (mCookieFromIn) {
                // 页面由来源页面中加载
                if (TextUtils.isEmpty(mCookieFromDomain)) {
                    return;
                }
                if (TextUtils.isEmpty(mCookieFromTag)) {
                    return;
                }
                List<CookieEntity> cookieEntities = readCookie();
                if (cookieEntities == null || cookieEntities.isEmpty()) {
                    return;
                }
                if (mCookieFromEntities == null) {
                    mCookieFromEntities = new ArrayList<>();
                }
                Map<String, String> cookies;
                for (CookieEntity entity : cookieEntities) {
                    // 判断来源domain是否为目标的一部分 匹配来源的cookie
                    if (!mCookieFromDomain.endsWith(entity.domain)) {
                        continue;
                    }
                    if (entity.names == null || entity.names.isEmpty()) {
                        continue;
                    }
                    // A domain with no cookies yet becomes an empty map, so every configured name
                    // counts as absent.
                    cookies = cookieMap(mCookieManager.getCookie(entity.domain));
                    if (cookies == null) {
                        cookies = new HashMap<>();
                    }
                    // Copy of the names minus those already set; e.g. names [a, b] with a present
                    // leaves [b]. If all are present nothing new can appear, so the rule is
                    // skipped.
                    ArrayList<String> names = new ArrayList<>(entity.names);
                    for (String name : entity.names) {
                        if (!cookies.containsKey(name)) {
                            continue;
                        }
                        names.remove(name);
                    }
                    if (names.isEmpty()) {
                        continue;
                    }
                    // Overwrites the freshly parsed entity's names; the entity then travels
                    // through the static map to the end phase.
                    entity.names = names;
                    mCookieFromEntities.add(entity);
                }
                if (mCookieFromEntities.isEmpty()) {
                    return;
                }
                // Replaces any earlier pending list under the same tag.
                mCookieFromEntitiesMap.put(mCookieFromTag, mCookieFromEntities);
            } else {
                if (TextUtils.isEmpty(mCookieFromTag)) {
                    return;
                }
                // Remove rather than get, so each recorded start is reported by at most one
                // end-phase run.
                mCookieFromEntities = mCookieFromEntitiesMap.remove(mCookieFromTag);
                if (mCookieFromEntities == null || mCookieFromEntities.isEmpty()) {
                    return;
                }
                Map<String, String> cookies;
                for (CookieEntity entity : mCookieFromEntities) {
                    cookies = cookieMap(mCookieManager.getCookie(entity.domain));
                    if (cookies == null || cookies.isEmpty()) {
                        continue;
                    }
                    StringBuilder pvName = new StringBuilder();
                    // Reports pending names that now exist on the domain, that is, names set while
                    // the page loaded; continuing the example, [b] is reported as "b" if b now
                    // exists.
                    for (String name : entity.names) {
                        if (!cookies.containsKey(name)) {
                            continue;
                        }
                        pvName.append(name).append(",");
                    }
                    if (pvName.length() > 0) {
                        pvName.deleteCharAt(pvName.length() - 1);
                    }
                    if (pvName.length() > 0) {
                        uploadPV("special_event_cookie_from_click", entity.domain, String.valueOf(pvName));
                    }
                }
            }
        }
    }

    /**
     * 清理cookie
     *
     * @param deleteCookies 待清理的cookie
     */
    public void clearCookies(String url, Map<String, String> deleteCookies) {
        if (TextUtils.isEmpty(url)) {
            // url不能为空
            return;
        }
        if (deleteCookies == null || deleteCookies.isEmpty()) {
            // 清理cookie不能为空
            return;
        }
        for (String key : deleteCookies.keySet()) {
            long time = 1471228928; //cookie的过期时间,当设成过去的时间时该Cookie就会被删除
            Date date = new Date();
            // Expiry is the current time minus the constant in milliseconds, so the date lies in
            // the past and the WebView drops the cookie.
            date.setTime((System.currentTimeMillis() - time));
            // Day and month names must be English in a cookie Expires attribute, hence Locale.US;
            // zzz appends the zone name.
            DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            df.setTimeZone(TimeZone.getDefault());
            String timeStr = df.format(date);
            // An empty value with a past Expires replaces the cookie for url; e.g. key " sid"
            // yields "sid=; Expires=...".
            String remCookieValue = key.trim() + "=; Expires=" + timeStr;
            // Ensures the manager accepts the write that follows.
            mCookieManager.setAcceptCookie(true);
            mCookieManager.setCookie(url, remCookieValue);
            // Persisted after every key: flush on API 21 and later, CookieSyncManager sync on
            // older versions, which lack flush.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mCookieManager.flush();
            } else {
                CookieSyncManager.createInstance(AHBaseApplication.getContext());
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Sends one analytics event; the url entry is added only when a source URL was given.
     */
    private void uploadPV(String event,String domain, String pvName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("domain", domain);
        map.put("names", pvName);
        if (!TextUtils.isEmpty(mCookieFromUrl)) {
            map.put("url", mCookieFromUrl);
        }
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), event, null, map);
    }

    /**
     * 白名单：
     * {
     * "domain":"calbedor.com.cn",
     * "names":["stockmessage","atom-visitor-id"],
     * "maxSize":4096
     * }
     * <p>
     * 黑名单：
     * [{
     * "domain":"calbedor.com.cn",
     * "names":["stockmessage","atom-visitor-id"]
     * },
     * {
     * "domain":"m.calbedor.com.cn",
     * "names":["cookie001","cookie002"]
     * },
     * {
     * "domain":"cont.calbedor.com.cn",
     * "names":["cookie003","cookie004"]
     * }]
     */
    public static void saveCookie(String cleanType, ArrayList<CookieEntity> entities) {
        // Whitelist stores only the first entity as a bare JSON object; later entities are
        // ignored.
        if (WHITE_LIST_COOKIE.equals(cleanType) && entities != null && !entities.isEmpty()) {
            // 白名单只允许有一组
            String content = entities.get(0).getJSONString();
            saveCookiePrefs(cleanType, content);
        }
        if (BLACK_LIST_COOKIE.equals(cleanType) && entities != null && !entities.isEmpty()) {
            // Blacklist and cookie-from store a JSON array of each entity's JSON, e.g. two rules
            // give "[{...},{...}]". Unknown types or empty lists write nothing.
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (CookieEntity entity : entities) {
                sb.append(entity.getJSONString());
                sb.append(",");
            }
            // Removes the last comma; the length exceeds 1 whenever at least one entity was
            // appended.
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
            saveCookiePrefs(cleanType, sb.toString());
        }
        if (COOKIE_FROM_COOKIE.equals(cleanType) && entities != null && !entities.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (CookieEntity entity : entities) {
                sb.append(entity.getJSONString());
                sb.append(",");
            }
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
            saveCookiePrefs(cleanType, sb.toString());
        }
    }

    /**
     * Returns null when the type matches no constant or nothing is stored; otherwise a list parsed
     * from that type's key. Whitelist content is one object, wrapped into a single-element list.
     */
    private List<CookieEntity> readCookie() {
        List<CookieEntity> result = null;
        if (WHITE_LIST_COOKIE.equals(mCookieCleanType)) {
            String content = readCookiePrefs(WHITE_LIST_COOKIE, null);
            if (!TextUtils.isEmpty(content)) {
                result = new ArrayList<>();
                result.add(parseCookieEntity(content));
            }
        }
        if (BLACK_LIST_COOKIE.equals(mCookieCleanType)) {
            String content = readCookiePrefs(mCookieCleanType, null);
            if (!TextUtils.isEmpty(content)) {
                result = new ArrayList<>();
                result.addAll(parseCookieEntities(content));
            }
        }
        if (COOKIE_FROM_COOKIE.equals(mCookieCleanType)) {
            String content = readCookiePrefs(mCookieCleanType, null);
            if (!TextUtils.isEmpty(content)) {
                result = new ArrayList<>();
                result.addAll(parseCookieEntities(content));
            }
        }
        return result;
    }

    /**
     * commit writes synchronously, so the value is stored before the call returns and the next
     * read sees it.
     */
    private static void saveCookiePrefs(String key, String data) {
        SharedPreferences preferences = PluginContext.getInstance().getContext()
                .getSharedPreferences(COOKIE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * Public so callers can drop a type's rules; run uses it to consume the blacklist after
     * applying it.
     */
    public static void clearCookiePrefs(String key) {
        SharedPreferences preferences = PluginContext.getInstance().getContext()
                .getSharedPreferences(COOKIE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    private static String readCookiePrefs(String key, String defaultValue) {
        SharedPreferences preferences = PluginContext.getInstance().getContext()
                .getSharedPreferences(COOKIE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Parses a cookie string such as "a=1; b=2" into {a=1, b=2}, trimming names and values.
     * Returns null for empty input. Entries whose value is empty or the text "null"/"NULL" are
     * left out, so callers treat those cookies as absent.
     */
    private Map<String, String> cookieMap(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        String[] splitCookies = cookie.split(";");
        if (splitCookies == null || splitCookies.length == 0) {
            return null;
        }
        Map<String, String> cookies = new HashMap<>();
        for (String splitCookie : splitCookies) {
            String[] splitStr = splitCookie.split("=");
            int length = splitStr.length;
            if (length <= 0) {
                continue;
            }
            String key = splitStr[0].trim();
            String value = null;
            if (length == 2) {
                value = splitStr[1].trim();
            }
            if (TextUtils.isEmpty(value) || "null".equals(value) || "NULL".equals(value)) {
                continue;
            }
            cookies.put(key, value);
        }
        return cookies;
    }

    /**
     * Whitelist form is one JSON object; malformed text is logged and yields null.
     */
    private CookieEntity parseCookieEntity(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                return parseCookieEntity(jsonObject);
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
        }
        return null;
    }

    /**
     * Array form used by blacklist and cookie-from; a malformed array is logged and null is
     * returned.
     */
    private List<CookieEntity> parseCookieEntities(String content) {
        try {
            JSONArray jsonArray = new JSONArray(content);
            List<CookieEntity> entities = new ArrayList<>();
            CookieEntity entity;
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                entity = parseCookieEntity(jsonArray.getJSONObject(i));
                entities.add(entity);
            }
            return entities;
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
        }
        return null;
    }

    /**
     * Keys missing from the object leave that field as CookieEntity initializes it; a value of the
     * wrong JSON type is logged and the whole entity becomes null.
     */
    private CookieEntity parseCookieEntity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            CookieEntity entity = new CookieEntity();
            if (jsonObject.has("domain")) {
                entity.domain = jsonObject.getString("domain");
            }
            if (jsonObject.has("names")) {
                JSONArray array = jsonObject.getJSONArray("names");
                int length = array.length();
                entity.names = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    entity.names.add(array.getString(i));
                }
            }
            if (jsonObject.has("maxSize")) {
                entity.maxSize = jsonObject.getInt("maxSize");
            }
            return entity;
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
        }
        return null;
    }
}
