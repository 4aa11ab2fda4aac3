/*
 * Builds the URL of a module's dependency JSON from a configured base URL, the app version code
 * and the module id, sends it as a GET request, and turns the response into a ModuleDependsPacket.
 * execute() starts the request with this object as listener. onHttpFinish parses the depends array
 * into mid and minVersion entries and then calls onFinished from its finally block. onFinished
 * sends has-depends and no-depends results to the success callback, and network or config errors
 * to the error callback.
 */
package com.quanora.framework.pahybrid.manager.update.works;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.entity.ModuleDependEntity;
import com.quanora.framework.pahybrid.entity.ModuleDependsPacket;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.manager.update.callback.Action;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块依赖表json获取
 */
public class RelyJsonDownloadWork implements IWork<ModuleDependsPacket>, HttpSimpleListener {
    private static final String TAG = "RelyJsonDownloadWork";

    /**
     * Result codes handed to the callbacks: the two non-negative ones go to success, the two
     * negative ones to error.
     */
    public static final int NET_EXCEPTION_MODULE_UPDATE = -1;
    public static final int HAS_DEPENDS_MODULE_UPDATE = 0;
    public static final int NO_DEPENDS_MODULE_UPDATE = 1;
    public static final int ONLINE_JSON_CONFIG_ERROR = -2;
    /**
     * Compared with the first character of the version code in execute().
     */
    public static final int BASEVERSION_CODE = 3;//过滤应用的安全版本号

    private ModuleInfo mModule;
    /**
     * Both callbacks start null and must be set before the response arrives.
     */
    private Action mSuccessAction;
    private Action mErrorAction;

    public RelyJsonDownloadWork(ModuleInfo module) {
        mModule = module;
    }

    @Override
    public RelyJsonDownloadWork success(Action action) {
        mSuccessAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public RelyJsonDownloadWork error(Action action) {
        mErrorAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public void execute() {

        String moduledepends_json = PAConfig.getConfig("url_module_json_info_base");
        // The version code, a slash, depends_<mid>.json and a t parameter are appended directly to
        // this base value, with no separator added before the version code. The t value is whole
        // minutes since the epoch, e.g. 125000 ms gives t=2, so the URL changes at most once a
        // minute.
        StringBuilder dependsURL = new StringBuilder(moduledepends_json);
        String mid = mModule.getMid();
        String versionCode = AppGlobal.versionCode;

        // 适配安全版本依赖表
        // ---------------------start----------------------
        //判断当前版本号首位（安全版本号标志）
        if (Integer.parseInt(versionCode.substring(0, 1)) >= BASEVERSION_CODE) {
            PALog.i("devtest", "versioncode = " + versionCode + "; 符合过滤条件,调整版本号字段");
            //第一位大于安全版本至最末位-1，末尾位修改为0；例：安全版本号：3.4.1，线上版本号7.8.89，转换versionCode值为7.8.80
            versionCode = versionCode.substring(0, versionCode.length() - 1) + "0";
        }
        //----------------------end----------------------

        String url = dependsURL.append(versionCode + "/").append("depends_").append(mid).append(".json")
                .append("?t=" + System.currentTimeMillis() / (1000 * 60)).toString();
        HttpActionRequest mHttpActionRequest = new HttpActionRequest(url, "get");
        mHttpActionRequest.setRequestMethod("GET");
        mHttpActionRequest.setHttpListener(this);
        // execute() returns without a result; the callbacks fire later from onHttpFinish.
        HttpConnector.sendHttpRequest(mHttpActionRequest);
    }

    @Override
    public void onHttpFinish(HttpResponse baseHttpResponse) {
        PALog.i(TAG, "onHttpFinish-----获取模块依赖模块json信息 ：");
        // The cast happens before the try, so a response of another type throws here without
        // reaching onFinished.
        HttpActionResponse moduleDependsJsonInfo = (HttpActionResponse) baseHttpResponse;
        // The starting value is HAS_DEPENDS_MODULE_UPDATE, so state code 0 with a String body
        // reports success with an empty dependency list.
        int resultCode = 0;
        ModuleDependsPacket rdp = new ModuleDependsPacket();
        rdp.setOriginMid(mModule.getMid());
        try {
            //在线json获取成功
            if (moduleDependsJsonInfo.getStateCode() == 0) {
                if (moduleDependsJsonInfo.getResponseData() instanceof String) {
                    // 返回数据不是json，按空依赖列表返回
                } else {
                    // A JSONObject without a depends array, or a body that is neither String nor
                    // JSONObject, throws into the catch, which reports a network error.
                    JSONArray jsonArr_depends = ((JSONObject) moduleDependsJsonInfo.getResponseData()).getJSONArray("depends");
                    //遍历Json所包含的depends依赖列表，<mid,minversion>
                    for (int i = 0; i < jsonArr_depends.length(); i++) {
                        JSONObject modules = jsonArr_depends.getJSONObject(i);

                        ModuleDependEntity rde = new ModuleDependEntity();
                        // optString yields an empty string for a missing mid or minVersion, so an
                        // entry is added even when those fields are absent.
                        rde.setMoudleMid(modules.optString("mid"));
                        rde.setMinVersion(modules.optString("minVersion"));

                        rdp.getListDependsEntity().add(rde);
                    }
                    if (TextUtils.isEmpty(rdp.getOriginMid()) || rdp.getOriginMid().equals(mModule.getMid())) {
                        // 依赖列表有效
                    } else {
                        resultCode = ONLINE_JSON_CONFIG_ERROR;
                    }
                }
            } else {
                //在线json 获取失败
                if (moduleDependsJsonInfo.getStateCode() == 103) {
                    //在线json不存在，视为没有依赖模块
                    resultCode = NO_DEPENDS_MODULE_UPDATE;
                } else {
                    //其他异常按网络异常处理
                    resultCode = NET_EXCEPTION_MODULE_UPDATE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The packet is discarded, so the error callback receives null rather than a partial
            // list.
            rdp = null;
            resultCode = NET_EXCEPTION_MODULE_UPDATE;
        } finally {
            // Running in finally gives exactly one onFinished call per response handled inside the
            // try, whether parsing succeeded or threw.
            onFinished(rdp, resultCode);
        }
    }

    private void onFinished(ModuleDependsPacket depends, int resultCode) {
        // Each code set in onHttpFinish has a case here, so one of the two callbacks fires for it.
        switch (resultCode) {
            case HAS_DEPENDS_MODULE_UPDATE:
                mSuccessAction.doAction(resultCode, "有依赖模块", depends);
                break;
            case NO_DEPENDS_MODULE_UPDATE:
                mSuccessAction.doAction(resultCode, "没有依赖模块", depends);
                break;
            case NET_EXCEPTION_MODULE_UPDATE:
                mErrorAction.doAction(resultCode, "网络异常，下载依赖表失败", depends);
                break;
            case ONLINE_JSON_CONFIG_ERROR:
                mErrorAction.doAction(resultCode, "在线json解析异常", depends);
                break;
        }
    }
}
