package com.calbedor.webview;

public final class R {
    public static final class id {
        public static final int autohome_pageerrLayout = 2131756183;
        public static final int autohome_img_error_layout = 2131756184;
        public static final int autohome_animProgress = 2131756185;
        public static final int autohome_tv_error_layout = 2131756186;

        public id() {
        }
    }

    public static final class layout {
        public static final int autohome_error_layout = 2130968875;

        public layout() {
        }
    }

    public static final class drawable {
        public static final int autohome_animdraw = 2130838355;
        public static final int autohome_loadingpage_bg = 2130838356;
        public static final int autohome_loadingpage_light = 2130838357;
        public static final int autohome_pagefailed_bg = 2130838358;
        public static final int ic_play_circle_outline_black_48dp = 2130838435;

        public drawable() {
        }
    }

    public static final class dimen {
        public static final int autohome_font05 = 2131296567;

        public dimen() {
        }
    }

    public static final class color {
        public static final int autohome_bgcolor01 = 2131558929;
        public static final int autohome_bgcolor08 = 2131558930;
        public static final int autohome_textcolor01 = 2131558931;
        public static final int autohome_textcolor02 = 2131558932;
        public static final int autohome_textcolor09 = 2131558933;

        public color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230842;
        public static final int autohome_intercept_info = 2131230845;

        public string() {
        }
    }
}
