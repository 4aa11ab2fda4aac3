/*
 * Builds the plugin update request, sends it through the BaseServant machinery, and turns the
 * reply's result.soupdate array into download entries sorted by package size. getPluginUpdateData
 * stores the request type and the caller's download-cache list in fields before calling getData,
 * and getPostParams later reads both fields to fill the parameter map. The installed-plugin list
 * is sent only when the request type equals RESULT_NODE_UPDATE; for any other type the plugins
 * parameter is an empty JSON array. The parameter map is built once per instance and then reused,
 * so field values set after that have no effect on it.
 */
package com.miravex.autohome.servant;

import android.os.Build;

import com.calbedor.ahrnlibv2.util.RSAUtil;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.PluginLoadTestUtil;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.bean.PluginUpdateResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * parseData fills only the download list of the PluginUpdateResult it returns.
 */
public class PluginUpdateServantNew extends BaseServant<PluginUpdateResult> {

    /**
     * 请求类型为此值时上传已安装插件列表
     */
    public static final String RESULT_NODE_UPDATE = "3";

    // region fields

    private String mRequestType;

    /**
     * 插件更新接口请求参数缓存
     */
    private Map<String, String> mParamsMap;

    /**
     * 插件下载缓存列表
     */
    private List<ApkEntity> mDownloadCachePlugins;

    // endregion

    // region public methods

    /**
     * 获取插件更新信息
     *
     * @param requestType          请求类型
     * @param downloadCachePlugins 插件下载缓存列表
     * @param listenerCallBack     回调
     */
    public void getPluginUpdateData(String requestType, List<ApkEntity> downloadCachePlugins, ResponseListener listenerCallBack) {
        // Both fields must be set before getData runs, because getPostParams reads them when the
        // request body is built; the list is kept by reference, so later changes by the caller are
        // seen if the map has not been built yet.
        mRequestType = requestType;
        mDownloadCachePlugins = downloadCachePlugins;
        LogUtil.i("PluginTestManager", "use test url = " + PluginLoadTestUtil.isStart());
        // While the load-test utility reports it has started, no request is made and the listener
        // is not handed to getData at all.
        if (!PluginLoadTestUtil.isStart()) {
            getData("https://support.app.example/plugin-manager/dynamic/plugin/runsafe.do", listenerCallBack);
        }
    }

    @Override
    public Map<String, String> getPostParams() {
        // Once built, the map is returned as is, so a second getPluginUpdateData call on the same
        // instance with a different request type or cache list still sends the first values.
        if (mParamsMap != null) {
            return mParamsMap;
        }
        // TreeMap keeps the keys in natural string order, so the parameters come out sorted by
        // name, for example "a", then "cachedPluginlists", then "channel".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pm", "2");
        params.put("a", "2");
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("platform", "Android");
        params.put("systemver", Build.VERSION.RELEASE);
        params.put("channel", MyApplication.getInstance().getUMSChannelValue());
        params.put("deviceid", DeviceHelper.getIMEI());
        params.put("devicename", DeviceHelper.getDeviceMode());
        // Example: request type "3" sends the JSON array built from the installed plugins, while
        // type "1" sends the literal "[]".
        params.put("plugins", (RESULT_NODE_UPDATE.equals(mRequestType) ? getPluginListFormatParams() : "[]"));
        params.put("rns", "[]");
        params.put("skinType", "1");
        params.put("hotfixtype", "2.0");
        // The request type is also sent under the key "funcations", whatever its value.
        params.put("funcations", mRequestType);
        // An empty or null cache list gives an empty string here, not "[]".
        params.put("cachedPluginlists", getDownloadCachePluginListFormatParams());

        mParamsMap = params;
        return params;
    }

    @Override
    public PluginUpdateResult parseData(String data) throws Exception {
        if (L.debugLogEnable) {
            L.v("[new] jsonTxt->" + data);
        }
        // getJSONObject throws when the reply has no "result" object, so that case fails the parse
        // instead of returning an empty result.
        PluginUpdateResult pluginResult = new PluginUpdateResult();

        //result
        JSONObject resultJson = new JSONObject(data).getJSONObject("result");
        // Can be null when the result has no soupdate entries, so callers must check before using
        // the list.
        pluginResult.pluginDownloadEntityList = parsePluginUpdate(resultJson);

        return pluginResult;
    }

    @Override
    public int getMethod() {
        return 1;
    }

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
    public boolean isReverseProxyEnable() {
        return false;
    }

    @Override
    public boolean isForceUseHttpDNS() {
        return true;
    }

    // endregion

    // region private methods

    /**
     * 插件更新信息解析
     * @param jsonObject result节点
     * @return 按包大小升序排列的插件下载列表，无数据时为null
     */
    private List<PluginDownloadEntity> parsePluginUpdate(JSONObject jsonObject) {
        // optJSONArray gives null when "soupdate" is absent or is not an array, which falls
        // through to a null return.
        JSONArray pluginArray = jsonObject.optJSONArray("soupdate");
        // The list stays null unless the array has at least one element.
        List pluginDownloadList = null;
        if (pluginArray != null && pluginArray.length() > 0) {
            pluginDownloadList = new ArrayList();

            for (int i = 0; i < pluginArray.length(); i++) {
                // Each item is read on its own; an item missing any field read with getString,
                // getInt, getLong or getBoolean throws, is dropped, and the loop goes on with the
                // next item.
                try {
                    JSONObject itemObj = pluginArray.getJSONObject(i);
                    PluginDownloadEntity entity = new PluginDownloadEntity();
                    entity.setDownloadUrl(itemObj.getString("downloadurl"));
                    entity.setPackageName(itemObj.getString("packagename"));
                    entity.setUpdateType(itemObj.getInt("updatetype"));
                    entity.setPluginType(itemObj.getInt("plugintype"));
                    entity.setSilenceDownload(itemObj.getBoolean("silencedownload"));
                    String md5 = itemObj.getString("md5");
                    // The md5 value from the reply is passed through RSAUtil.decodeWithPub with an
                    // embedded public key, and the decoded string is what is stored as both md5
                    // and decode md5.
                    md5 = RSAUtil.decodeWithPub("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB", md5);
                    entity.setMd5(md5);
                    // optString returns an empty string when the key is absent, so the patch URL
                    // is the only optional field in an item.
                    entity.setDownloadPatchUrl(itemObj.optString("downloadpatchurl"));
                    entity.setDecodeMd5(md5);
                    entity.setVersion(itemObj.getInt("versioncode"));
                    entity.setTotalSize(itemObj.getLong("totalsize"));
                    entity.setValid(itemObj.getBoolean("valid"));
                    pluginDownloadList.add(entity);
                } catch (Exception e) {
                }
            }
        }

        // If every item was dropped, the list is non-null but empty, and that empty list is
        // returned as is.
        if (pluginDownloadList != null && !pluginDownloadList.isEmpty()) {
            Collections.sort(pluginDownloadList, new Comparator<PluginDownloadEntity>() {
                @Override
                public int compare(PluginDownloadEntity o1, PluginDownloadEntity o2) {
                    if (o1 != null && o2 != null) {
                        // Ascending by total size: sizes 500 and 200 give 300, a positive result,
                        // so the 200 entry sorts first.
                        return (int) (o1.getTotalSize() - o2.getTotalSize());
                    }
                    return 0;
                }
            });
        }

        return pluginDownloadList;
    }

    /**
     * Each non-null installed plugin becomes {"n": package name, "v": version, "s": 0 if valid
     * else -1}, so a valid plugin "x" at version 5 gives {"n":"x","v":5,"s":0}. A null plugin list
     * yields an empty string, while an empty list yields "[]".
     */
    private String getPluginListFormatParams() {
        List<ApkEntity> pluginList = PluginsInfo.getInstance().getPluginsInfo();
        String pluginStr = "";
        if (pluginList != null) {
            JSONArray jsonArray = new JSONArray();
            for (ApkEntity pluginEntity : pluginList) {
                if (pluginEntity != null) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("n", pluginEntity.getPackageName());
                        jsonObj.put("v", pluginEntity.getVersion());
                        jsonObj.put("s", (pluginEntity.isValid() ? 0 : -1));
                        jsonArray.put(jsonObj);
                    } catch (Exception e) {

                    }
                }
            }
            pluginStr = jsonArray.toString();
        }
        L.d("[new] 上传插件包信息：" + pluginStr);
        return pluginStr;
    }

    /**
     * 格式化插件下载缓存列表：格式[{"n":"packagename1","v":1,"s":0},{"n":"packagename2","v":2,"s":-1},.....]
     * n是packageName，v是versionCode，s表示插件是否有效：0有效，-1无效
     *
     * @return 格式化后的JSON字符串，列表为空时返回空串
     */
    private String getDownloadCachePluginListFormatParams() {
        // A null or empty cache list returns an empty string before any JSON is built.
        if (CollectionUtils.isEmpty(mDownloadCachePlugins)) {
            return "";
        }

        String pluginStr = "";
        if (mDownloadCachePlugins != null) {
            JSONArray jsonArray = new JSONArray();
            // Same n/v/s layout as the installed-plugin list; null entries are skipped, so a list
            // holding only nulls gives "[]".
            for (ApkEntity pluginEntity : mDownloadCachePlugins) {
                if (pluginEntity != null) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("n", pluginEntity.getPackageName());
                        jsonObj.put("v", pluginEntity.getVersion());
                        jsonObj.put("s", (pluginEntity.isValid() ? 0 : -1));
                        jsonArray.put(jsonObj);
                    } catch (Exception e) {

                    }
                }
            }
            pluginStr = jsonArray.toString();
        }
        L.d("[new] 上传动态插件缓存信息：" + pluginStr);
        return pluginStr;
    }

    //endregion

}
