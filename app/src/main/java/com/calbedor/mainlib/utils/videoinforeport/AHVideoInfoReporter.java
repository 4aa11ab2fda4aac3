/*
 * Sends video player telemetry (status, loading, buffering, seek and error events) as hand-built
 * JSON strings through TemplateReport.generalTempReportLog. Each report method first checks that
 * the mediaplayer_report A/B version is "A". Only then does it make sure initInfo has filled the
 * shared static device fields, choose one of three payload builders, and send the payload under a
 * fixed pair of codes. The static fields are filled on the first report that passes the gate and
 * are reused by every later payload. The builders read those fields directly, so they may run only
 * after initInfo, which the report methods ensure.
 */
package com.calbedor.mainlib.utils.videoinforeport;

import android.content.Context;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mediaplayer.utils.VideoLogInfoEntity;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.utils.MD5Util;
import com.miravex.autohome.logsystem.utils.PhoneHelper;

import org.json.JSONObject;

/**
 * 视频上报类
 */
public class AHVideoInfoReporter {

    /**
     * 视频播放Report地址
     */
    public static final String ES_URL = "http://logapi.example/app/analyze/sendlog?logenname=videoreport";

    //视频播放上报 AB 版本
    private static final String MEDIAPLAYER_REPORT_VERSION = "A";
    //视频播放Report AB name
    private static final String MEDIAPLAYER_REPORT_TEST_VARIABLE = "mediaplayer_report";
    //---------------------------------------单独屏幕播放成功率测试-----------------------------------------
    private static final String AB_REPORT_PLAYER_SUCCESS = "10130_LSZ_REPORT_PLAYER_SUCCESS";

    /**
     * Also acts as the initialized marker: reports call initInfo only while this is null, so the
     * other static fields are set in the same pass and never refreshed.
     */
    private static Context sContext;
    /**
     * Device id from UmsAnalytics; it fills the imei field and is concatenated into the session id
     * hash.
     */
    private static String sIMEI;
    /**
     * Captured once at init, so a later city change does not reach the payloads.
     */
    private static String sCityId;
    /**
     * Built from the context and device id; supplies network type, network provider, OS version,
     * device name and app version code to every payload.
     */
    private static PhoneHelper sPhoneHelper;
    private static AHVideoInfoReporter mInstance;

    /**
     * Channel value from the application; never null after initInfo.
     */
    private static String sChannel;

    /**
     * Lazy singleton guarded by a class lock; the report methods are static and use only static
     * fields, so they work without the instance.
     */
    public static AHVideoInfoReporter getInstance(){
        if (mInstance == null){
            synchronized (AHVideoInfoReporter.class){
                if (mInstance == null){
                    mInstance = new AHVideoInfoReporter();
                }
            }
        }
        return mInstance;
    }

    /**
     * The context and device id must be set before the PhoneHelper is built from them, so these
     * three assignments keep their order.
     */
    private static void initInfo(){
        sContext  = AHBaseApplication.getContext();
        sIMEI = UmsAnalytics.getDeviceID();
        sPhoneHelper = new PhoneHelper(sContext, sIMEI);

        sChannel = AHBaseApplication.getInstance().getUMSChannelValue();
        // Null becomes an empty string, so the channel field carries "" rather than the text null
        // that string concatenation would produce.
        if(sChannel == null){
            sChannel = "";
        }

        sCityId = LocationHelper.getInstance().getCurrentCityId();
    }

    public static void reportPlayerSuccess(VideoLogInfoEntity videoLogInfoEntity){
        if("B".equals(AHABTesting.get().getTestVersionWithVariable(AB_REPORT_PLAYER_SUCCESS))){
        }
    }

    /**
     * 统计平台上报
     *
     * @param videoLogInfoEntity
     */
    public static void reportErrorLog(VideoLogInfoEntity videoLogInfoEntity) {
        // Only version "A" of mediaplayer_report enables this and the other report methods; any
        // other value, including null, sends nothing and also skips initInfo.
        if (MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))) {
            // Lazy init runs right before the builder, because the builder dereferences
            // sPhoneHelper and reads the other static fields.
            if (null == sContext) {
                initInfo();
            }

            // Error reports use the error builder with second code 144013; all reports share
            // 144000 as the first code and pass an empty string as the third argument.
            TemplateReport.generalTempReportLog(
                    144000,
                    144013,
                    "",
                    generateErrorPostStringParams(videoLogInfoEntity));
        }
        if("B".equals(AHABTesting.get().getTestVersionWithVariable(AB_REPORT_PLAYER_SUCCESS))){
        }
    }

    //首次加载缓冲上报
    public static void reportPlayerLoadingInfo(VideoLogInfoEntity videoLogInfoEntity) {
        // Loading, buffering and status reports send the same status payload and differ only in
        // the second code (144014 here, 144015 for buffering, 144011 for status), so that code is
        // the only thing that tells them apart.
        if(MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))){
            if(null == sContext){
                initInfo();
            }

            TemplateReport.generalTempReportLog(
                    144000,
                    144014,
                    "",
                    generateStatusPostStringParams(videoLogInfoEntity)
            );
        }
    }

    //中间缓冲次数上报
    public static void reportPlayerBufferingInfo(VideoLogInfoEntity videoLogInfoEntity) {
        if(MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))){
            if(null == sContext){
                initInfo();
            }

            TemplateReport.generalTempReportLog(
                    144000,
                    144015,
                    "",
                    generateStatusPostStringParams(videoLogInfoEntity)
            );
        }
    }

    public static void reportSeekLog(VideoLogInfoEntity videoLogInfoEntity){
        // Seek reports use the smaller seek payload under second code 144012.
        if(MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))){
            if(null == sContext){
                initInfo();
            }

            TemplateReport.generalTempReportLog(
                    144000,
                    144012,
                    "",
                    generateSeekPostStringParams(videoLogInfoEntity)
            );
        }
    }

    public static void reportStatusLog(VideoLogInfoEntity videoLogInfoEntity){
        // Status reports send the full status payload under second code 144011.
        if(MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))){
            if(null == sContext){
                initInfo();
            }

            TemplateReport.generalTempReportLog(
                    144000,
                    144011,
                    "",
                    generateStatusPostStringParams(videoLogInfoEntity)
            );
        }
    }

    /**
     * Builds the largest payload: the error payload's fields plus playertotalduration, loadingTime
     * and bufferingTime. Numeric getters are appended bare. url, devicename and the three error
     * fields go through JSONObject.quote, which escapes them. httpcode, tcpcode, videoip, network,
     * networkprovider, imei, osversion, cityid, loadingTime, bufferingTime, appversion, channel
     * and userid are wrapped in quotes without escaping.
     */
    private static String generateStatusPostStringParams(VideoLogInfoEntity videoLogInfoEntity){
        StringBuffer sb = new StringBuffer();
        // A null url or error text becomes the quoted string "null", because String.valueOf turns
        // null into the text null before quoting. ostype and appid are always "2", vdecoder is
        // always empty, and userid is "0" when UserHelper has no user.
        sb.append("{");

        //===========================统计服务中的字段============================
        //加载时长
        sb.append("\"load_cost\":").append(videoLogInfoEntity.getLoad_cost()).append(",");
        //预加载
        sb.append("\"tcp_prepare_cost\":").append(videoLogInfoEntity.getTcp_prepare_cost()).append(",");
        //拖动时长
        sb.append("\"seek_cost\":").append(videoLogInfoEntity.getSeek_cost()).append(",");
        //流的传输速度
        sb.append("\"tcp_speed\":").append(videoLogInfoEntity.getTcp_speed()).append(",");
        //bit 率
        sb.append("\"bit_rate\":").append(videoLogInfoEntity.getBit_rate()).append(",");
        //视频宽度
        sb.append("\"video_width\":").append(videoLogInfoEntity.getVideo_width()).append(",");
        //视频高度
        sb.append("\"video_height\":").append(videoLogInfoEntity.getVideo_height()).append(",");
        //视频时长
        sb.append("\"duration\":").append(videoLogInfoEntity.getDuration()).append(",");
        //视频地址
        sb.append("\"url\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getUrl()))).append(",");
        //该url请求的时间
        sb.append("\"request_url_cost\":").append(videoLogInfoEntity.getRequest_url_cost()).append(",");
        // playertotalduration
        sb.append("\"playertotalduration\":").append(videoLogInfoEntity.getPlayerTotalDuration()).append(",");
        // httpcode
        sb.append("\"httpcode\":").append("\"" + videoLogInfoEntity.getHttpcode() + "\"").append(",");
        // tcpcode
        sb.append("\"tcpcode\":").append("\"" + videoLogInfoEntity.getTcpcode() + "\"").append(",");
        // videoip
        sb.append("\"videoip\":").append("\"" + videoLogInfoEntity.getVideoip() + "\"").append(",");

        //===========================新增字段============================
        // 网络类型
        sb.append("\"network\":").append("\"" + sPhoneHelper.getNetwork() + "\"").append(",");
        //  运营商
        sb.append("\"networkprovider\":").append("\"" + sPhoneHelper.getNetworkProvider() + "\"").append(",");
        // imei
        sb.append("\"imei\":").append("\"" + sIMEI + "\"").append(",");
        // ostype 设备类型安卓
        sb.append("\"ostype\":").append("\"2\"").append(",");
        // osversoin
        sb.append("\"osversion\":").append("\"" + sPhoneHelper.getOSVerion() + "\"").append(",");
        // vdecoder
        sb.append("\"vdecoder\":").append("\"\"").append(",");
        // devicename
        sb.append("\"devicename\":").append(JSONObject.quote(String.valueOf(sPhoneHelper.getDeviceName()))).append(",");
        // cityid
        sb.append("\"cityid\":").append("\"" + sCityId + "\"").append(",");
        // playererrortype
        sb.append("\"errortype\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrortype()))).append(",");
        // playererrorsubtype
        sb.append("\"errorsubtype\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrorsubtype()))).append(",");
        // playererrormessage
        sb.append("\"errormessage\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrormessage()))).append(",");
        // timestamp
        sb.append("\"timestamp\":").append(videoLogInfoEntity.getTimestamp()).append(",");
        // loadingtime
        sb.append("\"loadingTime\":").append("\"" + videoLogInfoEntity.getLoadingTime() + "\"").append(",");
        // bufferingtime
        sb.append("\"bufferingTime\":").append("\"" + videoLogInfoEntity.getBufferingTime() + "\"").append(",");

        //===========================公参============================
        // appid
        sb.append("\"appid\":").append("\"2\"").append(",");
        // appversion
        sb.append("\"appversion\":").append("\"" + sPhoneHelper.getAppVersionCode() + "\"").append(",");
        // channel
        sb.append("\"channel\":").append("\"" + sChannel + "\"").append(",");
        // userid
        sb.append("\"userid\":").append("\"" + (UserHelper.getUser() != null ? UserHelper.getUser().getUserId() : "0") + "\"").append(",");
        // sessionid
        sb.append("\"sessionid\":").append("\"" + MD5Util.md5(String.valueOf((videoLogInfoEntity.getPlayerCreateTime() + sIMEI))) + "\"");

        // Every field above ends with a comma except sessionid, so new fields must go before
        // sessionid to keep the object valid JSON. sessionid is the MD5 of the player creation
        // time followed by the device id as text. For example, creation time 1700 and device id
        // abc hash the string 1700abc, so all events from one player instance on one device share
        // the same id.
        sb.append("}");
        return sb.toString();
    }

    /**
     * Seek payload: compared with the status set it drops load_cost, tcp_prepare_cost,
     * request_url_cost, playertotalduration, loadingTime and bufferingTime. It keeps seek_cost and
     * the same device and common fields, with the same quoting rules.
     */
    private static String generateSeekPostStringParams(VideoLogInfoEntity videoLogInfoEntity) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");

        //===========================统计服务中的字段============================
        //拖动时长
        sb.append("\"seek_cost\":").append(videoLogInfoEntity.getSeek_cost()).append(",");
        //流的传输速度
        sb.append("\"tcp_speed\":").append(videoLogInfoEntity.getTcp_speed()).append(",");
        //bit 率
        sb.append("\"bit_rate\":").append(videoLogInfoEntity.getBit_rate()).append(",");
        //视频宽度
        sb.append("\"video_width\":").append(videoLogInfoEntity.getVideo_width()).append(",");
        //视频高度
        sb.append("\"video_height\":").append(videoLogInfoEntity.getVideo_height()).append(",");
        //视频时长
        sb.append("\"duration\":").append(videoLogInfoEntity.getDuration()).append(",");
        //视频地址
        sb.append("\"url\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getUrl()))).append(",");
        // httpcode
        sb.append("\"httpcode\":").append("\"" + videoLogInfoEntity.getHttpcode() + "\"").append(",");
        // tcpcode
        sb.append("\"tcpcode\":").append("\"" + videoLogInfoEntity.getTcpcode() + "\"").append(",");
        // videoip
        sb.append("\"videoip\":").append("\"" + videoLogInfoEntity.getVideoip() + "\"").append(",");

        //===========================新增字段============================
        // 网络类型
        sb.append("\"network\":").append("\"" + sPhoneHelper.getNetwork() + "\"").append(",");
        //  运营商
        sb.append("\"networkprovider\":").append("\"" + sPhoneHelper.getNetworkProvider() + "\"").append(",");
        // imei
        sb.append("\"imei\":").append("\"" + sIMEI + "\"").append(",");
        // ostype 设备类型安卓
        sb.append("\"ostype\":").append("\"2\"").append(",");
        // osversoin
        sb.append("\"osversion\":").append("\"" + sPhoneHelper.getOSVerion() + "\"").append(",");
        // vdecoder
        sb.append("\"vdecoder\":").append("\"\"").append(",");
        // devicename
        sb.append("\"devicename\":").append(JSONObject.quote(String.valueOf(sPhoneHelper.getDeviceName()))).append(",");
        // cityid
        sb.append("\"cityid\":").append("\"" + sCityId + "\"").append(",");
        // playererrortype
        sb.append("\"errortype\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrortype()))).append(",");
        // playererrorsubtype
        sb.append("\"errorsubtype\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrorsubtype()))).append(",");
        // playererrormessage
        sb.append("\"errormessage\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrormessage()))).append(",");
        // timestamp
        sb.append("\"timestamp\":").append(videoLogInfoEntity.getTimestamp()).append(",");

        //===========================公参============================
        // appid
        sb.append("\"appid\":").append("\"2\"").append(",");
        // appversion
        sb.append("\"appversion\":").append("\"" + sPhoneHelper.getAppVersionCode() + "\"").append(",");
        // channel
        sb.append("\"channel\":").append("\"" + sChannel + "\"").append(",");
        // userid
        sb.append("\"userid\":").append("\"" + (UserHelper.getUser() != null ? UserHelper.getUser().getUserId() : "0") + "\"").append(",");
        // sessionid
        sb.append("\"sessionid\":").append("\"" + MD5Util.md5(String.valueOf((videoLogInfoEntity.getPlayerCreateTime() + sIMEI))) + "\"");

        // Same closing rule: sessionid is the only field without a trailing comma, so additions go
        // before it.
        sb.append("}");
        return sb.toString();
    }

    /**
     * Error payload: the status set without playertotalduration, loadingTime and bufferingTime.
     * The device, error and common fields, the quoting and the session id hash all match the
     * status builder.
     */
    private static String generateErrorPostStringParams(VideoLogInfoEntity videoLogInfoEntity) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");

        //===========================统计服务中的字段============================
        //加载时长
        sb.append("\"load_cost\":").append(videoLogInfoEntity.getLoad_cost()).append(",");
        //预加载
        sb.append("\"tcp_prepare_cost\":").append(videoLogInfoEntity.getTcp_prepare_cost()).append(",");
        //拖动时长
        sb.append("\"seek_cost\":").append(videoLogInfoEntity.getSeek_cost()).append(",");
        //流的传输速度
        sb.append("\"tcp_speed\":").append(videoLogInfoEntity.getTcp_speed()).append(",");
        //bit 率
        sb.append("\"bit_rate\":").append(videoLogInfoEntity.getBit_rate()).append(",");
        //视频宽度
        sb.append("\"video_width\":").append(videoLogInfoEntity.getVideo_width()).append(",");
        //视频高度
        sb.append("\"video_height\":").append(videoLogInfoEntity.getVideo_height()).append(",");
        //视频时长
        sb.append("\"duration\":").append(videoLogInfoEntity.getDuration()).append(",");
        //视频地址
        sb.append("\"url\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getUrl()))).append(",");
        //该url请求的时间
        sb.append("\"request_url_cost\":").append(videoLogInfoEntity.getRequest_url_cost()).append(",");
        // httpcode
        sb.append("\"httpcode\":").append("\"" + videoLogInfoEntity.getHttpcode() + "\"").append(",");
        // tcpcode
        sb.append("\"tcpcode\":").append("\"" + videoLogInfoEntity.getTcpcode() + "\"").append(",");
        // videoip
        sb.append("\"videoip\":").append("\"" + videoLogInfoEntity.getVideoip() + "\"").append(",");

        //===========================新增字段============================
        // 网络类型
        sb.append("\"network\":").append("\"" + sPhoneHelper.getNetwork() + "\"").append(",");
        //  运营商
        sb.append("\"networkprovider\":").append("\"" + sPhoneHelper.getNetworkProvider() + "\"").append(",");
        // imei
        sb.append("\"imei\":").append("\"" + sIMEI + "\"").append(",");
        // ostype 设备类型安卓
        sb.append("\"ostype\":").append("\"2\"").append(",");
        // osversoin
        sb.append("\"osversion\":").append("\"" + sPhoneHelper.getOSVerion() + "\"").append(",");
        // vdecoder
        sb.append("\"vdecoder\":").append("\"\"").append(",");
        // devicename
        sb.append("\"devicename\":").append(JSONObject.quote(String.valueOf(sPhoneHelper.getDeviceName()))).append(",");
        // cityid
        sb.append("\"cityid\":").append("\"" + sCityId + "\"").append(",");
        // playererrortype
        sb.append("\"errortype\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrortype()))).append(",");
        // playererrorsubtype
        sb.append("\"errorsubtype\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrorsubtype()))).append(",");
        // playererrormessage
        sb.append("\"errormessage\":").append(JSONObject.quote(String.valueOf(videoLogInfoEntity.getErrormessage()))).append(",");
        // timestamp
        sb.append("\"timestamp\":").append(videoLogInfoEntity.getTimestamp()).append(",");

        //===========================公参============================
        // appid
        sb.append("\"appid\":").append("\"2\"").append(",");
        // appversion
        sb.append("\"appversion\":").append("\"" + sPhoneHelper.getAppVersionCode() + "\"").append(",");
        // channel
        sb.append("\"channel\":").append("\"" + sChannel + "\"").append(",");
        // userid
        sb.append("\"userid\":").append("\"" + (UserHelper.getUser() != null ? UserHelper.getUser().getUserId() : "0") + "\"").append(",");
        // sessionid
        sb.append("\"sessionid\":").append("\"" + MD5Util.md5(String.valueOf((videoLogInfoEntity.getPlayerCreateTime() + sIMEI))) + "\"");

        // Keep sessionid last, or add the missing comma, when adding fields here.
        sb.append("}");
        return sb.toString();
    }
}
