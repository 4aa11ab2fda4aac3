package com.calbedor.webview;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int autohome_intercept_info = 2131755127;
        public static final int app_name = 2131755123;
    }

    public static final class layout {
        private layout() {
        }

        public static final int autohome_error_layout = 2131493291;
    }

    public static final class id {
        private id() {
        }

        public static final int autohome_animProgress = 2131362173;
        public static final int autohome_img_error_layout = 2131362174;
        public static final int autohome_pageerrLayout = 2131362175;
        public static final int autohome_tv_error_layout = 2131362176;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int autohome_animdraw = 2131231908;
        public static final int autohome_loadingpage_bg = 2131231909;
        public static final int autohome_loadingpage_light = 2131231910;
        public static final int autohome_pagefailed_bg = 2131231911;
        public static final int ic_play_circle_outline_black_48dp = 2131232186;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int autohome_font05 = 2131165541;
    }

    public static final class color {
        private color() {
        }

        public static final int autohome_bgcolor01 = 2131100292;
        public static final int autohome_bgcolor08 = 2131100293;
        public static final int autohome_textcolor01 = 2131100294;
        public static final int autohome_textcolor02 = 2131100295;
        public static final int autohome_textcolor09 = 2131100296;
    }
}
