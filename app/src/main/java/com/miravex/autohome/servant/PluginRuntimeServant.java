/*
 * Requests runtime-safety commands for the installed plugins and parses the reply into a
 * PluginRuntimeResult. getPluginRuntimeData builds the POST parameters, keeps them in postParams
 * for getPostParams to hand out, and calls getData with the endpoint and listener; parseData reads
 * the reply's result object. Each section parser returns null when its key is absent or empty, and
 * keeps the entries parsed before any element fails. checkCommandConflict then prunes commands
 * that repeat a package name and version already claimed by an earlier disable, rollback or update
 * entry. The overrides turn off retry, request combining, anti-hijack, HTTP DNS and reverse proxy.
 */
package com.miravex.autohome.servant;

import android.os.Build;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.runtime.shield.BlockPluginInfo;
import com.calbedor.framework.runtime.shield.DegradeInfo;
import com.calbedor.framework.runtime.shield.RollbackInfo;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.bean.PluginRuntimeResult;
import com.miravex.autohome.bean.SafeGuardPromptEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginRuntimeServant extends BaseServant<PluginRuntimeResult> {
    @Override
    public boolean isRetryPolicyEnable() {
        return false;
    }

    @Override
    public boolean isCanCombineReq() {
        return false;
    }

    @Override
    public boolean isAntiHijackEnable() {

        return false;
    }

    @Override
    public boolean isHttpDNSEnable() {
        return false;
    }

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    /**
     * Parameters must be built before getData, because getPostParams simply returns this stored
     * map.
     */
    public void getPluginRuntimeData(ResponseListener listener) {
        postParams = makePostParams();
        if (AHClientConfig.getInstance().isDebug()) {
            L.v("runtime request params:" + postParams.toString());
        }
        String url = "https://plugins.example/plugin-manager/dynamic/plugin/runsafe.do";
        getData(url, listener);

    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    /**
     * Null until getPluginRuntimeData runs; each call replaces it with a freshly built map.
     */
    private Map<String, String> postParams;

    @Override
    public Map<String, String> getPostParams() {
        return postParams;
    }


    /**
     * A TreeMap yields its keys in alphabetical order when iterated. Values come from client
     * config, device helpers and the installed plugin list; rns is always an empty JSON array, and
     * funcations sends RESULT_NODE_UPDATE.
     */
    private Map<String, String> makePostParams() {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("pm", "2");
        //0 ALL;1 仅补丁下发；2 仅插件安装更新；3 仅扫描应用列表上传;
        paramMap.put("a", "2");
        paramMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
        paramMap.put("platform", "Android");
        paramMap.put("systemver", Build.VERSION.RELEASE);
        paramMap.put("channel", MyApplication.getInstance().getUMSChannelValue());
        paramMap.put("deviceid", DeviceHelper.getIMEI());
        paramMap.put("devicename", DeviceHelper.getDeviceMode());
        // A serialized list of every non-null installed plugin, built by
        // getPluginListFormatParams.
        paramMap.put("p", getPluginListFormatParams());
        paramMap.put("rns", "[]");
        paramMap.put("skinType", "1");//皮肤类型：1汽车之家(Android)
        paramMap.put("hotfixtype", "2.0");
        paramMap.put("funcations", RESULT_NODE_UPDATE);
        return paramMap;
    }

    @Override
    public PluginRuntimeResult parseData(String result) throws Exception {
        if (AHClientConfig.getInstance().isDebug()) {
            L.v("PluginRuntimeServant->" + result);
        }
        PluginRuntimeResult pluginRuntimeResult = new PluginRuntimeResult();
        JSONObject jsonObject = new JSONObject(result);
        // getJSONObject throws when result is missing or not an object, so the whole parse fails;
        // the section parsers below swallow their own errors instead.
        JSONObject resultJson = jsonObject.getJSONObject("result");
        pluginRuntimeResult.blockInfoList = parseBlockInfoList(resultJson);
        pluginRuntimeResult.degradeInfoList = parseDegradeInfoList(resultJson);
        pluginRuntimeResult.rollbackInfoList = parseRollbackInfoList(resultJson);
        pluginRuntimeResult.pluginDownloadEntityList = parsePluginUpdate(resultJson);
        pluginRuntimeResult.safeGuardPromptEntity = parseSafeGuardPromptEntity(resultJson);
        // Conflicting or duplicate commands are pruned in place before the result reaches the
        // caller.
        return checkCommandConflict(pluginRuntimeResult);
    }

    /**
     * 解析快速命令第二类——安卓Fastcrash
     *
     * @param resultJson 服务端返回的JSON字符串
     * @return 安卓Fastcrash实体类
     */
    private SafeGuardPromptEntity parseSafeGuardPromptEntity(JSONObject resultJson) {
        // Stays null when fastcrash is missing or empty. optString turns a missing prompt key into
        // an empty string, which the SafeGuardSPHelper setters would ignore.
        SafeGuardPromptEntity result = null;
        try {
            JSONObject resultJsonObj = resultJson.optJSONObject("fastcrash");
            if (resultJsonObj != null && resultJsonObj.length() > 0) {
                result = new SafeGuardPromptEntity();
                result.clearDataPrompt = resultJsonObj.optString("cleardataprompt");
                result.safeModePrompt = resultJsonObj.optString("safemodeprompt");
            }
        } catch (Exception e) {
            // 发生异常，返回空。
        }
        return result;
    }

    /**
     * Check command logic conflict
     * 1、相同插件：更新和停用不可在一个指令中
     * 2、后台检测在同一指令中存在非法数据
     */
    private PluginRuntimeResult checkCommandConflict(PluginRuntimeResult runtimeResult) {

        // One shared list of package name and version pairs across all three passes, so a pair
        // claimed by an earlier command type removes a later one.
        List<CommandVerifyEntity> blockRollbackList = new ArrayList<>();

        if (runtimeResult.blockInfoList != null && !runtimeResult.blockInfoList.isEmpty()) {

            for (Iterator<BlockPluginInfo> it = runtimeResult.blockInfoList.iterator(); it.hasNext(); ) {
                BlockPluginInfo info = it.next();
                // Only entries whose isEnable() is false take part; enabled entries are never
                // removed and never claim a pair.
                if (info != null && !info.isEnable()) {
                    String blockPackageName = info.getPluginKey();
                    // Entries with a null or empty key are skipped and kept.
                    if (blockPackageName != null && !"".equals(blockPackageName)) {
                        CommandVerifyEntity entity = new CommandVerifyEntity(blockPackageName, info.getVer());
                        if (blockRollbackList.contains(entity)) {
                            // Iterator.remove deletes the repeat in place, so the caller's own
                            // list shrinks.
                            it.remove();
                        } else {
                            blockRollbackList.add(entity);
                        }
                    }
                }
            }

        }

        if (runtimeResult.rollbackInfoList != null && !runtimeResult.rollbackInfoList.isEmpty()) {

            // Rollbacks are checked after disables: with disable (com.a, 5) and rollback (com.a,
            // 5) the rollback is dropped, while a rollback (com.a, 4) would stay.
            for (Iterator<RollbackInfo> it = runtimeResult.rollbackInfoList.iterator(); it.hasNext(); ) {
                RollbackInfo rollback = it.next();
                if (rollback != null) {
                    String rollbackPackageName = rollback.getPluginKey();
                    if (rollbackPackageName != null && !"".equals(rollbackPackageName)) {
                        CommandVerifyEntity entity = new CommandVerifyEntity(rollbackPackageName, rollback.getVer());
                        if (blockRollbackList.contains(entity)) {
                            it.remove();
                        } else {
                            blockRollbackList.add(entity);
                        }
                    }
                }
            }
        }

        if (runtimeResult.pluginDownloadEntityList != null && !runtimeResult.pluginDownloadEntityList.isEmpty()) {

            // Updates are checked last, so they lose any clash with a disable or rollback for the
            // same package and version, and a second update for the same pair is also dropped.
            for (Iterator<PluginDownloadEntity> it = runtimeResult.pluginDownloadEntityList.iterator(); it.hasNext(); ) {
                PluginDownloadEntity pluginDownloadEntity = it.next();
                if (pluginDownloadEntity != null) {
                    String packageName = pluginDownloadEntity.getPackageName();
                    if (packageName != null && !"".equals(packageName)) {
                        CommandVerifyEntity entity = new CommandVerifyEntity(packageName, pluginDownloadEntity.getVersion());
                        if (blockRollbackList.contains(entity)) {
                            it.remove();
                        } else {
                            blockRollbackList.add(entity);
                        }
                    }
                }
            }
        }
        return runtimeResult;
    }

    /**
     * A key used only for matching in checkCommandConflict; two instances are equal when both
     * package name and version match.
     */
    public class CommandVerifyEntity {
        private String packageName;
        private int ver;

        public CommandVerifyEntity() {

        }

        public CommandVerifyEntity(String packageName, int ver) {
            this.packageName = packageName;
            this.ver = ver;
        }

        public String getPluginKey() {
            return packageName;
        }

        public void setPluginKey(String pluginKey) {
            this.packageName = pluginKey;
        }

        public int getVer() {
            return ver;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CommandVerifyEntity that = (CommandVerifyEntity) o;

            // Assumes packageName is non-null; checkCommandConflict builds entities only from
            // non-empty keys.
            return ver == that.ver && packageName.equals(that.packageName);

        }
    }

    /**
     * 解析服务端下发的升降级数据中的快速降级（即分模块降级）
     *
     * @param jsonObject JSONObject
     * @return 分模块降级列表
     */
    private List<DegradeInfo> parseDegradeInfoList(JSONObject jsonObject) {
        // Stays null when schemedegrade is absent or empty. A missing matchurl or targeturl
        // throws, and the catch returns whatever entries were added before it.
        List<DegradeInfo> result = null;
        try {
            JSONArray resultJsonArray = jsonObject.optJSONArray("schemedegrade");
            if (resultJsonArray != null && resultJsonArray.length() > 0) {
                result = new ArrayList<>();
                for (int ii = 0; ii < resultJsonArray.length(); ii++) {
                    JSONObject childJson = resultJsonArray.getJSONObject(ii);
                    DegradeInfo degradeInfo = new DegradeInfo();
                    degradeInfo.setMatchURLScheme(childJson.getString("matchurl"));
                    degradeInfo.setTargetURLScheme(childJson.getString("targeturl"));
                    degradeInfo.setDescription(childJson.optString("desc"));
                    result.add(degradeInfo);
                }
            }
        } catch (Exception e) {
            // 如果发生异常，忽略之。
        }
        return result;
    }

    /**
     * 解析服务端下发的升降级数据中的插件回滚数据
     *
     * @param jsonObject JSONObject
     * @return 插件回滚数据列表
     */
    private List<RollbackInfo> parseRollbackInfoList(JSONObject jsonObject) {
        // Same contract as the degrade parser. version is the value that checkCommandConflict
        // matches on, and rollbackversion goes to setToVer; a bad element ends parsing but keeps
        // the earlier entries.
        List<RollbackInfo> result = null;
        try {
            JSONArray resultJsonArray = jsonObject.optJSONArray("rollback");
            if (resultJsonArray != null && resultJsonArray.length() > 0) {
                result = new ArrayList<>();
                for (int ii = 0; ii < resultJsonArray.length(); ii++) {
                    JSONObject childJson = resultJsonArray.getJSONObject(ii);
                    RollbackInfo rollbackInfo = new RollbackInfo();
                    rollbackInfo.setVer(childJson.getInt("version"));
                    rollbackInfo.setToVer(childJson.getInt("rollbackversion"));
                    rollbackInfo.setPluginKey(childJson.getString("pluginkey"));
                    result.add(rollbackInfo);
                }
            }
        } catch (Exception e) {
            // 如果发生异常，忽略之。
        }
        return result;
    }

    /**
     * 解析服务端下发的升降级数据中的插件禁用数据
     *
     * @param jsonObject JSONObject
     * @return 插件禁用数据列表
     */
    private List<BlockPluginInfo> parseBlockInfoList(JSONObject jsonObject) {
        // Reads plugindisable, where version, enable and pluginkey are required and desc is
        // optional. The result is null for an absent or empty array, and a partial list if an
        // element fails.
        List<BlockPluginInfo> result = null;
        try {
            JSONArray resultJsonArray = jsonObject.optJSONArray("plugindisable");
            if (resultJsonArray != null && resultJsonArray.length() > 0) {
                result = new ArrayList<>();
                for (int ii = 0; ii < resultJsonArray.length(); ii++) {
                    JSONObject childJson = resultJsonArray.getJSONObject(ii);
                    BlockPluginInfo blockPluginInfo = new BlockPluginInfo();
                    blockPluginInfo.setVer(childJson.getInt("version"));
                    blockPluginInfo.setEnable(childJson.getInt("enable"));
                    blockPluginInfo.setPluginKey(childJson.getString("pluginkey"));
                    blockPluginInfo.setTips(childJson.optString("desc"));
                    result.add(blockPluginInfo);
                }
            }
        } catch (Exception e) {
            // 如果发生异常，忽略之。
        }
        return result;
    }

    /**
     * Sent as the funcations parameter of the request.
     */
    public static final String RESULT_NODE_UPDATE = "1|2|4|7";

    /**
     * 解析服务端下发的更新指令
     *
     * @param jsonObject JSONObject
     * @return 更新指令列表
     */
    private List<PluginDownloadEntity> parsePluginUpdate(JSONObject jsonObject) {
        // Reads soupdate. Every field except decodemd5 and patchmd5 is required, so one incomplete
        // element stops parsing and keeps only the entries before it.
        List<PluginDownloadEntity> result = null;
        try {
            JSONArray resultJsonArray = jsonObject.optJSONArray("soupdate");
            if (resultJsonArray != null && resultJsonArray.length() > 0) {
                result = new ArrayList<>();
                for (int ii = 0; ii < resultJsonArray.length(); ii++) {
                    JSONObject childJson = resultJsonArray.getJSONObject(ii);
                    PluginDownloadEntity pluginDownloadEntity = new PluginDownloadEntity();
                    pluginDownloadEntity.setDownloadPatchUrl(childJson.getString("downloadpatchurl"));
                    pluginDownloadEntity.setDownloadUrl(childJson.getString("downloadurl"));
                    pluginDownloadEntity.setName(childJson.getString("name"));
                    pluginDownloadEntity.setPackageName(childJson.getString("packagename"));
                    pluginDownloadEntity.setUpdateType(childJson.getInt("updatetype"));
                    pluginDownloadEntity.setMd5(childJson.getString("md5"));
                    pluginDownloadEntity.setDecodeMd5(childJson.optString("decodemd5"));
                    pluginDownloadEntity.setPatchMd5(childJson.optString("patchmd5"));
                    // versioncode becomes the version used to detect clashes with disable and
                    // rollback commands.
                    pluginDownloadEntity.setVersion(childJson.getInt("versioncode"));
                    pluginDownloadEntity.setPluginType(childJson.getInt("plugintype"));
                    pluginDownloadEntity.setValid(childJson.getBoolean("valid"));
                    pluginDownloadEntity.setSilenceDownload(childJson.getBoolean("silencedownload"));
                    result.add(pluginDownloadEntity);
                }
            }
        } catch (Exception e) {
            // 如果发生异常，忽略之。
        }
        return result;
    }


    private String getPluginListFormatParams() {
        // Each plugin becomes {"n": package, "v": version, "s": 0 if valid else -1}; a valid
        // plugin com.a at version 12 gives [{"n":"com.a","v":12,"s":0}]. A null list yields "[]".
        JSONArray jsonArray = new JSONArray();
        List<ApkEntity> list = PluginsInfo.getInstance().getPluginsInfo();
        if (list != null) {
            for (ApkEntity entity : list) {
                if (entity != null) {
                    JSONObject jsonObject = new JSONObject();
                    // A failing put drops only that plugin, and jsonArray.put runs last, so no
                    // partial object is added.
                    try {
                        jsonObject.put("n", entity.getPackageName());
                        jsonObject.put("v", entity.getVersion());
                        jsonObject.put("s", entity.isValid() ? 0 : -1);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                        //nothing to do
                    }

                }
            }
        }
        String value = jsonArray.toString();
        L.d("上传插件包信息：" + value);
        return value;
    }
}
