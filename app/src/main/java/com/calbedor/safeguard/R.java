package com.calbedor.safeguard;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int AHRecoveryTheme = 2131820544;
        public static final int AHRecoveryTheme_NoActionBar = 2131820545;
        public static final int AHRecoveryTheme_NoAnimation = 2131820546;
        public static final int noAnimation = 2131821113;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755123;
        public static final int recovery_class_name = 2131755486;
        public static final int recovery_crash_tips_msg = 2131755487;
        public static final int recovery_dialog_cancel = 2131755488;
        public static final int recovery_dialog_sure = 2131755489;
        public static final int recovery_dialog_tips = 2131755490;
        public static final int recovery_dialog_tips_msg = 2131755491;
        public static final int recovery_exception_type = 2131755492;
        public static final int recovery_line_number = 2131755493;
        public static final int recovery_method_name = 2131755494;
        public static final int recovery_recover = 2131755495;
        public static final int recovery_restart = 2131755496;
        public static final int recovery_restart_clear = 2131755497;
    }

    public static final class layout {
        private layout() {
        }

        public static final int ah_recovery_activity = 2131492934;
    }

    public static final class id {
        private id() {
        }

        public static final int close_btn = 2131362420;
        public static final int crash_img = 2131362508;
        public static final int crash_tip = 2131362514;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int close = 2131232108;
        public static final int crash = 2131232118;
        public static final int recovery_activity_backgroud = 2131232411;
        public static final int recovery_default_btn_selector = 2131232412;
        public static final int restart_app = 2131232449;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int recovery_activity_toolbar_elevation = 2131165703;
        public static final int recovery_default_margin = 2131165704;
        public static final int recovery_default_margin_8dp = 2131165705;
        public static final int recovery_default_text_size = 2131165706;
    }

    public static final class color {
        private color() {
        }

        public static final int recovery_backgroud = 2131100571;
        public static final int recovery_background = 2131100572;
        public static final int recovery_colorAccent = 2131100573;
        public static final int recovery_colorPrimary = 2131100574;
        public static final int recovery_colorPrimaryDark = 2131100575;
        public static final int recovery_textColor = 2131100576;
        public static final int recovery_textColor_sub = 2131100577;
    }
}
