/*
 * Decides at run time whether a plugin page may open and, when not, where to send the user
 * instead. Two process-wide lists back the checks: downgrade rules, and the plugin entities
 * currently disabled; both are loaded from the PluginsInfo handlers when the singleton is first
 * built and replaced later by setDegradeInfoList and setBlockInfoList. Navigation goes through
 * degradeURLScheme or degradeFragmentScheme, which first look for a matching rule, then check that
 * the chosen scheme's plugin is present and not blocked, and fall back to a safe landing page from
 * the SafeLandingUI set on the instance.
 */
package com.calbedor.framework.runtime.shield;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.PluginBlockedHandler;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ActivityEntity;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.ComponentEntity;
import com.calbedor.framework.data.PluginBlockedData;
import com.calbedor.framework.data.PluginDegradeData;
import com.calbedor.framework.data.ProviderEntity;
import com.calbedor.framework.handler.PluginIntentResolver;
import com.calbedor.framework.tools.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时安全管理器。负责scheme降级和插件Block管理。(服务端下发)
 */
public class RuntimeSafeManager {

    private static final String TAG = RuntimeSafeManager.class.getSimpleName();

    public static final String PROVIDER_SCHEME = "content";
    public static final String FRAGMENT_SCHEME = "autohomefragment";
    /**
     * Fallback landing scheme used when no SafeLandingUI is set or it returns an empty scheme; an
     * intent already aimed at it is never reported blocked, so redirecting there cannot be
     * redirected again.
     */
    private static final String EMPTY_ACTIVITY_SCHEME = "autohomeinside://runtime/safelandingactivity";

    /**
     * Static so the static helpers can read it; until the singleton is built or a list is set it
     * stays null, and then no downgrade rule matches.
     */
    private static List<DegradeInfo> sDegradeInfoList;

    /**
     * Holds only plugin entities whose installed version equals a disabled entry's version;
     * setBlockInfoList replaces the whole list.
     */
    private static List<ApkEntity> sBlockPluginApkList;//被禁用apk列表

    /**
     * While null, the fragment getters return null and the activity scheme falls back to the
     * built-in constant.
     */
    private SafeLandingUI iSafeLandingUI;


    /**
     * Holder idiom: the instance, and with it the loading of both cached lists, is created on the
     * first getInstance call, with class initialisation making that construction happen once and
     * thread-safely.
     */
    private static class SingletonHolder {
        private static final RuntimeSafeManager instance = new RuntimeSafeManager();
    }

    /**
     * 获取实例
     */
    public static RuntimeSafeManager getInstance() {
        // Static checks read the lists directly, so until this has run once or a setter has been
        // called they see null lists.
        return SingletonHolder.instance;
    }

    /**
     * 初始化
     */
    private RuntimeSafeManager() {

        //降级scheme
        PluginDegradeData pluginDegradeData = PluginsInfo.getInstance().getSchemeDegradeHandler().getPluginDegradeData();
        // When the handler has no cached data the field is left as it was.
        if (pluginDegradeData != null) {
            sDegradeInfoList = pluginDegradeData.getDegradeInfoLists();
        }

        //禁用apk列表
        PluginBlockedData pluginBlockedData = PluginsInfo.getInstance().getPluginBlockedHandler().getPluginBlockedData();
        if (pluginBlockedData != null) {
            List<BlockPluginInfo> blockPlugins = pluginBlockedData.getBlockPluginInfoList();
            // updateBlockedPlugin also writes each matching entry's enable state into the
            // PluginsInfo validity flags.
            sBlockPluginApkList = updateBlockedPlugin(blockPlugins);
        }
    }

    /**
     * 服务端下发或读取缓存设置降级scheme
     *
     * @param degradeInfoLists 降级信息列表
     */
    public static void setDegradeInfoList(List<DegradeInfo> degradeInfoLists) {
        sDegradeInfoList = degradeInfoLists;
        // The new rules take effect for matching at once and are also handed to the degrade
        // handler for caching.
        PluginsInfo.getInstance().getSchemeDegradeHandler().cacheDegradeInfoData(degradeInfoLists);
    }

    /**
     * 服务端下发禁用信息
     *
     * @param blockPluginInfos 禁用信息列表
     */
    public static void setBlockInfoList(List<BlockPluginInfo> blockPluginInfos) {

        //服务端下发插件
        PluginBlockedHandler blockedHandler = PluginsInfo.getInstance().getPluginBlockedHandler();
        // The blocked list is rebuilt from the list the handler returns, not from the raw
        // argument.
        List<BlockPluginInfo> newPluginBlockList = blockedHandler.mergeAndUpdateCache(blockPluginInfos);

        sBlockPluginApkList = updateBlockedPlugin(newPluginBlockList);

    }

    /**
     * 检测urlScheme 是否可用
     * 1. Fragment 的Scheme:
     * 找到对应插件且插件有效，那么就可用。
     * 否则不可用。
     * 2. Activity的Scheme：
     * 检测对应插件是否被禁用。
     *
     * @param urlScheme urlScheme
     * @return true:表示urlScheme可用，false：表示urlScheme不可用。
     */
    public static boolean isURLSchemeAvailable(String urlScheme) {

        // A null or empty scheme stays unavailable.
        boolean isAvailable = false;

        if (!TextUtils.isEmpty(urlScheme)) {

            //检测插件是否有效
            if (urlScheme.startsWith(FRAGMENT_SCHEME)) {

                // Fragment-prefixed schemes are checked by looking up the plugin that owns them;
                // any other scheme is wrapped in an Intent and checked as an activity target.
                ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfoByScheme(urlScheme);
                if (apkEntity != null) {
                    // A fragment scheme with no owning plugin stays unavailable.
                    isAvailable = apkEntity.isValid();
                }

            } else {

                //检测插件是否被禁用
                Intent targetIntent = new Intent();
                targetIntent.setData(Uri.parse(urlScheme));
                // An activity scheme that resolves to no plugin activity is not reported blocked,
                // so it counts as available; with an empty blocked list every activity scheme is
                // available.
                isAvailable = !isPluginBlockedByIntent(targetIntent);
            }
        }

        return isAvailable;
    }

    /**
     * 查找urlScheme匹配的降级配置
     *
     * @param urlScheme 原始urlScheme
     */
    public static DegradeResult getDegradeURLScheme(String urlScheme) {

        DegradeResult result = new DegradeResult();

        // Null input or no rule list returns the default result: not degraded, null target.
        if (!TextUtils.isEmpty(urlScheme) && sDegradeInfoList != null) {

            // The loop does not stop at a match, so when several rules match, the last one in the
            // list sets the target.
            for (DegradeInfo info : sDegradeInfoList) {
                if (info != null) {
                    String matchURLScheme = info.getMatchURLScheme();
                    //匹配urlScheme与degrageInfo的matchURLScheme
                    if (matchSchemeHostPath(matchURLScheme, urlScheme)) {
                        //匹配成功，则需要降级scheme为targetURLScheme
                        result.targetScheme = info.getTargetURLScheme();
                        // isDegraded can be true with a null or empty target when the matching
                        // rule has none; callers then show the landing page.
                        result.isDegraded = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 将需要降级的urlScheme自动降级为不需要降级的urlScheme
     * 1.没有匹配到需要降级的scheme，那么就不需要降级。
     * 2.匹配到需要降级的scheme
     * 2.1 获取其配置targetURLScheme，并且,该scheme是可用的，
     * 那么该scheme需要降级为targetURLScheme。
     * 2.2 降级为空白页
     *
     * @param urlScheme 原始urlScheme
     * @return String:表示降级之后的scheme, 如果返回为安全落地页scheme，那么表示original urlScheme需要降级为空白页
     */
    public static String degradeURLScheme(String urlScheme) {

        DegradeResult result = getDegradeURLScheme(urlScheme);
        if (result.isDegraded) {

            // The target must itself be available; for example, a rule pointing to the fragment
            // scheme of a plugin that is not installed sends the user to the landing scheme
            // instead.
            if (!TextUtils.isEmpty(result.targetScheme) && isURLSchemeAvailable(result.targetScheme)) {
                urlScheme = result.targetScheme;
            } else { //如果不可用，那么就降级为空白页

                // Calling getInstance here builds the singleton on first use, which also loads
                // both cached lists.
                urlScheme = getInstance().getSafeLandingActivityScheme();
            }
        }

        // Without a matching rule the input comes back unchanged even if its plugin is blocked;
        // the Intent overload below also checks blocking.
        return urlScheme;
    }

    /**
     * Intent form of the downgrade: rewrites the intent's data in place and returns the same
     * object. Besides rule-based downgrades, an intent with no matching rule whose target activity
     * belongs to a disabled plugin is also sent to the landing scheme. An intent without data
     * comes back unchanged.
     */
    public static Intent degradeURLScheme(Intent intent) {

        if (intent.getData() != null) {
            DegradeResult result = getDegradeURLScheme(intent.getData().toString());
            if (result.isDegraded) {
                if (!TextUtils.isEmpty(result.targetScheme) && isURLSchemeAvailable(result.targetScheme)) {
                    intent.setData(Uri.parse(result.targetScheme));
                } else { //如果不可用，那么就降级为空白页
                    intent.setData(Uri.parse(getInstance().getSafeLandingActivityScheme()));
                }
            } else if (isPluginBlockedByIntent(intent)) {
                L.d(TAG + "intent " + intent + " , isBlock ");
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setData(Uri.parse(getInstance().getSafeLandingActivityScheme()));
            }
        }
        return intent;
    }

    /**
     * Fragment form of the downgrade. targetScheme starts as the input and changes only when a
     * rule matches; fragment stays null when the original or downgraded scheme can be shown as is,
     * and otherwise holds a replacement, which is itself null when no SafeLandingUI is set.
     */
    public static DegradeFragmentResult degradeFragmentScheme(String scheme) {

        DegradeFragmentResult result = new DegradeFragmentResult();
        result.targetScheme = scheme;

        DegradeResult degradeResult = getDegradeURLScheme(scheme);
        if (degradeResult.isDegraded) {
            result.targetScheme = degradeResult.targetScheme;
            // A rule with an empty target means the landing fragment is shown directly.
            if (TextUtils.isEmpty(result.targetScheme)) {
                result.fragment = getInstance().getSafeLandingFragment();
            } else {
                // Browser targets are served by a browser fragment given the target's url query
                // parameter, with no availability check on the target scheme.
                if (degradeResult.targetScheme.contains("insidebrowser") || degradeResult.targetScheme.contains("insidebrowserwk")) {
                    Uri uri = Uri.parse(degradeResult.targetScheme);
                    String url = uri.getQueryParameter("url");
                    result.fragment = getInstance().getDowngradeBrowserFragment(url);
                } else if (!isURLSchemeAvailable(result.targetScheme)) {
                    //目标scheme不可用
                    result.fragment = getInstance().getSafeLandingFragment();
                }
            }
        } else {
            // No rule matched: the original scheme still gets the landing fragment when its plugin
            // is missing, invalid or blocked.
            if (!isURLSchemeAvailable(scheme)) {
                result.fragment = getInstance().getSafeLandingFragment();
            }
        }
        return result;
    }

    /**
     * 匹配目标scheme与当前scheme
     * 1. 普通scheme：比较scheme://host/path。
     * 2. host为rninsidebrowser的scheme：先匹配scheme://host/path，然后再匹配参数url。
     *
     * @param targetUri scheme1
     * @param currentUri scheme2
     * @return true:表示两个uri相等, false: 表示两个uri不相等。
     */
    private static boolean matchSchemeHostPath(String targetUri, String currentUri) {

        boolean isMatch = false;

        // Either string being null means no match; this also covers the nested call below when
        // either URI has no url parameter.
        if (targetUri != null && currentUri != null) {

            Uri rU1 = Uri.parse(targetUri);
            Uri rU2 = Uri.parse(currentUri);

            if (rU1 != null && rU2 != null) {

                if (matchSchemeHostPath(rU1, rU2)) {
                    isMatch = true;
                }

                if (isMatch) {
                    String host = rU1.getHost();
                    // For this host, a match on the outer URIs is kept only if the url parameters
                    // also match by scheme, host and path, so browser requests for different pages
                    // do not match the same rule; the nested call applies the same host test to
                    // the inner URIs.
                    if ("rninsidebrowser".equals(host)) { // rninsidebrowser 另外匹配参数url
                        String targetUrl = rU1.getQueryParameter("url");
                        String currentUrl = rU2.getQueryParameter("url");
                        isMatch = matchSchemeHostPath(targetUrl, currentUrl);
                    }
                }
            }
        }

        return isMatch;
    }

    private static boolean matchSchemeHostPath(Uri targetUri, Uri currentUri) {

        boolean isMatch = false;
        boolean isValid = false;

        if ((targetUri != null && currentUri != null)) {

            boolean isEqual = false;

            //匹配scheme
            String targetScheme = targetUri.getScheme();
            String currentScheme = currentUri.getScheme();
            if (targetScheme != null && currentScheme != null && targetScheme.equals(currentScheme)) {
                isEqual = true;
            }

            isValid = isEqual;

            if (isValid) {

                isEqual = false;

                //匹配host
                String targetHost = targetUri.getHost();
                String currentHost = currentUri.getHost();
                if (targetHost != null && currentHost != null && targetHost.equals(currentHost)) {
                    isEqual = true;
                }
                isValid = isEqual;

                if (isValid) {

                    isEqual = false;

                    //匹配path
                    String targetPath = targetUri.getPath();
                    if (!TextUtils.isEmpty(targetPath)) {
                        if (!"/".equals(targetPath)) { //匹配整个path

                            String currentPath = currentUri.getPath();
                            if (targetPath != null && currentPath != null && targetPath.equals(currentPath)) {
                                isEqual = true;
                            }
                        } else {
                            isEqual = true;
                        }

                        isValid = isEqual;
                    } else {
                        isValid = true;
                    }

                    if (isValid) {
                        isMatch = true;
                    }
                }
            }
        }

        return isMatch;
    }

    /**
     * 检测plugin是否在禁用列表中
     *
     * @param pluginKey key
     * @param ver 版本
     * @return true: 表示在禁用列表中, false:表示不在禁用列表中
     */
    public static boolean isPluginBlocked(String pluginKey, int ver) {

        boolean isBlocked = false;
        if (!TextUtils.isEmpty(pluginKey) && !CollectionUtils.isEmpty(sBlockPluginApkList)) {
            for (ApkEntity apk : sBlockPluginApkList) {
                if (apk != null && pluginKey.equals(apk.getPackageName()) && apk.getVersion() == ver) {
                    // Being in the list is not enough to block: the entity's validity flag is read
                    // at call time, and the last entry with the same key and version decides.
                    isBlocked = !apk.isValid();
                }
            }
        }

        // The message string is built only when L.debugLogEnable is set.
        if (L.debugLogEnable) {
            StringBuilder logBuilder = new StringBuilder(TAG);
            logBuilder.append(" ").append(" pluginKey >>> ").append(pluginKey)
                    .append(" , ").append("ver >>> ").append(ver)
                    .append(" , ").append("isBlocked >>> ").append(isBlocked);
            L.d(logBuilder.toString());
        }

        return isBlocked;
    }

    /**
     * 根据跳转的intent判断是否在禁用列表中
     *
     * @param targetIntent 跳转的intent
     * @return true: 表示在禁用列表中, false:表示不在禁用列表中
     */
    public static boolean isPluginBlockedByIntent(Intent targetIntent) {

        boolean isBlocked = false;

        if (targetIntent == null) {
            isBlocked = true;
        } else if (!CollectionUtils.isEmpty(sBlockPluginApkList) && (targetIntent.getData() == null || !targetIntent.getData().toString().equals(EMPTY_ACTIVITY_SCHEME))) {

                // Checks run only when some plugin is blocked and the intent is not already aimed
                // at the built-in landing scheme; intents that isHostActivity accepts are never
                // blocked.
                if (!PluginIntentResolver.isHostActivity(targetIntent)) {

                    // The intent is resolved to a plugin activity declaration, whose name is then
                    // searched for in each blocked apk's activity list.
                    ActivityEntity matchActivity = PluginIntentResolver.matchActivity(targetIntent);
                    if (matchActivity != null && !TextUtils.isEmpty(matchActivity.getName())) {

                        ApkEntity blockedApk = null;
                        boolean found = false;

                        //匹配Activity
                        for (ApkEntity pluginApk : sBlockPluginApkList) {
                            if (found) {
                                break;
                            }
                            if (pluginApk != null) {
                                List<String> activities = pluginApk.getActivities();
                                if (activities != null) {
                                    for (String activityEntity : activities) {
                                        if (activityEntity != null) {
                                            String activityName = matchActivity.getName();
                                            if (activityName.equals(activityEntity)) {
                                                // found ends both loops, so the first blocked apk
                                                // that lists the activity decides.
                                                found = true;
                                                blockedApk = pluginApk;
                                            }
                                        } else {
                                            continue;
                                        }

                                        if (found) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (found && blockedApk != null) {
                            // As in isPluginBlocked, the entity's current validity flag decides,
                            // not its presence in the list.
                            isBlocked = !blockedApk.isValid();

                            if (L.debugLogEnable) {
                                StringBuilder logBuilder = new StringBuilder(TAG);
                                logBuilder.append(" ").append("apkName >>> ").append(blockedApk.getPackageName())
                                        .append(" , ").append("isBlocked >>> ").append(isBlocked);
                                L.d(logBuilder.toString());
                            }
                        }
                    }
                }
        }

        return isBlocked;
    }

    /**
     * 根据下发禁用信息，更新本地插件有效状态
     *
     * @param blockPluginInfos 被禁用的插件信息
     * @return 处于被禁用状态的插件列表
     */
    public static List<ApkEntity> updateBlockedPlugin(List<BlockPluginInfo> blockPluginInfos) {

        // An entry counts only when its key names a known plugin whose installed version equals
        // the entry's version; entries for other versions change neither the validity flag nor the
        // returned list.
        List<ApkEntity> apkEntities = new ArrayList<>();

        if (blockPluginInfos != null) {

            for (BlockPluginInfo info : blockPluginInfos) {

                if (!TextUtils.isEmpty(info.getPluginKey())) {

                    ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfo(info.getPluginKey());
                    if (apkEntity != null && apkEntity.getVersion() == info.getVer()) {

                        // Enabled entries are written too, so an entry with enable 0 marks a
                        // plugin valid again and leaves it out of the returned list.
                        PluginsInfo.getInstance().updatePluginValid(info.getPluginKey(), info.isEnable());

                        if (!info.isEnable()) {
                            apkEntities.add(apkEntity);
                        }
                    }
                }
            }
        }

        return apkEntities;
    }

    /**
     * 根据PackageName来判断是否被禁用
     *
     * @param componentPackageName 当前模块PackageName
     * @return true: 表示在禁用列表中, false:表示不在禁用列表中
     */
    public boolean isPluginBlockByPackageName(String componentPackageName) {

        // Unlike isPluginBlocked, any version of the package matches, and the first entry with
        // that package name decides.
        boolean isBlocked = false;
        if (!TextUtils.isEmpty(componentPackageName) && !CollectionUtils.isEmpty(sBlockPluginApkList)) {

            for (ApkEntity blockApk : sBlockPluginApkList) {
                if (blockApk != null && componentPackageName.equals(blockApk.getPackageName())) {
                    isBlocked = !blockApk.isValid();
                    break;
                }
            }
        }

        return isBlocked;
    }

    /**
     * 根据PluginProvider的Authority来判断是否被禁用
     *
     * @param dataURI 当前模块data URI
     * @return true: 表示在禁用列表中, false:表示不在禁用列表中
     */
    public boolean isPluginBlockByDataURI(Uri dataURI) {

        boolean isBlocked = false;

        // Only content URIs that have both a scheme and an authority are checked; anything else is
        // not blocked.
        if (!CollectionUtils.isEmpty(sBlockPluginApkList) && dataURI != null && !TextUtils.isEmpty(dataURI.getScheme()) && !TextUtils.isEmpty(dataURI.getAuthority()) && dataURI.getScheme().equals(PROVIDER_SCHEME)) {

            ApkEntity blockedApk = null;
            boolean found = false;
            for (ApkEntity blockApk : sBlockPluginApkList) {

                if (found) {
                    break;
                }

                if (blockApk != null) {

                    List<String> contentProviders = blockApk.getContentProviders();

                    for (String provider : contentProviders) {

                        // The authority is resolved through the package manager to a provider
                        // class name, which is compared with each provider class name a blocked
                        // apk declares; the first match decides.
                        if (provider != null && provider.equals(providerClassName(dataURI.getAuthority()))) {
                            found = true;
                            blockedApk = blockApk;
                            break;
                        }
                    }
                }

            }
            if (found && blockedApk != null) {
                isBlocked = !blockedApk.isValid();

                if (L.debugLogEnable) {
                    StringBuilder logBuilder = new StringBuilder(TAG);
                    logBuilder.append(" ").append("apkName >>> ").append(blockedApk.getPackageName())
                            .append(" , ").append("isBlocked >>> ").append(isBlocked);
                    L.d(logBuilder.toString());
                }
            }

        }

        return isBlocked;
    }

    /**
     * 根据Component Name判断插件是否被禁用
     *
     * @param componentEntity 组件信息
     * @return true：插件被禁用，否则 false
     */
    public boolean isPluginBlockByComponent(ComponentEntity componentEntity) {

        boolean isBlocked = false;

        if (componentEntity != null && !TextUtils.isEmpty(componentEntity.getName())) {
            String componentName = componentEntity.getName();
            // Does not use the blocked list: it finds the plugin that owns the component and
            // reports that plugin's validity flag, so a plugin marked invalid any other way also
            // counts as blocked.
            ApkEntity entity = PluginsInfo.getInstance().getPluginInfoByCompentName(componentName);
            if (null != entity) {
                isBlocked = !entity.isValid();
            }
        }

        return isBlocked;
    }

    public Fragment getSafeLandingFragment() {

        // Null when no SafeLandingUI is set; degradeFragmentScheme passes that null on in its
        // result.
        return iSafeLandingUI != null ? iSafeLandingUI.getSafeLadingPageForFragment() : null;
    }

    public Fragment getDowngradeBrowserFragment(String url) {

        return iSafeLandingUI != null ? iSafeLandingUI.getDowngradeBrowserFragment(url) : null;
    }

    /**
     * Uses the UI's activity scheme only when it is non-empty, so callers always get a non-empty
     * scheme to open.
     */
    public String getSafeLandingActivityScheme() {

        String retVal = EMPTY_ACTIVITY_SCHEME;
        if (iSafeLandingUI != null) {
            String safePageScheme = iSafeLandingUI.getSafeLandingPageSchemeForActivity();
            if (!TextUtils.isEmpty(safePageScheme)) {
                retVal = safePageScheme;
            }
        }
        return retVal;
    }

    /**
     * apk 回退相关处理
     *
     * @param infos 回退信息列表
     */
    public static void setRollbackInfoList(List<RollbackInfo> infos) {
        // Rollback data goes straight to the rollback handler; this class keeps no rollback state.
        PluginsInfo.getInstance().getPluginRollbackHandler().onReceiveRollbackData(infos);
    }

    /**
     * 获取配置的DegradeInfo
     *
     * @return DegradeInfo列表
     */
    public static List<DegradeInfo> getDegradeInfoList() {
        // Returns the field itself, whatever was last loaded or set, possibly null.
        return sDegradeInfoList;
    }

    public SafeLandingUI getSafeLandingUI() {
        return iSafeLandingUI;
    }

    public void setSafeLandingUI(SafeLandingUI safeLandingUI) {
        iSafeLandingUI = safeLandingUI;
    }



    /**
     * Scheme降级结果
     */
    public static class DegradeResult {
        /**
         * Null unless a rule matched, and may still be null or empty when one did.
         */
        public String targetScheme;
        public boolean isDegraded = false;
    }

    /**
     * Fragment降级结果
     */
    public static class DegradeFragmentResult {
        /**
         * Null means the target scheme can be shown as is, or that no landing UI was available to
         * build a replacement.
         */
        public Fragment fragment;
        public String targetScheme;
    }

    /**
     * The class of the host's provider that serves the authority, or null.
     */
    private static String providerClassName(String authority) {
        // Flags 0 asks for no extra data; when no provider serves the authority the lookup yields
        // null, which never equals a declared provider name.
        android.content.pm.ProviderInfo info = Globals.getApplication().getPackageManager()
                .resolveContentProvider(authority, 0);
        return info == null ? null : info.name;
    }
}
