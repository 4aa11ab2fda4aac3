/*
 * Turns player callbacks carrying a VideoLogInfoEntity into log reports, each a JSON text payload
 * handed to TemplateReport.generalTempReportLog with a pair of numeric codes. Before sending, most
 * callbacks ask AHABTesting for the version of a test variable and return early unless it matches.
 * The initial-play success and failure reports follow a separate variable and are skipped only
 * when it is "B". A single instance keeps the application context in a static field, which the
 * static payload builders read for network type and app version. Danmaku failures are reported
 * through a static method with no test gate.
 */
package com.calbedor.platform.player.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.commontools.android.AppUtils;
import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.mediaplayer.utils.VideoInfoReporter;
import com.calbedor.mediaplayer.utils.VideoLogInfoEntity;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONObject;

/**
 *
 * 播放数据上报
 *
 */
public class AHVideoInfoReporter implements VideoInfoReporter.VideoPlayerInfoCallback {

    /**
     * 视频数据流上报地址
     */
    public static final String ES_URL = "http://reportlog.example/app/analyze/sendlog?logenname=videoreport";

    /**
     * Created once by getInstance and never reset, so every later caller shares this object.
     */
    private static AHVideoInfoReporter mInstance;

    /**
     * Static so the static payload builders can reach it. It is written only by the constructor
     * and stays null if getInstance first ran with a null context; the builders then write an
     * empty string for networkState and appVersion.
     */
    private static Context mContext;

    /**
     * Test variable read in reportPlayerLoadingInfo. Only the exact value "1" turns on the 220009
     * monitoring report; an empty, null or other value leaves it off.
     */
    private static final String PLAYER_PERFORMANCE_REPORT_RANGE_KEY = "player_performance_report_range";

    /**
     * 保存应用上下文
     */
    private AHVideoInfoReporter(Context context) {
        // Keeps the application-wide context rather than the caller's, which may be shorter lived,
        // because the field is static and outlives any one screen.
        mContext = (context != null) ? context.getApplicationContext() : null;
    }

    /**
     * 创建上报实例
     */
    public static AHVideoInfoReporter getInstance(Context context) {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from each building one. Only the context from the first call is kept;
        // contexts passed later are ignored.
        if (mInstance == null) {
            synchronized (AHVideoInfoReporter.class) {
                if (mInstance == null) {
                    mInstance = new AHVideoInfoReporter(context);
                }
            }
        }
        // Returns the shared instance whether it was made by this call or an earlier one.
        return mInstance;
    }

    /**
     * 下面是mediaplayer播放器灰度设置参数
     */
    //开启数据上报的AB测试版本
    private static final String MEDIAPLAYER_REPORT_VERSION = "A";
    //AB测试变量名
    private static final String MEDIAPLAYER_REPORT_TEST_VARIABLE = "mediaplayer_report";
    // 版本为B时不上报启播结果
    private final static String AB_REPORT_PLAYER_SUCCESS = "10130_LSZ_REPORT_PLAYER_SUCCESS";

    /**
     * 点播视频启播成功数据上报
     */
    @Override
    public void reportPlayerSuccess(VideoLogInfoEntity entity) {
        // Checked before the entity: version "B" drops the report, while any other value,
        // including a null version, lets it through.
        if("B".equals(AHABTesting.get().getTestVersionWithVariable(AB_REPORT_PLAYER_SUCCESS))){
            return;
        }

        // A null entity, or an entity that is not the initial play, is ignored without any report.
        if (entity != null && entity.isInitialPlay()) {
            try {
                // JSONObject escapes the values itself, unlike the hand-built payloads further
                // down.
                JSONObject extJsonObject = new JSONObject();
                extJsonObject.put("url", entity.getUrl());
                extJsonObject.put("quality", entity.getQuality());
                extJsonObject.put("load_cost", entity.getLoad_cost());
                extJsonObject.put("url_cost", entity.getRequest_url_cost());

                // Sent to ES_URL with codes 1000 and 1000. The initial-play failure in
                // reportPlayerErrorInfo uses the same URL and fields with 1001, so the second code
                // is what separates success from failure.
                TemplateReport.generalTempReportLog(ES_URL, 1000, 1000, "", extJsonObject.toString());

            } catch (Exception exp) {
                // Any exception while building or sending is printed and the report is dropped, so
                // the callback never throws to the player.
                exp.printStackTrace();
            }
        }
    }

    /**
     * 视频状态数据上报
     */
    @Override
    public void reportPlayerStatusInfo(VideoLogInfoEntity entity) {
        // Only the exact version "A" of the mediaplayer_report variable passes; null or any other
        // version returns. The entity is read without a null check, so callers must pass a
        // non-null entity.
        if (!MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))) {
            return;
        }

        // Uses the overload without a URL. Codes 144000 and 144011 mark a status report; the seek
        // report uses 144000 and 144012.
        TemplateReport.generalTempReportLog(144000, 144011, "", generateStatusPostStringParams(entity));
    }

    /**
     * 视频拖拽数据上报
     */
    @Override
    public void reportPlayerSeekInfo(VideoLogInfoEntity entity) {
        // Same "A" gate as the status report.
        if (!MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))) {
            return;
        }

        // The seek payload carries fewer fields than the status payload but keeps the same order.
        TemplateReport.generalTempReportLog(144000, 144012, "", generateSeekPostStringParams(entity));
    }

    /**
     * 播放过程中发生错误数据上报
     */
    @Override
    public void reportPlayerErrorInfo(VideoLogInfoEntity entity) {
        // Unlike the other gated callbacks, a version other than "A" does not return here; it only
        // skips this error report, and the initial-play check below still runs. One call can
        // therefore send both the error report and the initial-play failure report.
        if (MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))) {
            TemplateReport.generalTempReportLog(220000, 220010, "播放错误", generateErrorPostStringParams(entity));
        }

        // 启播失败上报，版本为B时不上报
        if("B".equals(AHABTesting.get().getTestVersionWithVariable(AB_REPORT_PLAYER_SUCCESS))){
            // Version "B" ends the call after the optional error report, so only the initial-play
            // failure report is suppressed.
            return;
        }

        // Same four fields as the success report. It is sent only when the failure happened on the
        // initial play of a non-null entity.
        if (entity != null && entity.isInitialPlay()) {
            try {
                JSONObject extJsonObject = new JSONObject();
                extJsonObject.put("url", entity.getUrl());
                extJsonObject.put("quality", entity.getQuality());
                extJsonObject.put("load_cost", entity.getLoad_cost());
                extJsonObject.put("url_cost", entity.getRequest_url_cost());

                // Code 1001 marks the failure counterpart of the 1000 success report.
                TemplateReport.generalTempReportLog(ES_URL, 1000, 1001, "", extJsonObject.toString());

            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * 启播数据上报 性能异常上报
     */
    @Override
    public void reportPlayerLoadingInfo(VideoLogInfoEntity entity) {
        // Both loading reports below sit behind the "A" gate. The entity is dereferenced right
        // after, so it must not be null.
        if (!MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))) {
            return;
        }

        // 视频启播耗时大于3s或者视频在达到首帧之前的播放时长大于3s
        if ( (entity.getLoad_cost() > 3 * 1000) || (entity.getLoad_cost() <= 0 && (entity.getPlayerReleaseTime() - entity.getPlayerCreateTime()) > (3 * 1000))) {
            // Fires when load_cost exceeds 3000, or when load_cost is zero or negative and release
            // time minus create time exceeds 3000 (milliseconds, per the 3s note). For example,
            // load_cost 3500 reports; load_cost 0 with a 4000 gap reports; load_cost 2000 does
            // not; load_cost 0 with a 2500 gap does not.
            TemplateReport.generalTempReportLog(220000, 220008, "启播卡顿故障上报", generateVideoLoadingPostStringParams(entity));
        }

        // 启播卡顿性能监控
        String vValue = AHABTesting.get().getTestVersionWithVariable(PLAYER_PERFORMANCE_REPORT_RANGE_KEY);
        // Runs whatever the stall check decided, so one call can send both 220008 and 220009 with
        // the same payload. Only the exact string "1" enables it.
        if (!TextUtils.isEmpty(vValue) && "1".equals(vValue)) {
            TemplateReport.generalTempReportLog(220000, 220009, "启播卡顿性能监控", generateVideoLoadingPostStringParams(entity));
        }
    }

    /**
     * 播放过程中Buffer数据上报
     */
    @Override
    public void reportPlayerBufferingInfo(VideoLogInfoEntity entity) {
        // Same "A" gate; there is no other filter, so every buffering callback that passes is
        // reported.
        if (!MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))) {
            return;
        }

        // The payload adds buffer count, buffer stall percent and the list of stall durations to
        // the shared device and stream fields.
        TemplateReport.generalTempReportLog(220000, 220007, "播放过程中网络缓存不足卡顿", generateVideoBufferPostStringParams(entity));
    }

    /**
     * 视频解码速度小于播放速度数据上报
     */
    @Override
    public void reportPlayerDecodeCatonInfo(VideoLogInfoEntity entity) {
        // Same "A" gate as the other performance reports.
        if (!MEDIAPLAYER_REPORT_VERSION.equals(AHABTesting.get().getTestVersionWithVariable(MEDIAPLAYER_REPORT_TEST_VARIABLE))) {
            return;
        }

        // The payload adds real play duration, decode stall count and percent, and the joined
        // decode delay descriptions.
        TemplateReport.generalTempReportLog(220000, 220006, "视频解码速度小于播放速度性能监控", generateDecodeCatonPostStringParams(entity));
    }

    /**
     * 弹幕数据上报类型
     */
    public static int TYPE_DANMAKU_LOAD_FAIL_FORMAT_ERROR = 1; //格式错误
    /**
     * These values are passed as the type argument of reportDanmakuDataRequestFailure and written
     * as a quoted string under errorType.
     */
    public static int TYPE_DANMAKU_LOAD_FAIL_REQUEST_ERROR = 2; //请求错误

    /**
     * 弹幕数据上报
     */
    public static void reportDanmakuDataRequestFailure(String danmakuUrl, String videoUrl, int type, int httpCode, String httpMessage) {
        // Static and not gated by any test variable, so it works without an instance and does not
        // depend on mContext.
        TemplateReport.generalTempReportLog(220000, 220020, "播放器弹幕数据请求异常", generateDanmakuDataRequestFailureParams(danmakuUrl, videoUrl, type, httpCode, httpMessage));
    }

    /**
     * 弹幕数据上报参数生成
     */
    private static String generateDanmakuDataRequestFailureParams(String danmakuUrl, String videoUrl, int type, int httpCode, String httpMessage) {
        // String values are escaped and placed between quotes. A null string is written as the text
        // null inside quotes.
        StringBuffer buffer = new StringBuffer();
        // If an exception occurs, the text built so far is returned, which may lack the closing
        // brace.
        try {
            buffer.append("{");

            buffer.append("\"barrageRequestURL\":");
            buffer.append(JSONObject.quote(String.valueOf(danmakuUrl)));

            buffer.append(",\"videoUrl\":");
            buffer.append(JSONObject.quote(String.valueOf(videoUrl)));

            buffer.append(",\"errorType\":");
            // The two int arguments are wrapped in quotes, so they arrive as JSON strings: type 2
            // and httpCode 404 give "errorType":"2" and "errorCode":"404".
            buffer.append("\"" + type + "\"");

            buffer.append(",\"errorCode\":");
            buffer.append("\"" + httpCode + "\"");

            buffer.append(",\"errorMessage\":");
            buffer.append(JSONObject.quote(String.valueOf(httpMessage)));

            buffer.append("}");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 视频状态数据上报参数
     */
    private static String generateStatusPostStringParams(VideoLogInfoEntity entity) {
        // Built by hand: numeric getters are appended bare, text getters are concatenated between
        // quotes, and a null text getter turns into the word null between quotes.
        StringBuffer buffer = new StringBuffer();

        // Every key after the first starts with a comma, so adding or removing a field must keep
        // that pattern to stay valid JSON.
        buffer.append("{");

        buffer.append("\"load_cost\":");
        buffer.append(entity.getLoad_cost());

        buffer.append(",\"tcp_prepare_cost\":");
        buffer.append(entity.getTcp_prepare_cost());

        buffer.append(",\"seek_cost\":");
        buffer.append(entity.getSeek_cost());

        buffer.append(",\"tcp_speed\":");
        buffer.append(entity.getTcp_speed());

        buffer.append(",\"bit_rate\":");
        buffer.append(entity.getBit_rate());

        buffer.append(",\"video_width\":");
        buffer.append(entity.getVideo_width());

        buffer.append(",\"video_height\":");
        buffer.append(entity.getVideo_height());

        buffer.append(",\"duration\":");
        buffer.append(entity.getDuration());

        buffer.append(",\"url\":");
        buffer.append("\"" + entity.getUrl() + "\"");

        buffer.append(",\"request_url_cost\":");
        buffer.append(entity.getRequest_url_cost());

        buffer.append(",\"playertotalduration\":");
        buffer.append(entity.getPlayerTotalDuration());

        buffer.append(",\"httpcode\":");
        buffer.append("\"" + entity.getHttpcode() + "\"");

        buffer.append(",\"tcpcode\":");
        buffer.append("\"" + entity.getTcpcode() + "\"");

        buffer.append(",\"videoip\":");
        buffer.append("\"" + entity.getVideoip() + "\"");

        buffer.append(",\"ostype\":");
        // ostype and appid are fixed to "2", and vdecoder is always an empty string, whatever the
        // entity holds.
        buffer.append("\"2\"");

        buffer.append(",\"vdecoder\":");
        buffer.append("\"\"");

        buffer.append(",\"errortype\":");
        buffer.append("\"" + entity.getErrortype() + "\"");

        buffer.append(",\"errorsubtype\":");
        buffer.append("\"" + entity.getErrorsubtype() + "\"");

        buffer.append(",\"errormessage\":");
        buffer.append("\"" + entity.getErrormessage() + "\"");

        buffer.append(",\"timestamp\":");
        // timestamp is appended unquoted as a number, while loadingTime and bufferingTime below
        // are quoted.
        buffer.append(entity.getTimestamp());

        buffer.append(",\"loadingTime\":");
        buffer.append("\"" + entity.getLoadingTime() + "\"");

        buffer.append(",\"bufferingTime\":");
        buffer.append("\"" + entity.getBufferingTime() + "\"");

        buffer.append(",\"appid\":");
        buffer.append("\"2\"");

        buffer.append("}");

        return buffer.toString();
    }

    /**
     * 视频拖拽数据上报参数
     */
    private static String generateSeekPostStringParams(VideoLogInfoEntity entity) {
        // Same layout as the status payload without load_cost, tcp_prepare_cost, request_url_cost,
        // playertotalduration, loadingTime and bufferingTime; the remaining keys keep their order.
        StringBuffer buffer = new StringBuffer();

        buffer.append("{");

        buffer.append("\"seek_cost\":");
        buffer.append(entity.getSeek_cost());

        buffer.append(",\"tcp_speed\":");
        buffer.append(entity.getTcp_speed());

        buffer.append(",\"bit_rate\":");
        buffer.append(entity.getBit_rate());

        buffer.append(",\"video_width\":");
        buffer.append(entity.getVideo_width());

        buffer.append(",\"video_height\":");
        buffer.append(entity.getVideo_height());

        buffer.append(",\"duration\":");
        buffer.append(entity.getDuration());

        buffer.append(",\"url\":");
        buffer.append("\"" + entity.getUrl() + "\"");

        buffer.append(",\"httpcode\":");
        buffer.append("\"" + entity.getHttpcode() + "\"");

        buffer.append(",\"tcpcode\":");
        buffer.append("\"" + entity.getTcpcode() + "\"");

        buffer.append(",\"videoip\":");
        buffer.append("\"" + entity.getVideoip() + "\"");

        buffer.append(",\"ostype\":");
        buffer.append("\"2\"");

        buffer.append(",\"vdecoder\":");
        buffer.append("\"\"");

        buffer.append(",\"errortype\":");
        buffer.append("\"" + entity.getErrortype() + "\"");

        buffer.append(",\"errorsubtype\":");
        buffer.append("\"" + entity.getErrorsubtype() + "\"");

        buffer.append(",\"errormessage\":");
        buffer.append("\"" + entity.getErrormessage() + "\"");

        buffer.append(",\"timestamp\":");
        buffer.append(entity.getTimestamp());

        buffer.append(",\"appid\":");
        buffer.append("\"2\"");

        buffer.append("}");

        return buffer.toString();
    }

    /**
     * 视频播放错误数据上报参数
     */
    private static String generateErrorPostStringParams( VideoLogInfoEntity entity) {
        // The keys from networkState through gpuInfo are shared, in the same order, with the
        // decode, loading and buffer payloads. This one adds frame rates, the call history and
        // HTTP and playback error details. An exception returns whatever text was built before it.
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("{");

            buffer.append("\"networkState\":");
            // Falls back to an empty string when no context was stored.
            buffer.append("\"" + ((mContext != null) ? NetUtil.getNetworkType(mContext) : "") + "\"");

            buffer.append(",\"tcpAverageSpeed\":");
            // Passing 1000 ms as the interval makes formatedSpeed treat the average as bytes per
            // second: 2,500,000 becomes "2.50 MB/s". The cast to long drops any fraction first.
            buffer.append("\"" + formatedSpeed((long)entity.getAverageTcpSpeed(), 1000) + "\"");

            buffer.append(",\"videoUrl\":");
            buffer.append("\"" + entity.getUrl() + "\"");

            buffer.append(",\"remoteIp\":");
            buffer.append("\"" + entity.getVideoip() + "\"");

            buffer.append(",\"localIp\":");
            buffer.append("\"" + DeviceUtils.getIpAddress() + "\"");

            buffer.append(",\"videoBitrate\":");
            buffer.append(entity.getBit_rate());

            buffer.append(",\"videoWidth\":");
            buffer.append(entity.getVideo_width());

            buffer.append(",\"videoHeight\":");
            buffer.append(entity.getVideo_height());

            buffer.append(",\"videoDuration\":");
            // Divided by 1000 here, while the status and seek payloads send getDuration unscaled.
            buffer.append(entity.getDuration() / 1000);

            buffer.append(",\"videofps\":");
            // Always the literal 0; the measured decode and output rates go under vfps and vdps.
            buffer.append(0);

            buffer.append(",\"videoCodec\":");
            buffer.append("\"" + entity.getVdecoder() + "\"");

            buffer.append(",\"audioCodec\":");
            buffer.append("\"" + entity.getAudioDecodeInfo() + "\"");

            buffer.append(",\"decoder\":");
            buffer.append("\"" + entity.getDecoderType() + "\"");

            buffer.append(",\"IJKPlayerVersion\":");
            buffer.append("\"" + entity.getPlayerVersion() + "\"");

            buffer.append(",\"AHVideoPlayerUIKitVersion\":");
            // Both version fields are fixed literals in the code, not read at runtime.
            buffer.append("\"1.2.3\"");

            buffer.append(",\"AHPlatformVideoPlayerVersion\":");
            buffer.append("\"1.1.5\"");

            buffer.append(",\"appVersion\":");
            // Uses the app version code when a context is stored, otherwise an empty string.
            buffer.append("\"" + ((mContext != null) ? AppUtils.getAppVersionCode(mContext) : "") + "\"");

            buffer.append(",\"deviceType\":");
            buffer.append("\"" + Build.MODEL + "\"");

            buffer.append(",\"cpuArch\":");
            // Reads the os.arch system property; a null value would appear as the text null.
            buffer.append("\"" + System.getProperty("os.arch") + "\"");

            buffer.append(",\"cpuName\":");
            buffer.append("\"" + DeviceInfoUtils.getCPUName() + "\"");

            buffer.append(",\"gpuInfo\":");
            buffer.append("\"\"");

            buffer.append(",\"vfps\":");
            buffer.append(entity.getFpsDecode());

            buffer.append(",\"vdps\":");
            buffer.append(entity.getFpsOutput());

            buffer.append(",\"hardDecodErrCode\":");
            // Filled from getDecoderType, the same value written under decoder.
            buffer.append("\"" + entity.getDecoderType() + "\"");

            buffer.append(",\"callFunQueue\":");
            // The call history comes back with "--->" after every entry, or as an empty string
            // when there is none.
            buffer.append("\"" + generateApiHistory(entity.getApiHistory()) + "\"");

            buffer.append(",\"httpCode\":");
            buffer.append("\"" + entity.getHttpcode() + "\"");

            buffer.append(",\"httpUrl\":");
            buffer.append("\"" + entity.getHttpUrl() + "\"");

            buffer.append(",\"playbackErrCode\":");
            buffer.append("\"" + entity.getErrorsubtype() + "\"");

            buffer.append(",\"playbackErrMsg\":");
            buffer.append("\"" + entity.getErrormessage() + "\"");

            buffer.append("}");
        } catch (Exception exp) {
            // The exception is printed and the partial text is still returned to the caller.
            exp.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 解码性能数据上报参数
     */
    private static String generateDecodeCatonPostStringParams(VideoLogInfoEntity entity) {
        // Shares the common device and stream block and then adds decode stall statistics. An
        // exception returns the text built so far.
        StringBuffer buffer = new StringBuffer();

        try {
            buffer.append("{");

            buffer.append("\"networkState\":");
            buffer.append("\"" + ((mContext != null) ? NetUtil.getNetworkType(mContext) : "") + "\"");

            buffer.append(",\"tcpAverageSpeed\":");
            buffer.append("\"" + formatedSpeed((long)entity.getAverageTcpSpeed(), 1000) + "\"");

            buffer.append(",\"videoUrl\":");
            buffer.append("\"" + entity.getUrl() + "\"");

            buffer.append(",\"remoteIp\":");
            buffer.append("\"" + entity.getVideoip() + "\"");

            buffer.append(",\"localIp\":");
            buffer.append("\"" + DeviceUtils.getIpAddress() + "\"");

            buffer.append(",\"videoBitrate\":");
            buffer.append(entity.getBit_rate());

            buffer.append(",\"videoWidth\":");
            buffer.append(entity.getVideo_width());

            buffer.append(",\"videoHeight\":");
            buffer.append(entity.getVideo_height());

            buffer.append(",\"videoDuration\":");
            buffer.append(entity.getDuration() / 1000);

            buffer.append(",\"videofps\":");
            buffer.append(0);

            buffer.append(",\"videoCodec\":");
            buffer.append("\"" + entity.getVdecoder() + "\"");

            buffer.append(",\"audioCodec\":");
            buffer.append("\"" + entity.getAudioDecodeInfo() + "\"");

            buffer.append(",\"decoder\":");
            buffer.append("\"" + entity.getDecoderType() + "\"");

            buffer.append(",\"IJKPlayerVersion\":");
            buffer.append("\"" + entity.getPlayerVersion() + "\"");

            buffer.append(",\"AHVideoPlayerUIKitVersion\":");
            buffer.append("\"1.2.3\"");

            buffer.append(",\"AHPlatformVideoPlayerVersion\":");
            buffer.append("\"1.1.5\"");

            buffer.append(",\"appVersion\":");
            buffer.append("\"" + ((mContext != null) ? AppUtils.getAppVersionCode(mContext) : "") + "\"");

            buffer.append(",\"deviceType\":");
            buffer.append("\"" + Build.MODEL + "\"");

            buffer.append(",\"cpuArch\":");
            buffer.append("\"" + System.getProperty("os.arch") + "\"");

            buffer.append(",\"cpuName\":");
            buffer.append("\"" + DeviceInfoUtils.getCPUName() + "\"");

            buffer.append(",\"gpuInfo\":");
            buffer.append("\"\"");

            buffer.append(",\"callFunQueue\":");
            buffer.append("\"" + generateApiHistory(entity.getApiHistory()) + "\"");

            buffer.append(",\"realPlayDuration\":");
            // realPlayDuration, decodeFrozenCount and decodeFrozenPercent are appended unquoted as
            // numbers.
            buffer.append(entity.getRealPlayDuration());

            buffer.append(",\"decodeFrozenCount\":");
            buffer.append(entity.getDecodeCatonCount());

            buffer.append(",\"decodeFrozenPercent\":");
            buffer.append(entity.getDecodeCatonPercent());

            buffer.append(",\"decodeDelayDes\":");
            // The delay descriptions are joined with commas and quoted; a null list gives an empty
            // string.
            buffer.append("\"" + convertDecodeFpsInfoHistory(entity.getDecodeDelayDes()) + "\"");

            buffer.append("}");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 解码卡顿字符处理
     */
    private static String convertDecodeFpsInfoHistory(ArrayList<String> decodeDelayDes) {
        // Starts as an empty string, so a null list yields "" rather than null.
        String description = new String();
        if (null != decodeDelayDes) {
            // TextUtils.join puts a comma between elements only: ["a","b"] gives "a,b" and an
            // empty list gives "".
            description = TextUtils.join(",", decodeDelayDes);
        }

        return description;
    }

    /**
     * 缓冲卡顿时长字符处理
     */
    private static String convertBufferFrozenDurationHistory(ArrayList<Float> bufferFrozenDuration) {
        // Same null rule as the decode helper: a null list gives an empty string.
        String description = new String();
        if (null != bufferFrozenDuration) {
            // Each Float is turned to text with its own toString, so [1.5, 0.25] gives "1.5,0.25".
            description = TextUtils.join(",", bufferFrozenDuration);
        }

        return description;
    }

    /**
     * 启播数据上报参数
     */
    private static String generateVideoLoadingPostStringParams(VideoLogInfoEntity entity) {
        // Shares the common block, then adds the start duration and the call history. Both the
        // 220008 and the 220009 reports use this payload.
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("{");

            buffer.append("\"networkState\":");
            buffer.append("\"" + ((mContext != null) ? NetUtil.getNetworkType(mContext) : "") + "\"");

            buffer.append(",\"tcpAverageSpeed\":");
            buffer.append("\"" + formatedSpeed((long)entity.getAverageTcpSpeed(), 1000) + "\"");

            buffer.append(",\"videoUrl\":");
            buffer.append("\"" + entity.getUrl() + "\"");

            buffer.append(",\"remoteIp\":");
            buffer.append("\"" + entity.getVideoip() + "\"");

            buffer.append(",\"localIp\":");
            buffer.append("\"" + DeviceUtils.getIpAddress() + "\"");

            buffer.append(",\"videoBitrate\":");
            buffer.append(entity.getBit_rate());

            buffer.append(",\"videoWidth\":");
            buffer.append(entity.getVideo_width());

            buffer.append(",\"videoHeight\":");
            buffer.append(entity.getVideo_height());

            buffer.append(",\"videoDuration\":");
            buffer.append(entity.getDuration() / 1000);

            buffer.append(",\"videofps\":");
            buffer.append(0);

            buffer.append(",\"videoCodec\":");
            buffer.append("\"" + entity.getVdecoder() + "\"");

            buffer.append(",\"audioCodec\":");
            buffer.append("\"" + entity.getAudioDecodeInfo() + "\"");

            buffer.append(",\"decoder\":");
            buffer.append("\"" + entity.getDecoderType() + "\"");

            buffer.append(",\"IJKPlayerVersion\":");
            buffer.append("\"" + entity.getPlayerVersion() + "\"");

            buffer.append(",\"AHVideoPlayerUIKitVersion\":");
            buffer.append("\"1.2.3\"");

            buffer.append(",\"AHPlatformVideoPlayerVersion\":");
            buffer.append("\"1.1.5\"");

            buffer.append(",\"appVersion\":");
            buffer.append("\"" + ((mContext != null) ? AppUtils.getAppVersionCode(mContext) : "") + "\"");

            buffer.append(",\"deviceType\":");
            buffer.append("\"" + Build.MODEL + "\"");

            buffer.append(",\"cpuArch\":");
            buffer.append("\"" + System.getProperty("os.arch") + "\"");

            buffer.append(",\"cpuName\":");
            buffer.append("\"" + DeviceInfoUtils.getCPUName() + "\"");

            buffer.append(",\"gpuInfo\":");
            buffer.append("\"\"");

            buffer.append(",\"startPlayDuration\":");
            // Float division turns load_cost into seconds with a fraction: 3500 gives 3.5 and 250
            // gives 0.25.
            buffer.append(entity.getLoad_cost() / 1000.0f);

            buffer.append(",\"callFunQueue\":");
            buffer.append("\"" + generateApiHistory(entity.getApiHistory()) + "\"");

            buffer.append("}");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 缓冲性能监控数据上报参数
     * @param entity 视频性能数据
     */
    private static String generateVideoBufferPostStringParams(VideoLogInfoEntity entity) {
        // Shares the common block, then adds buffering statistics. Any exception returns the text
        // built so far.
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("{");

            buffer.append("\"networkState\":");
            buffer.append("\"" + ((mContext != null) ? NetUtil.getNetworkType(mContext) : "") + "\"");

            buffer.append(",\"tcpAverageSpeed\":");
            buffer.append("\"" + formatedSpeed((long)entity.getAverageTcpSpeed(), 1000) + "\"");

            buffer.append(",\"videoUrl\":");
            buffer.append("\"" + entity.getUrl() + "\"");

            buffer.append(",\"remoteIp\":");
            buffer.append("\"" + entity.getVideoip() + "\"");

            buffer.append(",\"localIp\":");
            buffer.append("\"" + DeviceUtils.getIpAddress() + "\"");

            buffer.append(",\"videoBitrate\":");
            buffer.append(entity.getBit_rate());

            buffer.append(",\"videoWidth\":");
            buffer.append(entity.getVideo_width());

            buffer.append(",\"videoHeight\":");
            buffer.append(entity.getVideo_height());

            buffer.append(",\"videoDuration\":");
            buffer.append(entity.getDuration() / 1000);

            buffer.append(",\"videofps\":");
            buffer.append(0);

            buffer.append(",\"videoCodec\":");
            buffer.append("\"" + entity.getVdecoder() + "\"");

            buffer.append(",\"audioCodec\":");
            buffer.append("\"" + entity.getAudioDecodeInfo() + "\"");

            buffer.append(",\"decoder\":");
            buffer.append("\"" + entity.getDecoderType() + "\"");

            buffer.append(",\"IJKPlayerVersion\":");
            buffer.append("\"" + entity.getPlayerVersion() + "\"");

            buffer.append(",\"AHVideoPlayerUIKitVersion\":");
            buffer.append("\"1.2.3\"");

            buffer.append(",\"AHPlatformVideoPlayerVersion\":");
            buffer.append("\"1.1.5\"");

            buffer.append(",\"appVersion\":");
            buffer.append("\"" + ((mContext != null) ? AppUtils.getAppVersionCode(mContext) : "") + "\"");

            buffer.append(",\"deviceType\":");
            buffer.append("\"" + Build.MODEL + "\"");

            buffer.append(",\"cpuArch\":");
            buffer.append("\"" + System.getProperty("os.arch") + "\"");

            buffer.append(",\"cpuName\":");
            buffer.append("\"" + DeviceInfoUtils.getCPUName() + "\"");

            buffer.append(",\"gpuInfo\":");
            buffer.append("\"\"");

            buffer.append(",\"callFunQueue\":");
            buffer.append("\"" + generateApiHistory(entity.getApiHistory()) + "\"");


            buffer.append(",\"realPlayDuration\":");
            buffer.append(entity.getRealPlayDuration());

            buffer.append(",\"bufferCount\":");
            buffer.append(entity.getBufferCount());

            buffer.append(",\"bufferFrozenPercent\":");
            buffer.append(entity.getBufferCatonPercent());

            buffer.append(",\"frozenDuration\":");
            // The stall durations are joined with commas and sent as one quoted string, not as a
            // JSON array.
            buffer.append("\"" + convertBufferFrozenDurationHistory(entity.getBufferFrozenDuration()) + "\"");

            buffer.append("}");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 视频历史调度队列信息生成
     */
    private static String generateApiHistory(LinkedList<String> apiHistory) {
        // A null history gives an empty string, so callFunQueue is written as "".
        StringBuilder genApiSequence = new StringBuilder();
        if (null == apiHistory) {
            return genApiSequence.toString();
        }

        for (String str : apiHistory) {
            // Every entry, including the last, is followed by the arrow: ["prepare","start"] gives
            // "prepare--->start--->", and an empty list gives "".
            genApiSequence.append(str).append("--->");
        }

        return genApiSequence.toString();
    }

    /**
     * 格式化网络速度
     */
    private static String formatedSpeed (long sizeOfBytes, long timeIntervalInMs) {
        // A zero or negative size or interval returns "0 B/s" without dividing, which also avoids
        // division by zero.
        if (timeIntervalInMs <= 0 || sizeOfBytes <= 0) {
            return  "0 B/s";
        }
        // Bytes times 1000 divided by milliseconds gives bytes per second: 1500 bytes over 1000 ms
        // gives 1500.0.
        float speed = sizeOfBytes * 1000.0f / timeIntervalInMs;
        try {
            // Thresholds use steps of 1000, not 1024: 2,345,678 gives "2.35 MB/s", 1500 gives "1.5
            // KB/s", and 999 gives "999 B/s". Locale.US keeps a dot as the decimal separator.
            if (speed >= 1000 * 1000) {
                return String.format(Locale.US, "%.2f MB/s", speed / (1000f * 1000f));
            } else if (speed >= 1000) {
                return String.format(Locale.US, "%.1f KB/s", speed / (1000f));
            } else {
                // Casting to long drops the fraction, so 999.9 prints as "999 B/s".
                return String.format(Locale.US, "%d B/s", (long) speed);
            }
        } catch (Exception exp) {
            // A formatting failure is printed, and the method falls through to the zero speed
            // below.
            exp.printStackTrace();
        }

        // Reached only when String.format throws.
        return  "0 B/s";
    }
}
