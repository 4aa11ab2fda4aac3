package com.calbedor.business.hotfixtest;

public final class R {
    private R() {}

    public static final class color {
        public static final int ahlib_textcolor07 = 0x7f060230;

        private color() {}
    }

    public static final class drawable {
        public static final int ahlib_hotfix_test_2 = 0x7f0801ff;
        public static final int ahlib_hotfix_test_3 = 0x7f080200;

        private drawable() {}
    }

    public static final class id {
        public static final int tv_4 = 0x7f0a08b8;
        public static final int iv_1 = 0x7f0a047f;
        public static final int tv_1 = 0x7f0a08b5;
        public static final int tv_2 = 0x7f0a08b6;
        public static final int tv_3 = 0x7f0a08b7;

        private id() {}
    }

    public static final class layout {
        public static final int hofix_fix_layout_test_0731 = 0x7f0c023e;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f100073;
        public static final int hotfix_add_test_str = 0x7f1000b3;

        private string() {}
    }
}
