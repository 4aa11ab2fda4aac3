/*
 * Stand-in for the short-video SDK's editing types.
 */
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static class TXVideoInfo {
        public long duration;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXSpeed {
        public int speedLevel;
        public long startTime;
        public long endTime;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXThumbnail {
        public int count;
        public int width;
        public int height;
    }
}
