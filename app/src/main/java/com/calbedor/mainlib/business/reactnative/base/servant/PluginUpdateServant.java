/*
 * Asks a remote plugin service which plugins and React Native bundle modules need updates, and
 * turns the verified reply into a list of bundle update entries. getPluginUpdateData stores the
 * request type and starts the call. getPostParams then reads that stored type to decide whether to
 * send the plugin list ("p") and the module version list ("rns"). parseData caches the raw reply
 * under a fixed key and checks a salted MD5 of the body against the reply's "hash" field. Only on
 * a match does it parse the "rnupdate" array.
 */
package com.calbedor.mainlib.business.reactnative.base.servant;

import android.text.TextUtils;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNCopyAssetsAsyncTask;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.webview.util.MD5;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户端多功能请求集合
 *
 */
public class PluginUpdateServant extends BaseServant<PluginUpdateResult> {

    /**
     * 热修复，
     */
    public static final String RESULT_NODE_ONLINEFIX = "5";
    public static final String RESULT_NODE_RN_UPDATE = "6";
    /**
     * This is one literal string matched with equals. Only a request type exactly equal to
     * "1|2|3|4|6" sends both the plugin list and the module list.
     */
    public static final String RESULT_NODE_UPDATE = "1|2|3|4|6";
    public static final String URL = "https://support.plugins.example/plugin-manager/dynamic/plugin/runsafev4.do";
    public static String id = "";
    /**
     * Set by getPluginUpdateData and read by getPostParams. While it is still null, both "p" and
     * "rns" are empty.
     */
    private String mRequestType;
    /**
     * A Gson JSON copy of the last parameter map, rewritten on each getPostParams call.
     */
    public String requestData;
    /**
     * The raw body last passed to parseData.
     */
    public String responseJsonTxt;

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getCacheKey() {
        // parseData writes the raw reply into the forever cache under this same key.
        return "PluginUpdateServantV2";
    }

    /**
     * 对请求是否进行反向代理，默认返回当前环境的配置，如果不需要调试则返回false
     *
     * @return
     */
    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    @Override
    public boolean isCanCombineReq() {
        return false;
    }


    /**
     * 是为不需要重试
     *
     * @return
     */
    @Override
    public boolean isRetryPolicyEnable() {
        return false;
    }

    /**
     * 获取请求参数
     *
     * @param requestType
     */
    public void getPluginUpdateData(String requestType, ResponseListener listener) {
        // The type must be stored before getData runs, because getPostParams builds its parameters
        // from it.
        this.mRequestType = requestType;
        this.getData(URL, listener);
    }

    @Override
    public Map<String, String> getPostParams() {

        // A TreeMap keeps the parameters sorted by key name.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("pm", "2");
        params.put("a", "2");
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("platform", "Android");
        params.put("systemver", android.os.Build.VERSION.RELEASE);
        params.put("channel", AHBaseApplication.getInstance().getUMSChannelValue());
        params.put("deviceid", DeviceHelper.getIMEI());
        params.put("devicename", DeviceHelper.getDeviceMode());
        // For example, type "6" sends an empty "p" and a filled "rns". Type "1|2|3|4|6" fills
        // both, and type "5" leaves both empty.
        String formatParams = RESULT_NODE_UPDATE.equals(this.mRequestType) ? getPluginListFormatParams() : "";
        params.put("p", formatParams);
        params.put("rns", RESULT_NODE_RN_UPDATE.equals(this.mRequestType) || RESULT_NODE_UPDATE.equals(this.mRequestType) ? this.getRNListFormatParams() : "");
        params.put("skinType", "1");
        params.put("hotfixtype", "2.0");
        params.put("funcations", mRequestType);
        // This runs on every parameter build, so requestData always matches the most recent
        // request.
        requestData = new Gson().toJson(params);
        return params;
    }

    @Override
    public PluginUpdateResult parseData(String responseJsonTxt) throws Exception {
        L.v("RnJsonTxt->" + responseJsonTxt);
        this.responseJsonTxt = responseJsonTxt;
        // The body is cached before the hash check, so a reply that later fails the check is still
        // stored.
        AHCache.writeForeverCache(getCacheKey(), responseJsonTxt);
        PluginUpdateResult result = new PluginUpdateResult();
        JSONObject root = new JSONObject(responseJsonTxt);
        JSONObject resultJson = root.getJSONObject("result");
        result.hash = resultJson.optString("hash");
        // An empty or missing hash returns at once without setting rnUpdateEntityList.
        if (TextUtils.isEmpty(result.hash)) {
            return result;
        }
        // Every occurrence of the received hash in the body is replaced with a fixed marker and
        // that text is MD5-hashed. The digest is wrapped in a prefix and suffix and hashed again,
        // and the result is compared case-insensitively with the received hash.
        String resultHash = MD5.md5("YOUR_MD5_SALT_PREFIX" + MD5.md5(responseJsonTxt.replace(result.hash, "@01234567890123456789@")) + "YOUR_MD5_SALT_SUFFIX");
        if (result.hash.equalsIgnoreCase(resultHash)) {
            //hash通过
            List<RnUpdateEntity> ruib = parseRnUpdateList(resultJson);
            result.rnUpdateEntityList = ruib;

        } else {
            //hash未通过,客户端拿不到数据
            List<RnUpdateEntity> ruib = new ArrayList<RnUpdateEntity>();
            result.rnUpdateEntityList = ruib;
        }
        return result;
    }

    /**
     * Each element of "rnupdate" becomes one entry. The opt calls fill missing string fields with
     * empty strings and numeric or boolean fields with 0 or false.
     */
    private List<RnUpdateEntity> parseRnUpdateList(JSONObject resultJson) {
        /**
         *
         * 注意rn bundle有个模块名为common专用于存放公共jsbundle;
         *
         */
        List<RnUpdateEntity> ruibList = new ArrayList<RnUpdateEntity>();
        // Any exception ends the loop, and the method returns the entries added before the
        // failure.
        try {
            JSONArray resultArray = resultJson.optJSONArray("rnupdate");
            if (resultArray == null || resultArray.length() <= 0) {
                return ruibList;
            }
            ruibList = new ArrayList<RnUpdateEntity>();
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject jo = resultArray.getJSONObject(i);
                RnUpdateEntity ruib = new RnUpdateEntity();
                // 模块名
                ruib.moduleName = jo.optString("module");
                // 当前最新bundle版本
                ruib.version = jo.optString("version");
                // 允许的最低rn版本
                ruib.rnversion = jo.optString("rnversion");
                // 差分包url
                ruib.downloadpatchurl = jo.optString("downloadpatchurl");
                // 完整包URL
                ruib.downloadurl = jo.optString("downloadurl");

                ruib.md5 = jo.optString("md5");
                // 是否全量包更新类型
                ruib.updatetype = jo.optString("updatetype");
                // 模块优先级
                ruib.priority = jo.optInt("priority", 0);
                // 是否是公共模块
                ruib.iscommon = jo.optInt("iscommonlib", 0);
                // 差分包大小
                ruib.patchsize = jo.optLong("patchsize", 0);
                // 完整包大小
                ruib.totalsize = jo.optLong("totalsize", 0);
                // 是否立即更新
                ruib.isstartupdownload = jo.optBoolean("isstartupdownload", false);
                // 被差分的旧版本包md5
                ruib.basemd5 = jo.optString("basemd5");
                // 差分包md5
                ruib.patchmd5 = jo.optString("patchmd5");

                // 依赖模块
                JSONArray dependenciesArray = jo.optJSONArray("dependencies");
                // The dependencies field stays unset when the array is absent or empty.
                if (dependenciesArray != null && dependenciesArray.length() > 0) {
                    ruib.dependencies = new ArrayList<>();
                    for (int j = 0; j < dependenciesArray.length(); j++) {
                        String moduleName = dependenciesArray.getString(j);
                        ruib.dependencies.add(moduleName);
                    }
                }

                ruibList.add(ruib);
            }
        } catch (Exception e) {
            //donothing
        }

        return ruibList;
    }


    /**
     * 获取客户端的RN module 版本号
     *
     * @return
     */
    public String getRNListFormatParams() {
        // The JSON is built by string concatenation, one {"m":module,"v":version} object per
        // module. With installed {"home":"1.2"} plus an uninstalled "list", it yields
        // [{"m":"home","v":"1.2"},{"m":"list","v":<its rn version>}].
        StringBuilder ssb = new StringBuilder("[");
        //优先取新的模块的版本
        Map<String, String> map = AHRNDirManager.getAllModuleVersion(AHBaseApplication.getInstance());
        // Entries with an empty key or empty version are skipped.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    ssb.append("{\"m\":\"" + entry.getKey() + "\",\"v\":\"" + entry.getValue() + "\"},");
                }
            }
        }

        //取没有安装的模块,以及号为准
        List<RNUpdateBundleEntity> packageList = RNCopyAssetsAsyncTask.GetNoInstallNowModuleList();
        for (RNUpdateBundleEntity installEntity : packageList) {
            // A module already in the installed map is skipped, so its installed version takes
            // precedence over the bundled entry.
            if (map == null || !map.containsKey(installEntity.getModule())) {
                ssb.append("{\"m\":\"" + installEntity.getModule() + "\",\"v\":\"" + installEntity.getRnVersion() + "\"},");
            }

        }
        // This drops the trailing comma. When nothing was appended the length is 1, so the result
        // is "[]".
        if (ssb.length() > 1) {
            ssb.deleteCharAt(ssb.length() - 1);//分号
        }

        ssb.append("]");
        return ssb.toString();
    }


    /**
     * 封装插件信息list的json串
     *
     * @return
     */
    private String getPluginListFormatParams() {
        String params = "";
        List<ApkEntity> pluginList = PluginsInfo.getInstance().getPluginsInfo();

        // A null plugin list gives "", while an empty list gives "[]".
        if (pluginList != null) {
            JSONArray jsonArray = new JSONArray();
            for (ApkEntity pluginBean : pluginList) {
                if (pluginBean != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("n", pluginBean.getPackageName());
                        jsonObject.put("v", pluginBean.getVersion());
                        // The "s" value is 0 for a valid plugin and -1 otherwise.
                        jsonObject.put("s", pluginBean.isValid() ? 0 : -1);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {

                    }
                }
            }
            // Plugins whose put call threw are simply left out of the array.
            params = jsonArray.toString();
        }
        L.d("上传插件包信息：" + params);
        return params;
    }

    /**
     * 功能：自定义的解析，因为有的功能有内容，有的没有，所以为了节省解析时间，只对某些有下发内容的功能进行解析
     *
     * @see com.calbedor.net.core.AHBaseServant#parseDataMakeCache(java.lang.String)
     */
    @Override
    public ParseResult<PluginUpdateResult> parseDataMakeCache(String data) throws Exception {
        // Only "returncode" is read here, and a missing code defaults to -1. The returned result
        // is a fresh, empty PluginUpdateResult, with the flag true only when the code is 0.
        JSONObject json = new JSONObject(data);
        int returnCode = json.optInt("returncode", -1);
        boolean isUsedRN = returnCode == 0;
        PluginUpdateResult info = new PluginUpdateResult();
        return new ParseResult<PluginUpdateResult>(info, isUsedRN);
    }


    /**
     * 是否支持反劫持.
     *
     * @return
     */
    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public IDataChecker getDataChecker() {
        // In this class isAntiHijackEnable returns false, so the anonymous checker below is the
        // one returned.
        if (isAntiHijackEnable()) {
            return super.getDataChecker();
        }
        return new IDataChecker() {

            @Override
            public CheckerResult checkData(String data) {
                // Any non-empty body passes with code 0. An empty or null body fails with code -1
                // and a "request failed" message.
                if (!TextUtils.isEmpty(data)) {
                    return new CheckerResult(true, 0, null);
                }
                return new CheckerResult(false, -1, "请求失败");
            }
        };
    }

    @Override
    public ReadCachePolicy getReadPolicy() {
        // Reads from the network first and falls back to the cached reply when the request fails.
        return ReadCachePolicy.NetIfFailThenReadCache;
    }

}
