/*
 * Builds the address of a module's update JSON, fetches it over HTTP and turns the reply into one
 * of the result codes declared below, passing them to the success or error callback. execute picks
 * the URL from the app version code, the CPU architecture and the native library folder.
 * onHttpFinish then calls parseResult, which checks the environment and the flag, and parseEntity,
 * which compares the module's current version with the latest one. The success and error callbacks
 * must both be set before execute, since each path calls one of them.
 */
package com.quanora.framework.pahybrid.manager.update.works;

import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.ModuleVersionEntity;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.framework.pahybrid.utils.CpuInfoUtil;
import com.quanora.framework.pahybrid.utils.RSAUtils;
import com.quanora.iloanlib.platform.utils.UpdateJsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateJsonDownloadWork implements IWork<ModuleVersionEntity>, HttpSimpleListener {
    /**
     * Result codes passed as the first argument to the callbacks: the first three go to the
     * success action, and the request and network failures go to the error action.
     */
    public static final int NO_NEW_MODULE_UPDATE = 0;
    public static final int SUGGEST_MODULE_UPDATE = 1;
    public static final int FORCE_MODULE_UPDATE = 2;
    public static final int MODULE_REQUEST_EXCEPTION = 3;
    public static final int NET_EXCEPTION_MODULE_UPDATE = -1;

    private static final String TAG = "UpdateJsonDownloadWork";

    private ModuleInfo mModule;
    private Action mSuccessAction;
    private Action mErrorAction;

    //真机基础版本号
    public static final int BASEVERSION_CODE = 3;
    public static final String BASESODIR = "arm64";
    /**
     * Extra path segment placed before the module file for 64-bit plugin builds, giving base +
     * version + "/kepler64/" + mid + ".json".
     */
    public static final String KEPLER64_URL = "kepler64";
    public static final String HAOYISHENG_CHANNELEID = "haoyisheng";
    public static final String QICHEZHIJIA_CHANNELEID = "qichezhijia";
    public static final String BASESODIR32 = "arm";

    public UpdateJsonDownloadWork(ModuleInfo mid) {
        mModule = mid;
    }

    @Override
    public UpdateJsonDownloadWork success(Action action) {
        mSuccessAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public UpdateJsonDownloadWork error(Action action) {
        mErrorAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public void execute() {
        // Outer page modules are reported as success with code 0 and no request is sent.
        if (ModulesManager.getInstance().isOuterModule(mModule.getMid())) {
            PALog.w(TAG, "要检测更新的模块为外部页面模块,不需要更新");
            mSuccessAction.doAction(0, "要检测更新的模块为外部页面模块,不需要更新", mModule);
            return;
        }

        String binarySource = PAConfig.getConfig("url_module_json_info_base");

        StringBuilder sb = new StringBuilder(binarySource);
        String appversionCode = AppGlobal.versionCode;
        // 主版本号达到基础版本时，末位统一改为0
        int versionPyte = Integer.parseInt(appversionCode.substring(0, 1));
        if (versionPyte >= BASEVERSION_CODE) {
            PALog.i("hyytest", "versioncode = " + appversionCode + "; 符合过滤条件,调整版本号字段");
            appversionCode = appversionCode.substring(0, appversionCode.length() - 1) + "0";
        }

        ApplicationInfo appInfo = AppGlobal.getInstance().getApplicationContext().getApplicationInfo();
        // Only the last folder name of the native library directory is kept, such as "arm" or
        // "arm64", to see which ABI the app was installed with.
        String libPath = new File(appInfo.nativeLibraryDir).getName();
        PALog.e("hyytest", "libPath:" + libPath);
        String json_temp;
        // The 64-bit path is chosen only for the plugin module on a 64-bit CPU, and only when the
        // libraries are not the 32-bit "arm" set and either the folder is "arm64" or
        // UpdateJsonUtil finds 64-bit so files. Every other case uses base + version + "/" + mid +
        // ".json".
        if ("64".equals(CpuInfoUtil.getArchType(AppGlobal.getInstance().getApplicationContext())) && mModule.getMid().equalsIgnoreCase(PAHappy.getInstance().getPluginModuleId())) {
            if ("arm".equalsIgnoreCase(libPath)) {
                // The t parameter is the number of minutes since the epoch, so the URL changes at
                // most once a minute and a cached reply can only be reused within that minute.
                json_temp = sb.append(appversionCode + "/").append(mModule.getMid()).append(".json").append("?t=" + System.currentTimeMillis() / 60000).toString();
            } else if ("arm64".equalsIgnoreCase(libPath) || UpdateJsonUtil.checkArm64soFile(AppGlobal.getInstance().getApplicationContext())) {
                PALog.e("hyytest", "本机是64位手机,使用64位so库,下载64位so库插件apk");
                json_temp = sb.append(appversionCode + "/").append(KEPLER64_URL + "/").append(mModule.getMid()).append(".json").append("?t=" + System.currentTimeMillis() / 60000).toString();
            } else {
                json_temp = sb.append(appversionCode + "/").append(mModule.getMid()).append(".json").append("?t=" + System.currentTimeMillis() / 60000).toString();
            }
        } else {
            json_temp = sb.append(appversionCode + "/").append(mModule.getMid()).append(".json").append("?t=" + System.currentTimeMillis() / 60000).toString();
        }

        PALog.e("hyytest", "json-url:" + json_temp);
        HttpActionRequest mHttpActionRequest = new HttpActionRequest(json_temp, "get");
        mHttpActionRequest.setRequestMethod("GET");
        // The reply comes back through onHttpFinish on this same object.
        mHttpActionRequest.setHttpListener(this);
        HttpConnector.sendHttpRequest(mHttpActionRequest);
    }

    @Override
    public void onHttpFinish(HttpResponse httpResponse) {
        JsonResult result = parseResult((HttpActionResponse) httpResponse);
        onFinished(result);
    }

    private void onFinished(JsonResult result) {
        // Every code that parseResult sets falls into one of these groups. Failures send a null
        // entity, and success sends result.entity, which is null unless an update was found.
        switch (result.code) {
            case MODULE_REQUEST_EXCEPTION:
            case NET_EXCEPTION_MODULE_UPDATE: {
                mErrorAction.doAction(result.code, result.msg, null);
                break;
            }
            case NO_NEW_MODULE_UPDATE:
            case SUGGEST_MODULE_UPDATE:
            case FORCE_MODULE_UPDATE: {
                mSuccessAction.doAction(result.code, result.msg, result.entity);
                break;
            }
        }
    }

    private JsonResult parseResult(HttpActionResponse moduleJsonResponse) {
        JsonResult result = new JsonResult();
        // State 0 means the JSON was fetched. 103 means the file does not exist, and any other
        // state is treated as a network failure.
        if (moduleJsonResponse.getStateCode() == 0) {
            JSONObject moduleJson = (JSONObject) moduleJsonResponse.getResponseData();

            result.moduleJson = (JSONObject) moduleJsonResponse.getResponseData();
            result.flag = moduleJson.optString("flag");
            result.env = moduleJson.optString("env");
            result.isForce = "Y".equalsIgnoreCase(moduleJson.optString("isForce"));

            // When the flag is not "1" and the environment matches, code keeps its default of 0
            // (NO_NEW_MODULE_UPDATE) with a null message and no entity.
            if (isWrongEnv(result)) {
                result.code = MODULE_REQUEST_EXCEPTION;
                result.msg = "模块更新json中的环境不正确，不是生产环境的";
            } else if ("1".equals(result.flag)) {
                parseEntity(result);
            }

        } else if (moduleJsonResponse.getStateCode() == 103) {
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "json不存在，请检查在线配置";
        } else {
            result.code = NET_EXCEPTION_MODULE_UPDATE;
            result.msg = "网络异常，模块更新json下载失败";
        }
        return result;
    }

    private void parseEntity(JsonResult result) {
        Map<String, JSONObject> jsonVersionEntities;
        try {
            jsonVersionEntities = parseJson2Map(result.moduleJson);
        } catch (JSONException e) {
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "模块更新json，解析异常";
            e.printStackTrace();
            return;
        }
        // The "0000" entry is required because it carries the latest version and is also the
        // fallback entry for versions that have no entry of their own.
        if (!jsonVersionEntities.containsKey("0000")) {
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "模块更新json，配置内容异常，不包含0000的资源版本配置";
            return;
        }

        // A module with no version is treated as "0000", so it gets the "0000" entry unless the
        // JSON has one keyed by that version.
        String curVersion = (mModule.getVersion() == null ? "0000" : mModule.getVersion());
        String latestVersion = getLatestVersion(jsonVersionEntities);
        ModuleVersionEntity entityForUpdate = getEntityByVersion(curVersion, jsonVersionEntities);

        if (TextUtils.isEmpty(latestVersion)) {
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "模块更新json，配置内容异常，没有配置最新版本";
        } else if (Long.parseLong(curVersion) >= Long.parseLong(latestVersion)) {
            result.code = NO_NEW_MODULE_UPDATE;
            result.msg = "模块更新json，当前已是最新版本，不需要更新";
        } else if (entityForUpdate == null) {
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "模块更新json，配置内容异常，没有找到可以供选择的版本";
        } else {
            result.code = result.isForce ? FORCE_MODULE_UPDATE : SUGGEST_MODULE_UPDATE;
            result.msg = (result.isForce ? "强制升级" : "建议升级");

            // The force flag from the top of the JSON is copied into the entity so later steps can
            // see it.
            entityForUpdate.setIsForce(result.isForce);
            result.entity = entityForUpdate;
        }
    }

    /**
     * Returns "" when the "0000" entry is missing or cannot be parsed, and parseEntity treats that
     * as a configuration error.
     */
    private String getLatestVersion(Map<String, JSONObject> versionedEntities) {
        ModuleVersionEntity fullEntity = getEntityByVersion("0000", versionedEntities);
        return (fullEntity != null) ? fullEntity.getLastVersion() : "";
    }

    /**
     * Looks up the entry for curVersion first and falls back to the "0000" entry. It returns null
     * if either argument is null or the chosen entry is unusable.
     */
    private ModuleVersionEntity getEntityByVersion(String curVersion, Map<String, JSONObject> versionedEntities) {
        if (versionedEntities == null || curVersion == null)
            return null;

        JSONObject entityJson = versionedEntities.get(curVersion);
        if (entityJson == null) {
            entityJson = versionedEntities.get("0000");
        }
        return parse2VersionEntity(entityJson);
    }

    private boolean isWrongEnv(JsonResult result) {
        // The check applies only when the app runs in production; in other environments any env
        // value is accepted. The match is case-insensitive.
        return PaemConfigMgr.isPrdEnv() && !"PRODUCTION".equalsIgnoreCase(result.env);
    }

    @NonNull
    private Map<String, JSONObject> parseJson2Map(JSONObject moduleJson) throws JSONException {
        JSONObject moduleVersionJson = moduleJson.getJSONObject("data");
        Iterator<String> iterator = moduleVersionJson.keys();
        Map<String, JSONObject> jSONVersionEntities = new HashMap<>();
        while (iterator.hasNext()) {
            String versionKey = iterator.next();
            JSONObject updateJsonInfo = moduleVersionJson.getJSONObject(versionKey);
            jSONVersionEntities.put(versionKey, updateJsonInfo);
        }
        return jSONVersionEntities;
    }

    private ModuleVersionEntity parse2VersionEntity(JSONObject updateInfo) {
        if (updateInfo == null) {
            return null;
        }
        ModuleVersionEntity entity = null;
        try {
            // A missing field or a failed md5 decode is caught, and the method then returns null
            // instead of a partial entity.
            String updateUrl = updateInfo.getString("updateUrl");
            String modulesName = updateInfo.getString("modulesName");
            String md5 = updateInfo.getString("md5");
            // json中的md5为密文，需解密
            md5 = RSAUtils.RSADecodeSection(md5);
            String lastVersion = updateInfo.getString("lastVersion");
            entity = new ModuleVersionEntity(modulesName, "", updateUrl, lastVersion, md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Holds the parse state for one reply. code defaults to 0, flag and env default to "", and
     * entity stays null unless an update is chosen.
     */
    private class JsonResult {
        int code;
        String msg;
        public JSONObject moduleJson;
        String flag = "";
        String env = "";
        boolean isForce = false;
        ModuleVersionEntity entity;
    }
}
