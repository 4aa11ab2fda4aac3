package com.calbedor.support;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int layout_aspectRatio = 0x7f040140;
        public static final int layout_heightPercent = 0x7f040145;
        public static final int layout_marginBottomPercent = 0x7f040148;
        public static final int layout_marginEndPercent = 0x7f040149;
        public static final int layout_marginLeftPercent = 0x7f04014a;
        public static final int layout_marginPercent = 0x7f04014b;
        public static final int layout_marginRightPercent = 0x7f04014c;
        public static final int layout_marginStartPercent = 0x7f04014d;
        public static final int layout_marginTopPercent = 0x7f04014e;
        public static final int layout_widthPercent = 0x7f040151;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f100073;
    }

    public static final class styleable {
        private styleable() {}

        public static final int PercentLayout_Layout_layout_aspectRatio = 0;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 2;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 3;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 4;
        public static final int PercentLayout_Layout_layout_marginPercent = 5;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 6;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 8;
        public static final int PercentLayout_Layout_layout_widthPercent = 9;
        public static final int[] PercentLayout_Layout = {
                0x7f040140, 0x7f040145, 0x7f040148, 0x7f040149, 0x7f04014a,
                0x7f04014b, 0x7f04014c, 0x7f04014d, 0x7f04014e, 0x7f040151
        };
    }
}
