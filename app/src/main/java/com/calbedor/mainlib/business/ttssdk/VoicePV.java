/*
 * Reports speech playback analytics through UmsAnalytics. Every event carries sourceid. The read
 * event is posted with show params, the stop and close events add the elapsed milliseconds since
 * startTime, and the two switch events share one event name but differ by typeid.
 */
package com.calbedor.mainlib.business.ttssdk;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class VoicePV {
    public static final String POSITION_FLOATING_BALL = "0";  //播放容器-悬浮球
    public static final String POSITION_PLAY_LIST = "1"; //播放容器-播放列表

    public static void reportPV(String pvName, int typeId, int sourceid, long startTime, boolean fromUserAction) {
        UmsParams params = new UmsParams();
        params.put("sourceid", String.valueOf(sourceid), 1);

        // Returns before the end time is read, so a read event carries only sourceid.
        if ("car_aide_article_read".equals(pvName)) {//阅读事件以曝光参数上报
            UmsAnalytics.postEventWithShowParams(pvName, params);
            return;
        }

        long endTime = System.currentTimeMillis();
        if ("car_aide_article_read_stop".equals(pvName)) {//停止TTS
            // Elapsed milliseconds: a startTime of 1000 with an end of 4000 reports "3000".
            params.put("times", String.valueOf(endTime - startTime), 2);
        } else if ("car_aide_article_read_close".equals(pvName)) {//关闭TTS
            params.put("typeid", String.valueOf(typeId), 2);
            // When the close was not caused by a user action, the time is reported as 0.
            long time = fromUserAction ? endTime - startTime : 0;
            params.put("times", String.valueOf(time), 3);
        }
        // A pvName not matched above is posted with sourceid alone.
        UmsAnalytics.postEventWithParams(pvName, params);
    }

    public static void reportListClickPv(String pvName, int source) {
        UmsParams params = new UmsParams();
        LogUtils.d("VoicePlayViewHolder", "--->reportListClickPv #source:" + source);
        params.put("sourceid", String.valueOf(source));
        UmsAnalytics.postEventWithParams(pvName, params);
    }

    /**
     * 全文---一句话详情  来回切换时PV上报
     */
    public static void reportSummaryClickPv(String sourceid) {
        UmsParams params = new UmsParams();
        // The value "1" here and "0" in reportFullTextClickPv are the only difference between the
        // two switch events.
        params.put("typeid", "1");
        params.put("sourceid", sourceid);
        UmsAnalytics.postEventWithParams("car_aide_article_read_play_allorshort",params);
    }

    /**
     * 一句话---全文详情  来回切换时PV上报
     */
    public static void reportFullTextClickPv(String sourceid) {
        UmsParams params = new UmsParams();
        params.put("typeid", "0");
        params.put("sourceid", sourceid);
        UmsAnalytics.postEventWithParams("car_aide_article_read_play_allorshort",params);
    }


}
