package com.calbedor.safeguard;

public final class R {
    public static final class style {
        public static final int AHRecoveryTheme = 0x7f0a00a6;
        public static final int AHRecoveryTheme_NoActionBar = 0x7f0a00a7;
        public static final int AHRecoveryTheme_NoAnimation = 0x7f0a00a8;
        public static final int noAnimation = 0x7f0a01e4;
    }

    public static final class string {
        public static final int app_name = 0x7f08007a;

        public static final int recovery_class_name = 0x7f080195;

        public static final int recovery_crash_tips_msg = 0x7f080196;

        public static final int recovery_dialog_cancel = 0x7f080197;

        public static final int recovery_dialog_sure = 0x7f080198;

        public static final int recovery_dialog_tips = 0x7f080199;

        public static final int recovery_dialog_tips_msg = 0x7f08019a;

        public static final int recovery_exception_type = 0x7f08019b;

        public static final int recovery_line_number = 0x7f08019c;

        public static final int recovery_method_name = 0x7f08019d;

        public static final int recovery_recover = 0x7f08019e;

        public static final int recovery_restart = 0x7f08019f;

        public static final int recovery_restart_clear = 0x7f0801a0;
    }

    public static final class layout {
        public static final int ah_recovery_activity = 0x7f040035;
    }

    public static final class id {
        public static final int close_btn = 0x7f100137;
        public static final int crash_img = 0x7f100138;
        public static final int crash_tip = 0x7f100139;
    }

    public static final class drawable {
        public static final int close = 0x7f02036f;
        public static final int crash = 0x7f020375;
        public static final int recovery_activity_backgroud = 0x7f020460;
        public static final int recovery_default_btn_selector = 0x7f020461;
        public static final int restart_app = 0x7f020464;
    }

    public static final class dimen {
        public static final int recovery_activity_toolbar_elevation = 0x7f090191;
        public static final int recovery_default_margin = 0x7f090192;
        public static final int recovery_default_margin_8dp = 0x7f090193;
        public static final int recovery_default_text_size = 0x7f090194;
    }

    public static final class color {
        public static final int recovery_backgroud = 0x7f0d0298;
        public static final int recovery_background = 0x7f0d0299;
        public static final int recovery_colorAccent = 0x7f0d029a;
        public static final int recovery_colorPrimary = 0x7f0d029b;
        public static final int recovery_colorPrimaryDark = 0x7f0d029c;
        public static final int recovery_textColor = 0x7f0d029d;
        public static final int recovery_textColor_sub = 0x7f0d029e;
    }
}
