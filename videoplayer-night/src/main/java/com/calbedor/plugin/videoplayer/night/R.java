package com.calbedor.plugin.videoplayer.night;

/** Automatically generated file. DO NOT MODIFY **/
public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f030000;
		public static final int AppTheme=0x7f030001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon = 0x7f020000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
