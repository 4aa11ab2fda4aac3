/*
 * Loads a configuration XML resource once into a tree of PaemConfig nodes and serves it through
 * static lookups. init parses the XML into a root group, then makeQuickIndex walks the tree and
 * fills two shared maps. configs maps each key to its resolved value for entries that fit the
 * active environment, and envs maps each top-level group's name to the set of envs found under it.
 * Outside production, values saved in SharedPreferences can override SS_ENV, PAF_ENV and
 * IS_ONLINE_FOR_H5, after which the index is rebuilt. Lookups that read the tree depend on init
 * having run first.
 */
package com.quanora.framework.pahybrid.cfg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 配置管理
 */
public class PaemConfigMgr {
    protected static final String TAG = PaemConfigMgr.class.getSimpleName();

    public static final String SS_ENV = "SS_ENV";
    public static final String PAF_ENV = "PAF_ENV";

    public static final String PREFERENCES = "kepler_env.preferences";
    /**
     * Used only in the log message when no resource id is given.
     */
    public static String configName = "kepler_config";
    /**
     * Set before parsing starts, so a failed parse is not retried on a later init call.
     */
    public static boolean IS_INIT = false;

    /**
     * Flat index from key to resolved value; during indexing a later fitting entry with the same
     * key replaces the earlier one.
     */
    private static HashMap<String, String> configs = new HashMap<>();
    /**
     * For each top-level group name, the distinct non-empty envs found under it, leaving out
     * "stg".
     */
    private static HashMap<String, Set<String>> envs = new HashMap<>();

    private static PaemConfigGroup rootConfig;
    /**
     * Loads the configuration from the given XML resource, once.
     *
     * @param context Context
     * @param res     Resources
     * @param resourceId id of the XML config resource
     */
    @SuppressLint("NewApi")
    public static void init(Context context, Resources res, int resourceId) {
        PALog.w(TAG, TAG + ".init() " + "IS_INIT=" + IS_INIT + ": " + res);
        // A null context returns without setting IS_INIT, so init can still be called again later.
        if (context == null) {
            PALog.i(TAG, "There is no Context. Is this on the lock screen?");
        } else {
            if (!IS_INIT) {
                IS_INIT = true;
                // A resource id of 0 still marks init as done, so later calls load nothing.
                if (resourceId == 0) {
                    PALog.w(TAG, configName + ".xml missing. Ignoring...");
                } else {
                    PALog.i(TAG, "init " + TAG + " begin =======================");
                    XmlResourceParser xml = res.getXml(resourceId);
                    try {
                        rootConfig = parseXml(xml);

                        // The index is built before isPrdEnv is checked because isPrdEnv reads
                        // SS_ENV from it. openLog also reads the index: any IS_SECURITY_LOG value
                        // other than "true" prints the tree.
                        makeQuickIndex(rootConfig);
                        if(openLog()){
                            printConfigLog(rootConfig);
                        }

                        if (!isPrdEnv()) {
                            resetBySharedPreference(context);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        xml.close();
                    }

                    PALog.i(TAG, "init " + TAG + " end =======================");

                }
            }
        }
    }

    /**
     * curConfigGroup tracks the innermost open group. Each start tag becomes a node attached to
     * it, a group start tag makes the new group current, and a group end tag steps back to the
     * parent. The first group seen becomes the root.
     */
    private static PaemConfigGroup parseXml(XmlResourceParser xml)
            throws Exception {
        PaemConfigGroup root = null;
        PaemConfigGroup curConfigGroup = null;

        for (int eventType = xml.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = xml.next()) {
            // getName returns null for events that are not tags, such as text; the branches below
            // ignore those events.
            String tag = xml.getName();
            if (eventType == XmlResourceParser.START_TAG) {

                PaemConfig curConfig = parse2ConfigItem(xml, curConfigGroup, tag);

                if (root == null && curConfig.isPaemConfigGroup())
                    root = (PaemConfigGroup) curConfig;

                if (curConfigGroup != null)
                    curConfigGroup.addConfig(curConfig);

                if (curConfig.isPaemConfigGroup())
                    curConfigGroup = (PaemConfigGroup) curConfig;

            } else if (eventType == XmlResourceParser.END_TAG) {
                if (isGroupConfig(tag)) {
                    curConfigGroup = curConfigGroup.getParent();
                }
            }

        }

        PALog.i(TAG, "init xml finished");

        return root;
    }

    /**
     * Group tags read the name and env attributes. Any other tag becomes a leaf whose key is the
     * tag name, so <SS_ENV value="prd"/> gives key SS_ENV with value prd.
     */
    private static PaemConfig parse2ConfigItem(XmlResourceParser xml, PaemConfigGroup curConfigGroup, String tag) {
        PaemConfig config;
        if (isGroupConfig(tag)) {
            String name = xml.getAttributeValue(null, "name");
            String env = xml.getAttributeValue(null, "env");
            config = new PaemConfigGroup(name, env, curConfigGroup);
        } else {
            String host = xml.getAttributeValue(null, "host");
            String value = xml.getAttributeValue(null, "value");
            config = new PaemConfig(tag, host, value, curConfigGroup);
        }
        return config;
    }

    private static boolean openLog() {
        return !"true".equals(getConfig("IS_SECURITY_LOG"));
    }

    private static void printConfigLog(PaemConfigGroup config ) {
        PALog.i(TAG, config.toString());

        for (PaemConfig c : config.getConfigs()) {
            if (c.isPaemConfigGroup()) {
                printConfigLog((PaemConfigGroup) c);
            } else {
                PALog.i(TAG, c.toString());
            }
        }

        PALog.i(TAG, "</" + config.getConfigTag() + ">");
    }

    private static boolean isGroupConfig(String tagName) {
        return PaemConfigGroup.GROUP_CONFIG_TAG.equals(tagName);
    }

    /**
     * Pre-order walk over the tree: each node is recorded in envs and, if it fits the active
     * environment, in configs. Groups are indexed under their name with their env as the value.
     */
    private static void makeQuickIndex(PaemConfig config) {
        if (config != null) {
            add2EnvQuickIndex(config);
            add2QuickIndexIfMeatEnv(config);

            if (config.isPaemConfigGroup()) {
                PaemConfigGroup configGroup = (PaemConfigGroup) config;
                for (PaemConfig c : configGroup.getConfigs()) {
                    makeQuickIndex(c);
                }
            }
        }
    }

    private static void add2QuickIndexIfMeatEnv(PaemConfig config) {
        if (config != null) {
            if (config.isEnvMeatRootEnv()) {
                configs.put(config.getKey(), config.getValue());
            }
        }
    }

    /**
     * A leaf under <ConfigGroup name="server" env="dev">, where that group sits directly under the
     * root, adds "dev" to envs["server"]. The root is skipped because it has no top env group.
     */
    private static void add2EnvQuickIndex(PaemConfig config) {
        if (config != null) {
            PaemConfigGroup top = config.getTopEnvConfig();
            if(top != null){
                String configTagHasEnv = top.getKey();
                String env = config.getEnv();

                if (!TextUtils.isEmpty(env) && !"stg".equals(env)) {
                    putEnv(envs, configTagHasEnv, env);
                }
            }

        }
    }

    /**
     * Creates the set the first time a key is seen; duplicate envs collapse in the HashSet.
     */
    private static void putEnv(HashMap<String, Set<String>> map, String key, String value) {
        if (map.containsKey(key)) {
            Set<String> set = map.get(key);
            set.add(value);
        } else {
            Set<String> set = new HashSet<>();
            set.add(value);
            map.put(key, set);
        }
    }

    //=================字段获取

    public static HashMap<String, String> getConfigMap() {
        return configs;
    }

    public static String getConfig(String conf) {
        String value = configs.get(conf);
        return value;
    }

    /**
     * H5的包资源列表
     */
    public static ArrayList<PaemConfig> getList() {
        // Returns the children of the first group named webresource that passes the environment
        // check, or null if there is none. The list returned is the group's own list object.
        PaemConfig config = rootConfig.find("webresource");
        ArrayList<PaemConfig> ret = null;
        if (config != null && config.isPaemConfigGroup()) {
            PaemConfigGroup configGroup = (PaemConfigGroup) config;
            ret = configGroup.getConfigs();
        } else {
            PALog.i(TAG, "没有找到H5的模块信息");
        }
        return ret;
    }

    public static String getSsEnv() {
        return configs.get("SS_ENV");
    }

    public static String getPafEnv() {
        return configs.get("PAF_ENV");
    }


    // =================环境修改

    /**
     * 本地储存的环境与配置文件中的不一致时，以本地储存的为准重置配置
     */
    private static void resetBySharedPreference(Context context) {
        //SS_ENV、PAF_ENV 环境变量，IS_ONLINE_FOR_H5 H5环境
        String ssEnv = getConfig("SS_ENV");
        String pafEnv = getConfig("PAF_ENV");
        String onLineForH5 = getConfig("IS_ONLINE_FOR_H5");

        // 获取存储的环境
        String ssEnvSave = getResetEnv(context, SS_ENV, ssEnv);
        // getResetEnv is given the XML value as the default, so a key that was never saved
        // compares equal and does not trigger a reset.
        String pafEnvSave = getResetEnv(context, PAF_ENV, pafEnv);
        String onLineForH5Save = getResetEnv(context, "IS_ONLINE_FOR_H5", onLineForH5);

        //若存储的环境与配置文件中的环境不同则同步
        if (!TextUtils.equals(ssEnv, ssEnvSave) || !TextUtils.equals(pafEnv, pafEnvSave) || !TextUtils.equals(onLineForH5, onLineForH5Save)) {
            // Clearing first drops keys whose entries no longer fit once the tree values change;
            // the index is then rebuilt from scratch.
            configs.clear();

            resetConfig(SS_ENV, ssEnvSave);
            resetConfig(PAF_ENV, pafEnvSave);
            resetConfig(("IS_ONLINE_FOR_H5"), onLineForH5Save);

            makeQuickIndex(rootConfig);
        }
    }

    /**
     * Finds the first entry named ENV_KEY that fits the environment as it stands before the change
     * and rewrites its value; for a group this rewrites its env.
     */
    private static void resetConfig(String ENV_KEY, String newEnv) {
        PaemConfig config = rootConfig.find(ENV_KEY);
        if (config != null) {
            config.resetLogicValue(newEnv);
            PALog.i(TAG, "修改配置" + ENV_KEY + " 的逻辑值为" + newEnv);
        } else {
            PALog.i(TAG, "没有找到配置修改配置失败，key ＝ " + ENV_KEY);
        }
    }

    /**
     * 是否生产环境
     */
    public static boolean isPrdEnv() {
        // Reads the index, so it reflects any override applied by resetBySharedPreference or
        // resetEnvForTest; the comparison ignores case.
        String ssEnvName = configs.get(SS_ENV);
        return "prd".equalsIgnoreCase(ssEnvName);
    }

    /**
     * 用 configTagHasEnv的 TAG寻找的配置的环境值数组
     */
    public static String[] getEnvironments(String configTagHasEnv) {
        // Outside production, "prd" is removed from the stored set itself, so later calls see it
        // gone as well. The remaining envs come back sorted, for example {"dev","prd","uat"} gives
        // ["dev","uat"]; null is returned when there are none.
        Set<String> set = envs.get(configTagHasEnv);
        String[] ret = null;
        if (set != null && !set.isEmpty()) {
            if (!isPrdEnv()) set.remove("prd");
            ret = set.toArray(new String[set.size()]);
            Arrays.sort(ret);
        }
        return ret;
    }

    /**
     * 手动设置新环境，方便测试，立即生效并写入本地储存。
     */
    public static void resetEnvForTest(Context context, String umengEnv, String pafEnv) {
        // Unlike resetEnv this applies at once, by clearing and rebuilding the index, and it also
        // saves both values so that a later non-production init applies them again.
        configs.clear();
        resetConfig(SS_ENV, umengEnv);
        resetConfig(PAF_ENV, pafEnv);
        makeQuickIndex(rootConfig);
        saveResetConfig(context, SS_ENV, umengEnv);
        saveResetConfig(context, PAF_ENV, pafEnv);
    }

    /**
     * 设置环境，修改本地储存环境 （方便设置到下次运行时的首选环境）
     */
    public static void resetEnv(Context context, String umengEnv, String pafEnv) {
        // Only saves the values; the current index stays the same until resetBySharedPreference
        // applies them during a later init, which skips them when SS_ENV in the XML is prd.
        saveResetConfig(context, SS_ENV, umengEnv);
        saveResetConfig(context, PAF_ENV, pafEnv);
    }

    /**
     * 保存是否使用线上环境h5到本地储存
     */
    public static void resetOnlineH5(Context context, String onLineH5) {
        saveResetConfig(context, "IS_ONLINE_FOR_H5", onLineH5);
    }

    // ================本地储存
    private static void saveResetConfig(Context context, String key, String value) {
        SharedPreferencesUtil.setValue(context, PREFERENCES, key, value);
    }

    /**
     * 从本地获取保存的环境
     */
    private static String getResetEnv(Context context, String key, String def) {
        String value = (String) SharedPreferencesUtil.getValue(context, PREFERENCES, key, def);
        return value;
    }

}
