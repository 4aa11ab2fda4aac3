package com.miravex.autohome.logsystem;

public final class R {
    /** 防止工具类被实例化. */
    private R() {
    }

    /**
     * <p>
     * 定义字符常量.
     * </p>
     */
    public static final class string {
        /** 防止工具类被实例化. */
        private string() {
        }

        public static final int app_name = 2131755123;
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c002c;
    }
}
