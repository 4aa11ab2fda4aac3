package com.calbedor.video.record;

import android.os.Bundle;

/**
 * The recorder's own config, result and listener types; AHUGCRecord copies them to and from the
 * short-video SDK's.
 */
public class AHRecordCommon {

    public static class AHUGCSimpleConfig {
        public int videoQuality;
        public int minDuration;
        public int maxDuration;
        public boolean isFront;
        public boolean needEdit;
    }

    public static class AHUGCCustomConfig {
        public int videoResolution;
        public int minDuration;
        public int maxDuration;
        public int videoBitrate;
        public int videoGop;
        public int videoFps;
        public boolean isFront;
        public boolean needEdit;
    }

    public static class AHRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface AHVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(AHRecordResult result);
    }
}
