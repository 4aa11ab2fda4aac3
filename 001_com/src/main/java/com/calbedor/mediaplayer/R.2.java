package com.calbedor.mediaplayer;

public final class R {
    public static final class string {
        public static final int N_A = 0x7f080030;
        public static final int VideoView_ar_16_9_fit_parent = 0x7f080032;
        public static final int VideoView_ar_4_3_fit_parent = 0x7f080033;
        public static final int VideoView_ar_aspect_fill_parent = 0x7f080034;
        public static final int VideoView_ar_aspect_fit_parent = 0x7f080035;
        public static final int VideoView_ar_aspect_wrap_content = 0x7f080036;
        public static final int VideoView_ar_match_parent = 0x7f080037;
        public static final int app_name = 0x7f08007a;
        public static final int ijkplayer_dummy = 0x7f0800a4;
        public static final int video_definition_tip = 0x7f0801ba;
    }

    public static final class attr {
        public static final int heightWeightValue = 0x7f01018c;
        public static final int widthWeightValue = 0x7f01018b;
        public static final int splitOnWrap = 0x7f0101bf;
    }

    public static final class styleable {
        public static final int RatioLayout_heightWeightValue = 1;
        public static final int RatioLayout_widthWeightValue = 0;
        public static final int[] RatioLayout = {
                0x7f01018b, 0x7f01018c
        };
        public static final int[] SimpleTextView = {
                0x7f0101bf
        };
        public static final int SimpleTextView_splitOnWrap = 0;
    }
}
