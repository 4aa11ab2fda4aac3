/*
 * Builds React Native update and load telemetry and sends each report to two sinks: a UMS event
 * through UmsAnalytics.postEvent, and a template log through TemplateReport.generalTempReportLog
 * under group 147000. Every sending path except reportJsBundleStartup stops first when
 * Switch4Festival818.isSwitchOn4Platform() is true, and many reports are also sampled by
 * shouldReportRNEvent, which passes only users in AB group "A". The update reporters flatten an
 * RNUpdateBundleEntity, plus optional extra params, into indexed UmsParams or a JSONObject. The
 * rn_test_pm family fills a UmsParams, sometimes with bundle name, version and disk size or with
 * the whole installed-module list, then hands it to postRnTestPm. postRnTestPm posts it and
 * mirrors the same map into JSON for the template log. The only shared state is mModuleSet, which
 * keeps module launch reports from repeating within the process.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.util.CheckUtil;
import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadConfig;
import com.calbedor.mainlib.business.reactnative.base.util.RNTimeRecorder;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目标：
 * 1、PV日志: 上报逻辑参照每一种都各自上报的方式
 *
 * PV日志中内容的组成：
 *  event         = rn_update_info_status
 *  activity_name = rn_update_info
 *  param_custom  = {}
 *  param_custom_eventid = rn_test_pm_xxxx
 *
 */
public class RNLogReporter {

    /**
     * Used only by the logging in reportJsBundleStartup.
     */
    private static final String TAG = "RNLogReporter";

    /**
     * PV日志
     * rn_update_info 带update前缀的日志都用如下action来上报
     */
    public static final int ALL_LOAD_ERROR = 147001;//所有下载失败
    /**
     * Of these codes, the update reporters branch on just three: ALL_LOAD_ERROR adds download
     * length and time, PATCH_MERGE_ERROR adds merge status plus MD5, URL and local 7z fields, and
     * UPDATE_SUCCESS is sampled by the AB test.
     */
    public static final int PATCH_LOAD_ERROR = 147002;//增量包下载失败
    public static final int PATCH_MERGE_ERROR = 147003;//增量包合成失败
    public static final int MD5_ERROR = 147004;//MD5校验失败
    public static final int UNZIP_ERROR = 147005;//解压失败
    public static final int BUNDLE_INSTALL_ERROR = 147006;//安装失败
    public static final int UPDATE_SUCCESS = 147007;//更新成功
    /**
     * Outside the 1470xx update range; postNoFindModule sends it as the UMS "type" field and as
     * the template subtype.
     */
    public static final int NO_FIND_MODULE = 147120;     //找不到rn模块的日志

    /**
     * Shared activity name for postRNUpdatePV and the UMS half of postNoFindModule.
     */
    public static final String PV_ACTIVITY = "rn_update_info";

    /**
     * rnupdate新增上报字段
     */
    public static final String RNUPDATE_ERROR_MERGE_STATUS = "rnupdate_error_merge_status";
    /**
     * The MD5, URL and local 7z keys are written only for PATCH_MERGE_ERROR, and each only when
     * CheckUtil.isEmpty says its value is present; the merge status key is written for that code
     * unconditionally.
     */
    public static final String RNUPDATE_APIPATCH_MD5 = "rnupdate_apipatch_md5";
    public static final String RNUPDATE_DOWNLOADPATCH_MD5 = "rnupdate_downloadpatch_md5";
    public static final String RNUPDATE_PATCH_ORI_URL = "rnupdate_patch_ori_url";
    public static final String RNUPDATE_PATCH_REALURL = "rnupdate_patch_realurl";
    public static final String RNUPDATE_LOCAL7Z_MD5= "rnupdate_local7z_md5";
    public static final String RNUPDATE_LOCAL7Z_VERSION = "rnupdate_local7z_version";
    /**
     * Written for every rnType once the entity passes the emptiness check.
     */
    public static final String RNUPDATE_IS_PROCESS_END = "rnupdate_is_process_end";
    /**
     * This key and the used-time key below are written only for ALL_LOAD_ERROR.
     */
    public static final String RNUPDATE_REALFILE_LENGTH = "rnupdate_realfile_length";
    public static final String RNUPDATE_DOWNLOAD_USEDTIME = "rnupdate_download_usedtime";


    /**
     * Holds "module-version" keys of launches already reported; it is static and nothing shown
     * removes entries, so each pair is sent at most once per process, while a new version of the
     * same module gets a new key.
     */
    private static HashSet<String> mModuleSet = new HashSet<String>();


    /**
     * 上报PV日志
     *@param rnType               error类型，标识哪方面的失败
     *@param isUpdate             当前模块是否有更新 true 是 false 否
     *@param bundleEntity         模块信息
     */
    public static void postRNUpdatePV(int rnType, boolean isUpdate,RNUpdateBundleEntity bundleEntity){
        // Delegates with null params, which the four-argument overload simply skips.
        postRNUpdatePV(rnType, isUpdate, bundleEntity, null);
    }

    /**
     * 上报PV日志
     *@param rnType               error类型，标识哪方面的失败
     *@param isUpdate             当前模块是否有更新 true 是 false 否
     *@param bundleEntity         模块信息
     *@param params               专有业务参数字段
     */
    public static void postRNUpdatePV(int rnType, boolean isUpdate,RNUpdateBundleEntity bundleEntity,Map<String,String> params){
        // The festival switch is checked before anything else; after it, UPDATE_SUCCESS goes out
        // only for AB group "A", while every failure code is reported.
        if(Switch4Festival818.isSwitchOn4Platform()){
            return;
        }
        //更新成功按AB测试抽样上报
        if( rnType == UPDATE_SUCCESS && !RNLogReporter.shouldReportRNEvent()){
            return;
        }
        // The third argument of put is an ascending index; the fixed fields take 1 to 7, and later
        // fields continue from the current map size.
        UmsParams umsParams= new UmsParams();
        umsParams.put("rn_type",String.valueOf(rnType),1);                                                  //失败类型
        // bundleEntity must be non-null: getModule is called here, ahead of the CheckUtil.isEmpty
        // test further down.
        umsParams.put("rn_module_name",bundleEntity.getModule(),2);                                            //模块名字
        umsParams.put("rn_module_version",bundleEntity.getRnVersion(),3);                                      //模块版本
        umsParams.put("ispatch",bundleEntity.isPatch() ? "1" : "0",4);                                       //是否是增量包
        umsParams.put("isupdate",isUpdate ? "1" : "0",5);                                                 //是否有更新
        // Network code from getNetWorkType, "0" to "5".
        umsParams.put("nettype",getNetWorkType(),6);                                                        //网络类型
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()),7);                                   //用户ID

        //上传rnupdate新增字段 必传
        if (!CheckUtil.isEmpty(bundleEntity)) {
            // Merge failures use fixed indexes 8 to 14, and a field that is empty is skipped, so
            // its index stays unused.
            if(rnType == PATCH_MERGE_ERROR){
                umsParams.put(RNUPDATE_ERROR_MERGE_STATUS, String.valueOf(bundleEntity.getMergeFailedResult()),8);  //增量包合成失败的原因
                if(!CheckUtil.isEmpty(bundleEntity.getPatchmd5())) umsParams.put(RNUPDATE_APIPATCH_MD5,bundleEntity.getPatchmd5(),9);  //获取patch的api返回的md5值
                if(!CheckUtil.isEmpty(bundleEntity.getLocalPatchMd5())) umsParams.put(RNUPDATE_DOWNLOADPATCH_MD5,bundleEntity.getLocalPatchMd5(),10);   //下载patch计算得到的md5值

                // httpBundleInfo is read as a public field; the original and request URLs are each
                // optional.
                if (!CheckUtil.isEmpty(bundleEntity.httpBundleInfo)) {
                    //标准URL，过期api
                    if( !CheckUtil.isEmpty(bundleEntity.httpBundleInfo.getOriginalUrl()))
                        umsParams.put(RNUPDATE_PATCH_ORI_URL,bundleEntity.httpBundleInfo.getOriginalUrl(),11);
                    //实际URL,服务端下发CDN最优URL
                    if( !CheckUtil.isEmpty(bundleEntity.httpBundleInfo.getRequestUrl()))
                        umsParams.put(RNUPDATE_PATCH_REALURL,bundleEntity.httpBundleInfo.getRequestUrl(),12);

                }

                //标准模式终端本地7z的md5
                if(!CheckUtil.isEmpty(bundleEntity.getLocal7zMd5())) umsParams.put(RNUPDATE_LOCAL7Z_MD5,(bundleEntity.getLocal7zMd5()),13);   //获得本地7z的md5值
                //标准模式终端本地7z的版本
                if(!CheckUtil.isEmpty(bundleEntity.getLocal7zVersion())) umsParams.put(RNUPDATE_LOCAL7Z_VERSION,(bundleEntity.getLocal7zVersion()),14);   //获得本地7z的fullversion值

            }

            //更新成功或者失败
            umsParams.put(RNUPDATE_IS_PROCESS_END,String.valueOf(bundleEntity.getIsProcessEnd()),umsParams.getHashMap().size()+1);  //进入更新流程的来源

            // Indexes continue from the map size; for example, a load failure with the seven fixed
            // fields plus process-end gives size 8, so file length gets 9 and used time gets 10.
            if(rnType == ALL_LOAD_ERROR){
                int index = umsParams.getHashMap().size() + 1;
                umsParams.put(RNUPDATE_REALFILE_LENGTH,String.valueOf(bundleEntity.getDownloadfailedFileLength()),index);  //下载流的大小
                umsParams.put(RNUPDATE_DOWNLOAD_USEDTIME,String.valueOf(bundleEntity.getDownloadfailedTime()),index + 1);        //下载失败时间
            }
        }


        //专有业务参数
        int startIndex = umsParams.getHashMap().size();
        if( params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                umsParams.put(key, value, ++startIndex);
            }
        }
        LogUtil.d("RnUpdate", "上报PV日志" + String.valueOf(rnType));
        // Uses the same event name as postNoFindModule; only the fields differ.
        UmsAnalytics.postEvent(AHBaseApplication.getContext(),"rn_update_info_status",PV_ACTIVITY,umsParams.getHashMap());
    }


    /**
     * 上报ES日志
     *@param rnType                error类型，标识哪方面的失败
     *@param isUpdate              当前模块是否有更新 true 是 false 否
     *@param bundleEntity          模块信息
     */
    public static void postRNUpdateES(int rnType, boolean isUpdate,RNUpdateBundleEntity bundleEntity){
        // Delegates with null params; no extra fields are added.
        postRNUpdateES(rnType,isUpdate,bundleEntity,null);

    }


    /**
     * 上报ES日志
     *@param rnType                error类型，标识哪方面的失败
     *@param isUpdate              当前模块是否有更新 true 是 false 否
     *@param bundleEntity          模块信息
     *@param params               专有业务参数字段
     */
    public static void postRNUpdateES(int rnType, boolean isUpdate,RNUpdateBundleEntity bundleEntity,Map<String,String> params){
        // Same gating as the PV path; this one additionally returns on a null entity before
        // reading it.
        if(Switch4Festival818.isSwitchOn4Platform()){
            return;
        }
        //更新成功按AB测试抽样上报
        if( rnType == UPDATE_SUCCESS && !RNLogReporter.shouldReportRNEvent()){
            return;
        }

        if (bundleEntity == null) {
            return;
        }


        // Carries the same fields as the PV report, without indexes, as one JSON object whose
        // string form is the template payload.
        JSONObject eventMap = new JSONObject();
        try {
            eventMap.put("rn_type", String.valueOf(rnType));               //失败类型
            eventMap.put("rn_module_name", bundleEntity.getModule());         //模块名字
            eventMap.put("rn_module_version",bundleEntity.getRnVersion());      //模块版本
            eventMap.put("ispatch", bundleEntity.isPatch() ? "1" : "0");       //是否是增量包
            eventMap.put("isupdate", isUpdate ? "1" : "0");                  //是否有更新
            eventMap.put("nettype", getNetWorkType());                        //网络类型
            eventMap.put("userid", String.valueOf(UmsAnalytics.getUserId()));    //用户ID

            // Download length and time are added only for total load failure, as in the PV path.
            if (rnType == ALL_LOAD_ERROR){
                eventMap.put(RNUPDATE_REALFILE_LENGTH, String.valueOf(bundleEntity.getDownloadfailedFileLength()));         //下载流的大小
                eventMap.put(RNUPDATE_DOWNLOAD_USEDTIME, String.valueOf(bundleEntity.getDownloadfailedTime()));                 //下载失败时间
            }

            // For merge failures the MD5, URL and 7z fields follow the same presence rules as in
            // postRNUpdatePV.
            if(rnType == PATCH_MERGE_ERROR){
                eventMap.put(RNUPDATE_ERROR_MERGE_STATUS, String.valueOf(bundleEntity.getMergeFailedResult()));  //增量包合成失败的原因
                if(!CheckUtil.isEmpty(bundleEntity.getPatchmd5())) eventMap.put(RNUPDATE_APIPATCH_MD5,bundleEntity.getPatchmd5());  //获取patch的api返回的md5值
                if(!CheckUtil.isEmpty(bundleEntity.getLocalPatchMd5())) eventMap.put(RNUPDATE_DOWNLOADPATCH_MD5,bundleEntity.getLocalPatchMd5());   //下载patch计算得到的md5值

                if (!CheckUtil.isEmpty(bundleEntity.httpBundleInfo)) {
                    //标准URL，过期api
                    if( !CheckUtil.isEmpty(bundleEntity.httpBundleInfo.getOriginalUrl()))
                        eventMap.put(RNUPDATE_PATCH_ORI_URL,bundleEntity.httpBundleInfo.getOriginalUrl());
                    //实际URL,服务端下发CDN最优URL
                    if( !CheckUtil.isEmpty(bundleEntity.httpBundleInfo.getRequestUrl()))
                        eventMap.put(RNUPDATE_PATCH_REALURL,bundleEntity.httpBundleInfo.getRequestUrl());

                }

                //标准模式终端本地7z的md5
                if(!CheckUtil.isEmpty(bundleEntity.getLocal7zMd5())) eventMap.put(RNUPDATE_LOCAL7Z_MD5,(bundleEntity.getLocal7zMd5()));   //获得本地7z的md5值
                //标准模式终端本地7z的版本
                if(!CheckUtil.isEmpty(bundleEntity.getLocal7zVersion())) eventMap.put(RNUPDATE_LOCAL7Z_VERSION,(bundleEntity.getLocal7zVersion()));   //获得本地7z的fullversion值

            }
            //更新成功或者失败
            eventMap.put(RNUPDATE_IS_PROCESS_END,String.valueOf(bundleEntity.getIsProcessEnd()));  //进入更新流程的来源

            // JSONObject.put replaces an existing key, so an extra param with a built-in name,
            // such as "nettype", overrides that field.
            if( params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    eventMap.put(entry.getKey(),entry.getValue());
                }
            }
        } catch (JSONException e) {
            // On a JSONException the remaining fields are skipped, but the report below is still
            // sent with whatever was already put.
            e.printStackTrace();
        }

        // 147000 is the group shared by all template reports here; rnType is the subtype and the
        // payload is the JSON text.
        TemplateReport.generalTempReportLog(147000, rnType, "", eventMap.toString());
    }

    /**
     * Returns "0" when no network is available, "1" for Wi-Fi, then "3", "4" or "2" for 3G, 4G or
     * 2G in that test order, and "5" for any other connected type.
     */
    public static String getNetWorkType() {
        String netWorkType = "0";
        if (DeviceHelper.isNetworkAvailable()) {
            if (NetUtil.isWifi()) {
                netWorkType = "1";
            } else if (DeviceHelper.isNetWorkType3G()) {
                netWorkType = "3";
            } else if (DeviceHelper.isNetWorkType4G()) {
                netWorkType = "4";
            } else if (DeviceHelper.isNetWorkType2G()) {
                netWorkType = "2";
            } else {
                netWorkType = "5";
            }
        }
        return netWorkType;
    }

    /**
     * Not AB-sampled: both the PV event and the template log are sent whenever the festival switch
     * is off.
     */
    public static void postNoFindModule(String from, String moduleName, String requestData, String responseData, long requestTime, long findModuleTime) {
        if(Switch4Festival818.isSwitchOn4Platform()){
            return;
        }
        //PV日志上报
        UmsParams umsParams = new UmsParams();
        // These puts pass no index, unlike the update report.
        umsParams.put("requestData",requestData);
        umsParams.put("responseData",responseData);
        umsParams.put("requestTime",String.valueOf(requestTime));
        umsParams.put("findModuleName",moduleName);
        umsParams.put("findModuleTime",String.valueOf(findModuleTime));
        // Only the UMS side carries "type"; the template log receives NO_FIND_MODULE as its
        // subtype instead.
        umsParams.put("type",String.valueOf(NO_FIND_MODULE));
        umsParams.put("requestDataFrom",from);
        LogUtil.d("RnUpdate", "上报PV日志-找不到RN信息:" +  moduleName);
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "rn_update_info_status",RNLogReporter.PV_ACTIVITY, umsParams.getHashMap());


        //ES日志上报
        JSONObject eventMap = new JSONObject();
        try {
            eventMap.put("requestData", requestData);
            eventMap.put("responseData", responseData);
            eventMap.put("requestTime", String.valueOf(requestTime));
            eventMap.put("findModuleName", moduleName);
            // findModuleTime goes in as a JSON number while requestTime goes in as a string, so
            // the two differ in type in the payload.
            eventMap.put("findModuleTime", findModuleTime);
            eventMap.put("requestDataFrom", from);
            eventMap.put("userid", String.valueOf(UmsAnalytics.getUserId()));    //用户ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TemplateReport.generalTempReportLog(147000, NO_FIND_MODULE, "", eventMap.toString());
    }

    //region RN 事件上报

    public static void reportJsBundleStartup(String module){
        // Gated only by the AB sample; the festival switch is not consulted here.
        if (!shouldReportRNEvent()) {
            return;
        }
        // An empty or null module name is logged and dropped.
        if(TextUtils.isEmpty(module)){
            LogUtil.e(TAG, "reportJsBundleStartup module = null "+module);
            return;
        }
        // The version comes from the on-disk module registry; module "a" at version "1.2" gives
        // the key "a-1.2".
        String moduleVersion = AHRNDirManager.getModuleVersion(module);
        if(mModuleSet.contains(module + "-" + moduleVersion)){
            LogUtil.e(TAG, "reportJsBundleStartup module set contains "+module +"-"+moduleVersion);
            return;
        }

        UmsParams umsParams = new UmsParams();
        umsParams.put("rn_module_name", module,1);
        umsParams.put("rn_module_version", moduleVersion,2);
        umsParams.put("rn_framework_version", AHClientConfig.getInstance().getRnFrameworkVersion(),3);

        // The key is recorded before posting, so a repeat call for the same pair stops at the
        // contains check.
        mModuleSet.add(module + "-" + moduleVersion);
        // Uses its own event and activity names, separate from the update reports.
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "rn_module_launch_status",
                "rn_module_launch", umsParams.getHashMap());

        LogUtil.i(TAG, "reportJsBundleStartup module "+module+" moduleVersion "+ moduleVersion);
    }

    //endregion

    //region RN日志
    public static final String RN_TEST_PM = "rn_test_pm_";
    /**
     * Each id is the prefix plus a decimal code, because postRnTestPm strips the prefix and parses
     * the rest as an int; "rn_test_pm_147110" becomes 147110.
     */
    public static final String INSTALLATION_LIST = RN_TEST_PM + "147100"; 	    //安装列表
    public static final String QUEUE_ADJUSTMENT = RN_TEST_PM + "147101"; 	    //队列调整
    public static final String PLUG_IN_DOWNLOAD = RN_TEST_PM + "147102"; 	    //插件下载
    public static final String DECOMPRESSION_TIME_CONSUMING = RN_TEST_PM + "147103"; 	//解压耗时
    public static final String DECOMPRESSION_FAILED = RN_TEST_PM + "147104"; 	//解压失败
    public static final String APPLY_CLEANUP = RN_TEST_PM + "147105"; 	    //应用清理
    public static final String LIST_UPDATED = RN_TEST_PM + "147106"; 	    //列表更新
    public static final String DISCARDED_DELETED = RN_TEST_PM + "147107"; 	//废弃删除
    public static final String INTERFACE_FAILED = RN_TEST_PM + "147108"; 	//接口失败
    public static final String BROWSER_STARTUP = RN_TEST_PM + "147109"; 	//浏览器启动
    public static final String LOAD_SUCCESSFULLY = RN_TEST_PM + "147110"; 	//加载成功
    public static final String FAILED_LOAD = RN_TEST_PM + "147111"; 	    //加载失败
    public static final String TRY_AGAIN = RN_TEST_PM + "147112";         //重试
    public static final String BROWSER_TO_RETURN = RN_TEST_PM + "147113"; //浏览器返回
    public static final String CPU_PV = RN_TEST_PM + "147114";            //关键点CPU统计


    /**
     * 安装列表
     * 指install，复制内置包到文件夹tmp_rn（已全量解压并放入原生包） 和 重启app（并且本地标准模式存储器存储数据）
     * */
    public static void postInstallationListPv() {
        // setBundleInfos adds one entry per installed module, with the module name as key and its
        // version as value.
        UmsParams umsParams = new UmsParams();
        setBundleInfos(umsParams);
        LogUtil.d("RnUpdate", "上报PV日志-安装列表");
        postRnTestPm(RNLogReporter.INSTALLATION_LIST,umsParams);
    }


    /**
     * 队列调整
     * @param queueSize 队列等待数量
     * @param type 1 添加队列 2 删除队列
     * */
    public static void postQueueAdjustmentPv(int queueSize, int type) {
        UmsParams umsParams = new UmsParams();
        // type is 1 when an item is added to the queue and 2 when one is removed, per the doc
        // above.
        umsParams.put("queue_size", String.valueOf(queueSize));
        umsParams.put("type", String.valueOf(type));
        LogUtil.d("RnUpdate", "上报PV日志-队列调整");
        postRnTestPm(RNLogReporter.QUEUE_ADJUSTMENT, umsParams);
    }

    /**
     *  插件下载
     * @param bundelInfo bundel包名称信息
     * @param time 下载耗时
     * @param type 1 全量 2 增量
     * */
    public static void postPluginDownloadPv(RNUpdateBundleEntity bundelInfo, long time, int type) {
        UmsParams umsParams = new UmsParams();
        // setBundelInfo adds name, version and the module's size on disk.
        setBundelInfo(bundelInfo,umsParams);
        umsParams.put("time", String.valueOf(time));  //下载耗时
        umsParams.put("type", String.valueOf(type));  //下载类型
        // bundelInfo must be non-null; it is read directly here and in setBundelInfo.
        umsParams.put("isDjia", bundelInfo.isDJ == true ? "1" : "0");         //是否濒临升级版本
        umsParams.put("downfiletype",(bundelInfo.isStandbyFileUrl() == true ? "1" : "0"));      //是否是standbyURL下载的
        LogUtil.d("RnUpdate", "上报PV日志-插件下载");
        postRnTestPm(RNLogReporter.PLUG_IN_DOWNLOAD, umsParams);
    }

    /**
     *  解压耗时
     * @param bundelInfo bundel包名称信息
     * @param time 解压耗时
     * */
    public static void postDecompressionTimePonsumingPv(RNUpdateBundleEntity bundelInfo, long time) {
        UmsParams umsParams = new UmsParams();
        setBundelInfo(bundelInfo,umsParams);
        umsParams.put("time", String.valueOf(time));  //解压耗时
        LogUtil.d("RnUpdate", "上报PV日志-解压耗时");
        postRnTestPm(RNLogReporter.DECOMPRESSION_TIME_CONSUMING, umsParams);
    }

    /**
     * 解压失败
     * @param bundelInfo bundel包名称信息
     * @param errorcode 0 安装失败 其它 及增量合成E码
     * @param type 1 全量 2 增量
     * */
    public static void postDecompressionFailedPv(RNUpdateBundleEntity bundelInfo, int errorcode, int type) {
        UmsParams umsParams = new UmsParams();
        setBundelInfo(bundelInfo,umsParams);
        // Per the doc above, code 0 is an install failure and other values are merge codes.
        umsParams.put("code", String.valueOf(errorcode));
        umsParams.put("type", String.valueOf(type));
        LogUtil.d("RnUpdate", "上报PV日志-解压失败");
        postRnTestPm(RNLogReporter.DECOMPRESSION_FAILED, umsParams);
    }

    /**
     * 应用清理
     * @param type 1 增量失败次数过多，删除面板 2 增量合成失败，备份bundle删除
     * */
    public static void postApplyCleanupPv(int type, List<JSBundleEntity> bundelInfos) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("type", String.valueOf(type));
        // bundelInfos must be non-null; each entry's put is guarded separately, so one failing
        // entry does not stop the rest.
        for(JSBundleEntity bundle : bundelInfos){
            try {
                umsParams.put(bundle.moduleName, bundle.version);//模块名0, version1
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("RnUpdate", "上报PV日志-应用清理 type:" + type);
        postRnTestPm(RNLogReporter.APPLY_CLEANUP, umsParams);
    }

    /**
     * 列表更新
     * */
    public static void postListUpdatedPv() {
        UmsParams umsParams = new UmsParams();
        setBundleInfos(umsParams);
        // The priority restriction in this log text is not checked here; whether to call rests
        // with the callers.
        LogUtil.d("RnUpdate", "上报PV日志-列表更新[只在强制更新, 高,中优先级上报]");
        postRnTestPm(RNLogReporter.LIST_UPDATED,umsParams);
    }

    /**
     * 废弃删除
     * */
    public static void postDiscardedDeletedPv() {
        UmsParams umsParams = new UmsParams();
        LogUtil.d("RnUpdate", "上报PV日志-废弃删除");
        // No fields are set, so both sinks receive only the event itself.
        postRnTestPm(RNLogReporter.DISCARDED_DELETED,umsParams);
    }

    /**
     * 接口失败
     * error格式： xxxxxxx__httpcode_msg_type
     * */
    public static void postInterfaceFailedPv(String errorinfo) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("error", errorinfo);
        LogUtil.d("RnUpdate", "上报PV日志-接口失败:"+errorinfo);
        postRnTestPm(RNLogReporter.INTERFACE_FAILED,umsParams);
    }

    /**
     * 浏览器启动
     * */
    public static void postBrowserStartupPv(RNUpdateBundleEntity bundleinfo){
        UmsParams umsParams = new UmsParams();
        // needSize false writes only the module name, skipping the version and the directory size
        // walk.
        setBundelInfo(bundleinfo, umsParams,false);
        LogUtil.d("RnUpdate", "上报PV日志-浏览器启动");
        postRnTestPm(RNLogReporter.BROWSER_STARTUP, umsParams);
    }

    /**
     * 加载成功
     * */
    public static void postLoadSuccessfullyPv(RNUpdateBundleEntity bundelInfo, RNTimeRecorder timeRecorder,long loadspeed, boolean isTimeTypeOne) {
        UmsParams umsParams = new UmsParams();
        setBundelInfo(bundelInfo,umsParams);

        // Timing fields appear only when a recorder is given; "time" is always written.
        if (timeRecorder != null) {
            umsParams.put("rnbrowser_pregetbundleinfocost", String.valueOf(timeRecorder.getPreGetBundleInfoCost()));      // 获取set接口的耗时
            umsParams.put("rnbrowser_getbusinessbundleinfocost", String.valueOf(timeRecorder.getGetBundleInfoCost()));    // 获取业务bundle耗时
            umsParams.put("rnbrowser_preloadbundlecost", String.valueOf(timeRecorder.getPreLoadBundleCost()));             // 加载set耗时
            umsParams.put("rnbrowser_loadbusinessbundlecost", String.valueOf(timeRecorder.getLoadBundleCost()));           // 加载业务bundle耗时
            umsParams.put("rnbrowser_showrnviewcost", String.valueOf(timeRecorder.getShowRNViewCost()));                   //显示rn页面耗时
            umsParams.put("rnbrowser_timetype", isTimeTypeOne ? "1" : "0");     //时间类型 0为bundleStart路线, 1为异步路线(已经查询到更新信息)
        }
        umsParams.put("time", String.valueOf(loadspeed)); //加载耗时

        LogUtil.d("RnUpdate", "上报PV日志-加载成功");
        postRnTestPm(RNLogReporter.LOAD_SUCCESSFULLY, umsParams);
    }

    /**
     * 加载失败
     * */
    public static void postFailedLoadPv(RNUpdateBundleEntity bundelInfo, String url, int errorcode, String errormsg) {
        UmsParams umsParams = new UmsParams();
        setBundelInfo(bundelInfo,umsParams);
        umsParams.put("error_code", String.valueOf(errorcode));
        umsParams.put("error_msg", errormsg);
        // The common bundle version is read from the preload config singleton at report time.
        umsParams.put("common_version", RNPreloadConfig.getInstance().getCommonBundleVersion());
        // A null url is sent as the literal text "null".
        umsParams.put("rn_url", null == url ? "null" : url);
        LogUtil.d("RnUpdate", "上报PV日志-加载失败, url:" + url);
        postRnTestPm(RNLogReporter.FAILED_LOAD, umsParams);
    }

    /**
     * 重试点击 (重新请求bundleInfo信息)
     * */
    public static void postTryAgainPv(RNUpdateBundleEntity bundelInfo) {
        UmsParams umsParams = new UmsParams();
        setBundelInfo(bundelInfo,umsParams);
        LogUtil.d("RnUpdate", "上报PV日志-重试点击");
        postRnTestPm(RNLogReporter.TRY_AGAIN, umsParams);
    }

    private static void setBundelInfo(RNUpdateBundleEntity info,UmsParams umsParams) {
        // Defaults to including version and size.
        setBundelInfo(info, umsParams, true);
    }

    /**
     * Reads info without a null check, so callers must pass a bundle.
     */
    private static void setBundelInfo(RNUpdateBundleEntity info, UmsParams umsParams, boolean needSize){
        umsParams.put("name", info.getModule());//模块名字
        if(needSize) {
            umsParams.put("version", info.getRnVersion());//模块版本
            long bundleSize = 0;
            try {
                // Size is the total for the module's directory at this version; a missing
                // directory or any exception leaves it at 0, so 0 also covers lookup failures.
                File dir = new File(AHRNDirManager.getRNDirPath(info.getModule(), info.getRnVersion()));
                if (dir.exists()) {
                    bundleSize = FileUtil.getFileSize(dir);//模块大小
                }
            } catch (Exception ex) {

            }
            umsParams.put("size", String.valueOf(bundleSize));
        }
    }


    /**
     * 浏览器返回
     * */
    public static void postBrowserReturnPv(RNUpdateBundleEntity bundelInfo,int type) {
        UmsParams umsParams = new UmsParams();
        setBundelInfo(bundelInfo,umsParams);
        // type is passed through unchanged.
        umsParams.put("type", String.valueOf(type));
        LogUtil.d("RnUpdate", "上报PV日志-浏览器返回");
        postRnTestPm(RNLogReporter.BROWSER_TO_RETURN, umsParams);
    }

    /**
     * CPU统计
     * @param cpuStats CPU统计数组
     * */
    public static void postCPUPv(RNUpdateBundleEntity bundelInfo, String[] cpuStats) {
        UmsParams umsParams = new UmsParams();
        setBundelInfo(bundelInfo,umsParams);
        // Gson writes the array as a JSON array string, so {"12","30"} becomes ["12","30"], and a
        // null array becomes "null".
        Gson gson = new Gson();
        String strPrfor =gson.toJson(cpuStats);
        umsParams.put("perfor", String.valueOf(strPrfor));
        LogUtil.d("RnUpdate", "上报PV日志-关键节点CPU统计");
        postRnTestPm(RNLogReporter.CPU_PV, umsParams);
    }
    //endregion

    private static void postRnTestPm(String actionid, UmsParams umsParams){
        // All rn_test_pm reports pass through this festival switch check.
        if(Switch4Festival818.isSwitchOn4Platform()){
            return;
        }
        // Comparison is by reference, which matches because callers pass these compile-time
        // constants; load, decompression and interface failures bypass sampling, and every other
        // action needs AB group "A".
        if( actionid != FAILED_LOAD && actionid != DECOMPRESSION_FAILED  && actionid != INTERFACE_FAILED ){
            if(!shouldReportRNEvent()) return;
        }

        // The UMS event name is the action id with "_special" appended, under activity
        // "rn_test_pm_info".
        UmsAnalytics.postEvent(AHBaseApplication.getContext(),actionid + "_special","rn_test_pm_info",umsParams.getHashMap());

        // Strips the prefix and parses the code; "rn_test_pm_147104" gives 147104, and a
        // non-numeric remainder throws NumberFormatException.
        int type = Integer.valueOf(actionid.replace("rn_test_pm_",""));
        // The ES side receives the same map, converted to JSON.
        postRnTestES(type,umsParams);
    }

    /**
     * Copies every UMS entry into a JSONObject; if a put fails, the partial object is still sent.
     */
    private static void postRnTestES(int type, UmsParams umsParams){
        JSONObject eventMap = new JSONObject();
        try {
            // A null params object or map produces an empty JSON payload.
            if(umsParams != null && umsParams.getHashMap() != null) {
                for (Map.Entry<String, String> entry : umsParams.getHashMap().entrySet()) {
                    eventMap.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Same group 147000 as the update reports, with the parsed action code as subtype.
        TemplateReport.generalTempReportLog(147000, type, "", eventMap.toString());

    }

    /**
     * If the application instance is null, nothing is added and the report goes out without module
     * entries.
     */
    private static void setBundleInfos(UmsParams umsParams) {
        AHBaseApplication instance = AHBaseApplication.getInstance();
        if(instance == null){
            return;
        }
        // Expects a non-null list; each put is guarded separately, like in postApplyCleanupPv.
        List<JSBundleEntity> bundles = AHRNDirManager.getAllModuleInfo(instance);
        for (JSBundleEntity bundle : bundles) {
            try{
                umsParams.put(bundle.moduleName, bundle.version);//模块名0, version1
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the AB variable equals "A"; a null or any other value returns false.
     */
    private static boolean shouldReportRNEvent() {
        return "A".equals(AHABTesting.get().getTestVersionWithVariable("RN_REPORT_20180301_AND"));
    }
}
