/*
 * Describes one mini-program as loaded from a JSON descriptor, and decides which URLs it may
 * reach. fromJson copies each top-level key into a string field, then derives the allow-domain
 * list, the three menu lists and the static resource bundles from JSON text held in some of those
 * fields. toJsonString writes only the raw strings back under the same keys, so the parsed lists
 * are not stored and are rebuilt by each fromJson. isAllowedDomain reads the derived allowDomains
 * list, so fromJson must have run first. The run-mode checks compare runMode with exact,
 * case-sensitive literals.
 */
package com.pingan.mini.base.model;

import android.net.Uri;
import android.text.TextUtils;

import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.JsonBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序信息描述模型
 */
public class MinaInfo implements JsonBean<MinaInfo>, Serializable {

    public String appVersion;     //小程序版本号
    public String appName;        //小程序名称
    public String appId;          //小程序appId
    public String appBundleMd5;   //小程序包md5
    public String appBundleUrl;   //小程序下载地址
    public String sign;           //签名
    public String appUpdateTime;  //小程序更新时间戳
    public String appIcon;        //小程序图标
    public String appDirMd5;   //小程序解压后的md5值
    public String runMode; //运行模式：RYM、local、URL、H5
    /**
     * Raw JSON array text; fromJson parses it into allowDomains, and toJsonString writes this text
     * rather than the parsed list.
     */
    public String allowDomainsJson; // 白名单域名列表
    public String appForceUpdate; // 是否强制更新。
    public String appLoginType; // 用户登录权限
    public String appBuName; // 小程序所属BU
    public AppLandingPage landingPage = new AppLandingPage(); // 落地页
    public AppPages appPages = new AppPages(); // 页面(about, feedback)
    /**
     * Raw JSON object text from which parseMenus builds tabBarMenus, moreMenus and menus.
     */
    public String appMenusJson;         //小程序菜单配置
    public String appHistoryEnabled;   // 控制历史记录功能
    /**
     * Raw JSON object text that parseStaticResource turns into staticResource.
     */
    public String appResourcesJson; // 静态资源包
    public String appResourceEnabled; // 静态资源功能开关

    /**
     * Null until fromJson succeeds, and also null when allowDomainsJson is empty or not a JSON
     * array.
     */
    public List<AllowDomain> allowDomains; //白名单域名
    /**
     * Each menu list stays null when its JSON array is absent or empty, so callers must check for
     * null.
     */
    public List<Menu> tabBarMenus; // 底栏菜单
    public List<Menu> menus;   //小程序右上角菜单如“添加收藏”列表
    public List<Menu> moreMenus; // "更多"弹窗中的菜单
    public String description; // 小程序简介
    public String openReportFlag; // "1"时打开小程序后上报
    public boolean enabled;
    /**
     * Never null after a successful fromJson, because parseStaticResource always returns an
     * object, though its fields may be null.
     */
    public StaticResource staticResource; //解析后的静态资源包

    /**
     * One whitelist entry: a URL passes when the requested domainType equals this entry's and the
     * URL matches either an exact entry or a wildcard pattern.
     */
    static public class AllowDomain implements Serializable {
        public String appId;     //小程序的appId
        public String domainType;   // 域名类型
        /**
         * Entries that had no '*', sorted in natural string order by parseAllowDomains.
         */
        public List<String> domains; // 精确匹配的白名单域名列表
        /**
         * Anchored regular expressions built by toWildcardRegex from entries that contained '*'.
         */
        public List<String> regexDomains; // 需要使用正则表达式的白名单域名列表

        @Override
        public String toString() {
            return "AllowDomain{" +
                    "appId='" + appId + '\'' +
                    ", domainType='" + domainType + '\'' +
                    ", domains=" + domains +
                    ", regexDomains=" + regexDomains +
                    '}';
        }
    }

    static public class AppLandingPage implements Serializable {
        public String icon;
        public String template;

        /**
         * Reads keys icon and tpl; empty or unparsable input leaves the current values unchanged
         * instead of clearing them.
         */
        public void loadFromJson(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    this.icon = jsonObject.optString("icon");
                    this.template = jsonObject.optString("tpl");
                } catch (Exception ex) {

                }
            }
        }

        /**
         * Writes the same icon and tpl keys that loadFromJson reads, so toJsonString and fromJson
         * round-trip the landing page; org.json drops a key whose value is null.
         */
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("icon", icon);
                jsonObject.put("tpl", template);
            } catch (Exception ex) {

            }
            return jsonObject.toString();
        }

        /**
         * Replaces every {{appChannelName}} and {{appName}} placeholder; e.g. template
         * "{{appName}} on {{appChannelName}}" with ("X", "Y") gives "Y on X". An empty or null
         * template yields an empty string.
         */
        public String formatTemplate(String channelName, String mainBodyName) {
            if (TextUtils.isEmpty(template)) return "";
            String _html = template.replaceAll("\\{\\{appChannelName\\}\\}", channelName)
                    .replaceAll("\\{\\{appName\\}\\}", mainBodyName);
            return _html;
        }
    }

    static public class AppPages implements Serializable {
        public String aboutPage;
        public String feedbackPage;

        /**
         * Reads PAGE_ABOUT and PAGE_FEEDBACK; a missing key becomes an empty string through
         * optString, while empty or invalid input keeps the previous values.
         */
        public void loadFromJson(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    this.aboutPage = jsonObject.optString("PAGE_ABOUT");
                    this.feedbackPage = jsonObject.optString("PAGE_FEEDBACK");
                } catch (Exception ex) {

                }
            }
        }

        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("PAGE_ABOUT", this.aboutPage);
                jsonObject.put("PAGE_FEEDBACK", this.feedbackPage);
            } catch (Exception ex) {

            }
            return jsonObject.toString();
        }
    }

    /**
     * Non-static inner class, so every menu holds a reference to its MinaInfo and is created from
     * instance code such as parseMenus; serializing a menu therefore also serializes that
     * MinaInfo.
     */
    public class Menu implements Serializable {

        public String text;
        public String icon;
        public String action;
        public String params;

        public Menu(String text, String icon, String action, String params) {
            this.text = text;
            this.icon = icon;
            this.action = action;
            this.params = params;
        }
    }

    /**
     * One downloadable resource package; parseStaticResource requires all three keys for each
     * bundle.
     */
    public static class ResourceBundle implements Serializable {
        public String url;
        public String md5;
        public String dirMd5;
    }

    public static class StaticResource implements Serializable {
        public String prefix; // 前缀路径
        public List<ResourceBundle> bundles; // bundle路径
    }

    public boolean isLocal() {
        return "local".equals(runMode);
    }

    public boolean isRym() {
        return "RYM".equals(runMode);
    }

    public boolean isUrl() {
        return "URL".equals(runMode);
    }

    /** A mini-program shown in a panel over the host (run mode PANEL). */
    public boolean isPanelType() {
        return "PANEL".equals(runMode);
    }

    /** A mini-program with a tab bar. */
    public boolean isTabType() {
        // True only after parseMenus found a non-empty tab-bar array in appMenusJson.
        return tabBarMenus != null && !tabBarMenus.isEmpty();
    }
    /**
     * 将对象转成json字符串
     */
    public String toJsonString() {
        // Returns null if building the object throws. Some field and key names differ (description
        // as appDesc, allowDomainsJson as allowDomains, landingPage as appLandingPage); fromJson
        // reads these same keys back.
        String jsonStr = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appVersion", appVersion)
                    .put("appName", appName)
                    .put("appBundleMd5", appBundleMd5)
                    .put("appBundleUrl", appBundleUrl)
                    .put("appUpdateTime", appUpdateTime)
                    .put("appId", appId)
                    .put("sign", sign)
                    .put("appIcon", appIcon)
                    .put("appDirMd5", appDirMd5)
                    .put("runMode", runMode)
                    .put("allowDomains", allowDomainsJson)
                    .put("appForceUpdate", appForceUpdate)
                    .put("appLoginType", appLoginType)
                    .put("appBuName", appBuName)
                    .put("appLandingPage", landingPage.toString())
                    .put("appPages", appPages.toString())
                    .put("appMenus", appMenusJson)
                    .put("appHistoryEnabled", appHistoryEnabled)
                    .put("appResources", appResourcesJson)
                    .put("appResourceEnabled", appResourceEnabled)
                    .put("appDesc", description)
                    .put("openReportFlag", openReportFlag);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {

        }
        return jsonStr;
    }

    @Override
    public MinaInfo fromJson(String json) {
        // Returns this on success and null on failure; minaInfo stays null if any step in the try
        // throws.
        MinaInfo minaInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The first ten keys are required: getString throws when one is missing, the method
            // returns null, and fields already assigned keep their new values. The remaining keys
            // use optString, which yields an empty string when absent.
            appVersion = jsonObject.getString("appVersion");
            appName = jsonObject.getString("appName");
            appId = jsonObject.getString("appId");
            appBundleMd5 = jsonObject.getString("appBundleMd5");
            appBundleUrl = jsonObject.getString("appBundleUrl");
            sign = jsonObject.getString("sign");
            appUpdateTime = jsonObject.getString("appUpdateTime");
            appIcon = jsonObject.getString("appIcon");
            appDirMd5 = jsonObject.getString("appDirMd5");
            runMode = jsonObject.getString("runMode");
            appForceUpdate = jsonObject.optString("appForceUpdate");
            appLoginType = jsonObject.optString("appLoginType");
            allowDomainsJson = jsonObject.optString("allowDomains");
            appBuName = jsonObject.optString("appBuName");
            landingPage.loadFromJson(jsonObject.optString("appLandingPage"));
            appPages.loadFromJson(jsonObject.optString("appPages"));
            appMenusJson = jsonObject.optString("appMenus");
            appHistoryEnabled = jsonObject.optString("appHistoryEnabled");
            appResourcesJson = jsonObject.optString("appResources");
            appResourceEnabled = jsonObject.optString("appResourceEnabled");
            description = jsonObject.optString("appDesc");
            openReportFlag = jsonObject.optString("openReportFlag");
            minaInfo = this;
        } catch (Exception e) {

        }

        // The derived structures are rebuilt only after every required key was read; a failed
        // parse leaves them as they were.
        if (minaInfo != null) {
            allowDomains = parseAllowDomains(allowDomainsJson);
            // parseMenus reads the appMenusJson field set in the try block, so it must run after
            // it.
            parseMenus();
            staticResource = parseStaticResource(appResourcesJson);
        }
        return minaInfo;
    }

    /**
     * 是否是H5小程序
     *
     * @return true 是H5小程序；否则不是H5小程序
     */
    public boolean isH5() {
        return "H5".equals(runMode);
    }

    /**
     * 是否含有“添加收藏”菜单
     *
     * @return 含有返回true，否则返回false
     */
    public boolean hasAddFavoritesMenu() {
        // Only the tab-bar menus are searched; the top-right and "more" menus are not consulted.
        if (tabBarMenus != null && !tabBarMenus.isEmpty()) {
            for (Menu menu : tabBarMenus) {
                if (menu != null && "ADD_FAVORITES_108".equals(menu.action)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 判断域名是否匹配
    public boolean isAllowedDomain(String url, String domainType) {
        // 如果模块未开启域名校验,直接返回true
        if(!PAMiniConfigManager.getInstance().getMiniConfig().domainVerify){
            // Both early exits come before the argument checks, so with verification off or in
            // local mode even a null or empty url is allowed.
            return true;
        }

        // 本地模式的域名都允许
        if(isLocal()){
            return true;
        }

        // Past the bypasses, a missing url or domainType always fails.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domainType)) return false;

        Uri url_ = Uri.parse(url);

        // 未获取到白名单表,则直接返回false
        if(allowDomains == null || allowDomains.isEmpty()){
            // A null list means fromJson has not run or allowDomainsJson was empty or invalid;
            // every URL is then refused.
            return false;
        }
        // Entries are tried in list order; several may share a domainType, and the method returns
        // at the first entry that matches.
        for (int i = 0; i < allowDomains.size(); i++) {
            AllowDomain allowDomain = allowDomains.get(i);
            if (!domainType.equals(allowDomain.domainType)) continue;

            // Exact phase: each non-empty entry is parsed as a URI and compared part by part with
            // the URL, so an entry needs its own scheme, since the schemes must be equal.
            boolean hasMatched = false;
            // 全匹配
            if (allowDomain.domains != null && !allowDomain.domains.isEmpty()) {
                for (int j = 0; j < allowDomain.domains.size(); j++) {
                    String domain = allowDomain.domains.get(j);
                    if (!TextUtils.isEmpty(domain)) {
                        Uri domainUrl = Uri.parse(domain);
                        String protocol = domainUrl.getScheme();
                        String protocol1 = url_.getScheme();
                        if ("http".equals(protocol1) || "https".equals(protocol1)) {
                            hasMatched = TextUtils.equals(protocol, protocol1) && TextUtils.equals(domainUrl.getHost(), url_.getHost())
                                    && (domainUrl.getPort() == url_.getPort());
                            if (hasMatched) break;
                        } else {
                            // Any other scheme matches on scheme and host; the port is not compared.
                            hasMatched = TextUtils.equals(protocol, protocol1) && TextUtils.equals(domainUrl.getHost(), url_.getHost());
                            if (hasMatched) break;
                        }
                    }
                }
            }
            if (hasMatched) return true;

            // 正则匹配
            if (allowDomain.regexDomains != null && !allowDomain.regexDomains.isEmpty()) {
                String protocol1 = url_.getScheme();
                String domain1 = url_.getHost();
                if (protocol1 == null) protocol1 = "";
                if (domain1 == null) domain1 = "";
                if (url_.getPort() != -1) domain1 = domain1 + ":" + url_.getPort();
                String domain11 = String.format("%s://%s", protocol1, domain1);
                for (int j = 0; j < allowDomain.regexDomains.size(); j++) {
                    String pattern = allowDomain.regexDomains.get(j);
                    if (domain11.matches(pattern)) {
                        return true;
                    }
                }
            }
        }
        // No entry of the requested type matched.
        return false;
    }

    // 解析域名
    static public List<AllowDomain> parseAllowDomains(String allowDomainsJson) {
        // Returns null for empty text or text that is not a JSON array. Each element needs
        // domainType and a comma-separated domains string; if one lacks them, parsing stops there
        // and the elements read so far are still returned.
        if (!TextUtils.isEmpty(allowDomainsJson)) {
            try {

                JSONArray jsonArray = new JSONArray(allowDomainsJson);
                List<AllowDomain> allowDomains = new ArrayList<>();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AllowDomain allowDomain = new AllowDomain();
                        allowDomain.appId = jsonObject.optString("appId");
                        allowDomain.domainType = jsonObject.getString("domainType");
                        // Parts are not trimmed, so "a.com, b.com" keeps a leading space in the
                        // second entry; empty parts from "a,,b" are kept and later skipped by
                        // isAllowedDomain.
                        String[] domains = jsonObject.getString("domains").split(",");
                        allowDomain.domains = new ArrayList<>();
                        allowDomain.regexDomains = new ArrayList<>();
                        for (String d : domains) {
                            // 含有*就加入regexDomains
                            if (d.contains("*")) {
                                String d1 = toWildcardRegex(d);
                                allowDomain.regexDomains.add(d1);
                            } else {
                                allowDomain.domains.add(d);
                            }
                        }
                        // A null comparator sorts by natural String order.
                        Collections.sort(allowDomain.domains, null);
                        allowDomains.add(allowDomain);
                    }
                } catch (JSONException ex) {

                }
                return allowDomains;
            } catch (JSONException ex) {
            }
        }
        return null;
    }

    private static String toWildcardRegex(String wildcard) {
        StringBuilder sb = new StringBuilder("^");
        // Limit -1 keeps trailing empty parts: "m.a.*" splits to ["m.a.", ""] and still ends in
        // .*; without it the trailing star would be lost.
        String[] parts = wildcard.split("\\*", -1);
        for (int k = 0; k < parts.length; k++) {
            if (k > 0) sb.append(".*");
            if (!parts[k].isEmpty()) sb.append(Pattern.quote(parts[k]));
        }
        sb.append("$");
        return sb.toString();
    }
  
    static public StaticResource parseStaticResource(String resourceJson) {
        // The object is created before the try, so the result is never null; null or invalid text
        // leaves prefix and bundles null.
        StaticResource resources = new StaticResource();
        try {
            JSONObject jsonObject = new JSONObject(resourceJson);
            resources.prefix = jsonObject.optString("prefix");
            JSONArray bundles = jsonObject.optJSONArray("bundles");
            // bundles stays null, not empty, when the array is absent or empty.
            if (bundles != null && bundles.length() > 0) {
                resources.bundles = new ArrayList<>(bundles.length());
                for (int i = 0; i < bundles.length(); i++) {
                    JSONObject bundle = bundles.getJSONObject(i);
                    ResourceBundle resourceBundle = new ResourceBundle();
                    // All three keys are required; a bundle missing one throws, ending the loop
                    // with the earlier bundles kept.
                    resourceBundle.url = bundle.getString("url");
                    resourceBundle.md5 = bundle.getString("md5");
                    resourceBundle.dirMd5 = bundle.getString("dirMd5");
                    resources.bundles.add(resourceBundle);
                }
            }
        } catch (Exception ex) {
        }

        return resources;
    }

    // 解析菜单
    private void parseMenus() {
        // Each list is replaced only when its array is non-empty, otherwise the old value stays;
        // an empty or invalid appMenusJson throws at once and changes nothing.
        try {
            JSONObject jsonObject = new JSONObject(appMenusJson);
            // 解析底栏菜单
            {
                // The tab-bar array is read from the key "tobBar".
                JSONArray tabBar = jsonObject.optJSONArray("tobBar");
                if (tabBar != null && tabBar.length() > 0) {
                    tabBarMenus = new ArrayList<>();
                    for (int i = 0; i < tabBar.length(); i++) {
                        // A non-object element throws JSONException, which skips every later
                        // element and both later lists.
                        JSONObject menu = tabBar.getJSONObject(i);
                        Menu menu_ = new Menu(menu.optString("text"),
                                menu.optString("icon"),
                                menu.optString("action"), menu.optString("params"));
                        tabBarMenus.add(menu_);
                    }
                }
            }


            {
                // "更多"弹窗菜单
                JSONArray moreArray = jsonObject.optJSONArray("more");
                if (moreArray != null && moreArray.length() > 0) {
                    moreMenus = new ArrayList<>();
                    for (int i = 0; i < moreArray.length(); i++) {
                        JSONObject menu = moreArray.getJSONObject(i);
                        moreMenus.add(new Menu(menu.optString("text"), menu.optString("icon"),
                                menu.optString("action"), menu.optString("params")));
                    }
                }
                // 解析右上角菜单
                JSONArray menuArray = jsonObject.optJSONArray("menu");
                if (menuArray != null && menuArray.length() > 0) {
                    menus = new ArrayList<>();
                    for (int i = 0; i < menuArray.length(); i++) {
                        JSONObject menu = menuArray.getJSONObject(i);
                        Menu menu_ = new Menu(menu.optString("text"),
                                menu.optString("icon"),
                                menu.optString("action"),
                                menu.optString("params"));
                        menus.add(menu_);
                    }
                }
            }

        } catch (JSONException e) {
        }
    }
}
