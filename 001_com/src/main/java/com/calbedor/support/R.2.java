package com.calbedor.support;

public final class R {
    public static final class styleable {
        public static final int[] PercentLayout_Layout;
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;

        static {
            PercentLayout_Layout = new int[]{R.attr.layout_widthPercent, R.attr.layout_heightPercent, R.attr.layout_marginPercent, R.attr.layout_marginLeftPercent, R.attr.layout_marginTopPercent, R.attr.layout_marginRightPercent, R.attr.layout_marginBottomPercent, R.attr.layout_marginStartPercent, R.attr.layout_marginEndPercent, R.attr.layout_aspectRatio};
        }
    }

    public static final class string {
        public static final int app_name = 2131230842;
    }

    public static final class attr {
        public static final int layout_aspectRatio = 2130772326;
        public static final int layout_heightPercent = 2130772318;
        public static final int layout_marginBottomPercent = 2130772323;
        public static final int layout_marginEndPercent = 2130772325;
        public static final int layout_marginLeftPercent = 2130772320;
        public static final int layout_marginPercent = 2130772319;
        public static final int layout_marginRightPercent = 2130772322;
        public static final int layout_marginStartPercent = 2130772324;
        public static final int layout_marginTopPercent = 2130772321;
        public static final int layout_widthPercent = 2130772317;
    }
}
