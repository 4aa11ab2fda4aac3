package com.calbedor.business.pluginmanifest;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int popup_bottom_enter = 2130772101;
        public static final int popup_bottom_exit = 2130772102;
        public static final int topic_bottom_sheet_in = 2130772118;
        public static final int topic_bottom_sheet_out = 2130772119;
        public static final int topic_comment_dialog_bottom_in = 2130772120;
        public static final int topic_comment_dialog_bottom_out = 2130772121;
        public static final int zoomin = 2130772127;
        public static final int zoomout = 2130772128;
    }

    public static final class color {
        private color() {
        }

        public static final int ahlib_common_night_mask = 2131100102;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int topic_bg_r_8_black = 2131232573;
    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme = 2131820558;
        public static final int Navigationbar_tranparent = 2131820743;
        public static final int animation_translucent_translate = 2131821064;
        public static final int bottom_dialog_style = 2131821066;
        public static final int bottom_enter_theme = 2131821067;
        public static final int fade = 2131821085;
        public static final int input_view_tranparent = 2131821097;
        public static final int topic_bottom_sheet_anim = 2131821140;
        public static final int topic_comment_dialog = 2131821141;
        public static final int topic_comment_dialog_anim = 2131821142;
        public static final int topic_customer_bottom_dialog = 2131821143;
        public static final int topic_customer_progress_dialog = 2131821144;
        public static final int topic_reply_activity = 2131821146;
    }

    public static final class xml {
        private xml() {
        }

        public static final int rc_file_path = 2131951621;
    }
}
