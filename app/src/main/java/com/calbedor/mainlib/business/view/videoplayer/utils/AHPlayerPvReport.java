/*
 * Reports playback stall data from a PlayerPVEntity as one UmsAnalytics special event named
 * VIDEO_HALT_ANALYSIS. Reporting happens only for variant B of an A/B experiment. Numeric fields
 * are turned into text with String.valueOf, while the remote IP and URL are passed as they are.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.view.videoplayer.model.PlayerPVEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CheckUtil;

/**
 * AHPlayerPvReport
 * <p>
 * 播放器PV上报（卡顿分析）
 */

public class AHPlayerPvReport {

    private static final String TAG = "AHVideoBizView-View";

    /**
     * Parameter keys for the event. Each one pairs with one getter on PlayerPVEntity in
     * postPlayerPV.
     */
    public static final String VIDEO_DURATION = "videoDuration";

    public static final String VIDEO_FROM = "videoFrom";

    public static final String VIDEO_WIDTH = "videoWidth";

    public static final String HALT_ARY = "haltAry";

    public static final String FIRST_VIDEO_FRAME_LATENCY = "firstVideoFrameLatency";

    public static final String REMOTE_IP = "remoteIp";

    public static final String BITRATE_KBPS = "bitrateKbps";

    public static final String VIDEO_HEIGHT = "videoHeight";

    public static final String VIDEO_URL = "videoURL";

    // TODO: 用枚举重构
    public static final String VIDEO_HALT_ANALYSIS = "video_halt_analysis";

    /**
     * Returns early when the experiment is not in variant B or the entity is empty, so nothing is
     * logged or sent. Any exception raised while building or posting the parameters is caught and
     * printed, so it never reaches the caller.
     */
    public static void postPlayerPV(PlayerPVEntity entity) {

        if (!shouldReportRNEvent() || CheckUtil.isEmpty(entity)) {
            return;
        }

        try {

            LogUtil.d(TAG, "upload player  PV （stuck）:" + entity.toString());

            UmsParams params = new UmsParams();
            params.put(VIDEO_DURATION, String.valueOf(entity.getVideoDuration()));
            params.put(VIDEO_FROM, String.valueOf(entity.getVideoFrom()));
            params.put(VIDEO_WIDTH, String.valueOf(entity.getVideoWidth()));
            params.put(HALT_ARY, String.valueOf(entity.getHaltAry()));
            params.put(FIRST_VIDEO_FRAME_LATENCY, String.valueOf(entity.getFirstVideoFrameLatency()));
            // Passed without String.valueOf, unlike the other fields, so a null value reaches
            // UmsParams as null rather than as text.
            params.put(REMOTE_IP, entity.getRemoteIp());
            params.put(BITRATE_KBPS, String.valueOf(entity.getBitrateKbps()));
            params.put(VIDEO_HEIGHT, String.valueOf(entity.getVideoHeight()));
            params.put(VIDEO_URL, entity.getVideoURL());

            UmsAnalytics.postSpecialEventWithParams(VIDEO_HALT_ANALYSIS, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the android_video_halt_monitor variable from AHABTesting. Only the exact string B
     * enables reporting; any other value, including null, disables it.
     */
    private static boolean shouldReportRNEvent() {

        String versionName = AHABTesting.get().getTestVersionWithVariable("android_video_halt_monitor");
        LogUtil.d(TAG, "A/B result:" + versionName);

        return "B".equals(versionName);
    }
}
