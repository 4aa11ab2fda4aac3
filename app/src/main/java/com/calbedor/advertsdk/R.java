package com.calbedor.advertsdk;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int ad_apk_paths = 2131951616;

        private xml() {
        }
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] GifTextureView = new int[]{2130968824, 2130968880};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = new int[]{2130968822, 2130968930};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
    }

    public static final class style {
        public static final int advert_popup_animation = 2131820997;

        private style() {
        }
    }

    public static final class layout {
        public static final int advert_banner_view_layout = 2131492918;
        public static final int advert_browser_layout = 2131492919;
        public static final int advert_common_label_view = 2131492920;
        public static final int advert_creative_bottom = 2131492921;
        public static final int advert_creative_content_layout = 2131492922;
        public static final int advert_creative_countdown_layout = 2131492923;
        public static final int advert_creative_countdown_view = 2131492924;
        public static final int advert_creative_head_img_text_layout = 2131492925;
        public static final int advert_creative_head_img_text_layout_v2 = 2131492926;
        public static final int advert_creative_head_static_banner_layout = 2131492927;
        public static final int advert_creative_popup_layout = 2131492928;
        public static final int advert_float_car_layout_inner = 2131492929;
        public static final int advert_splash = 2131492931;

        private layout() {
        }
    }

    public static final class id {
        public static final int advert_banner_dsp = 2131361864;
        public static final int advert_banner_img = 2131361865;
        public static final int advert_banner_layout = 2131361866;
        public static final int advert_browser_error = 2131361867;
        public static final int advert_browser_progress = 2131361868;
        public static final int advert_browser_web_center_title = 2131361869;
        public static final int advert_browser_web_nav_back = 2131361870;
        public static final int advert_browser_web_nav_header = 2131361871;
        public static final int advert_browser_web_nav_header_split = 2131361872;
        public static final int advert_browser_webview = 2131361873;
        public static final int advert_countdown_ad_label = 2131361874;
        public static final int advert_countdown_layout_countdown = 2131361875;
        public static final int advert_countdown_layout_image = 2131361876;
        public static final int advert_countdown_layout_title = 2131361877;
        public static final int advert_creative_bottom_center_upward_fold_btn = 2131361878;
        public static final int advert_creative_bottom_left_btn = 2131361879;
        public static final int advert_creative_bottom_right_btn = 2131361880;
        public static final int advert_creative_content_layout_root = 2131361881;
        public static final int advert_creative_head_img_round = 2131361882;
        public static final int advert_creative_head_img_text_layout_ad_icon = 2131361883;
        public static final int advert_creative_head_img_text_layout_ad_icon_v2 = 2131361884;
        public static final int advert_creative_head_img_text_layout_close_btn = 2131361885;
        public static final int advert_creative_head_img_text_layout_close_btn_v2 = 2131361886;
        public static final int advert_creative_head_img_text_layout_img = 2131361887;
        public static final int advert_creative_head_img_text_layout_img_v2 = 2131361888;
        public static final int advert_creative_head_img_text_layout_root = 2131361889;
        public static final int advert_creative_head_img_text_layout_root_v2 = 2131361890;
        public static final int advert_creative_head_static_banner_layout_ad_icon = 2131361891;
        public static final int advert_creative_head_static_banner_layout_close_btn = 2131361892;
        public static final int advert_creative_head_static_banner_layout_img = 2131361893;
        public static final int advert_creative_head_static_banner_layout_root = 2131361894;
        public static final int advert_creative_head_subtitle = 2131361895;
        public static final int advert_creative_head_title = 2131361896;
        public static final int advert_creative_head_title_v2 = 2131361897;
        public static final int advert_creative_layout_content = 2131361898;
        public static final int advert_creative_layout_loading = 2131361899;
        public static final int advert_float_car_outter = 2131361900;
        public static final int advert_gif_param = 2131361901;
        public static final int advert_popup_button_1 = 2131361903;
        public static final int advert_popup_button_2 = 2131361904;
        public static final int advert_popup_close = 2131361905;
        public static final int advert_popup_content_holder = 2131361906;
        public static final int advert_popup_content_layout = 2131361907;
        public static final int advert_popup_content_loading = 2131361908;
        public static final int advertisement_countdown_close = 2131361909;
        public static final int countdown_day = 2131362492;
        public static final int countdown_day_label = 2131362493;
        public static final int countdown_hour = 2131362494;
        public static final int countdown_minute = 2131362495;
        public static final int countdown_second = 2131362496;
        public static final int countdown_time_hour_separator = 2131362497;
        public static final int countdown_time_minute_separator = 2131362498;
        public static final int img_layout = 2131362878;
        public static final int re_ad_root = 2131363472;
        public static final int re_jump_to_detail = 2131363487;
        public static final int re_skip = 2131363494;
        public static final int skip_layout = 2131363834;
        public static final int tv_jump_to_detail = 2131364093;
        public static final int tv_pass = 2131364126;
        public static final int tv_skip = 2131364164;
        public static final int tv_startup_label = 2131364168;

        public static final int tag_splash_width = 0x7f0a0a3f;
        public static final int tag_splash_height = 0x7f0a0a40;
        private id() {
        }
    }

    public static final class drawable {
        public static final int advert_close_btn = 2131230812;
        public static final int advert_countdown_bg = 2131230813;
        public static final int advert_create_text_bg = 2131230814;
        public static final int advert_creative_fold_up = 2131230815;
        public static final int advert_creative_fold_up_press = 2131230816;
        public static final int advert_creative_go = 2131230817;
        public static final int advert_creative_header_bg_round = 2131230818;
        public static final int advert_creative_up_fold_btn_selector = 2131230819;
        public static final int advert_dld_icon = 2131230820;
        public static final int advert_download_notification = 2131230821;
        public static final int advert_float_car_close = 2131230822;
        public static final int advert_image_label = 2131230823;
        public static final int advert_item_selector = 2131230824;
        public static final int advert_jump_to_detail_bg_round = 2131230825;
        public static final int advert_list_label = 2131230826;
        public static final int advert_nav_icon_back = 2131230827;
        public static final int advert_notification_icon = 2131230828;
        public static final int advert_popup_close_btn = 2131230829;
        public static final int advert_right_arrow = 2131230830;
        public static final int advert_skip_bg_round = 2131230831;
        public static final int advert_spinner_48_inner_holo = 2131230832;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int advert_creative_car_height = 2131165262;
        public static final int advert_creative_car_height_v2 = 2131165263;
        public static final int advert_creative_car_width = 2131165264;
        public static final int advert_creative_car_width_v2 = 2131165265;
        public static final int advert_creative_header_height = 2131165266;
        public static final int advert_creative_header_height_v2 = 2131165267;

        private dimen() {
        }
    }

    public static final class color {
        public static final int advert_error_text_selector = 2131099674;
        public static final int color01 = 2131100399;
        public static final int color02 = 2131100401;
        public static final int color03 = 2131100402;
        public static final int color04 = 2131100403;
        public static final int color05 = 2131100404;
        public static final int color06 = 2131100405;
        public static final int color07 = 2131100406;
        public static final int color08 = 2131100407;
        public static final int color09 = 2131100408;
        public static final int color10 = 2131100410;
        public static final int color11 = 2131100411;
        public static final int color12 = 2131100412;
        public static final int color13 = 2131100413;
        public static final int color14 = 2131100414;
        public static final int color15 = 2131100415;
        public static final int color16 = 2131100416;
        public static final int color17 = 2131100417;
        public static final int textcolor008 = 2131100637;

        private color() {
        }
    }

    public static final class attr {
        public static final int freezesAnimation = 2130968822;
        public static final int gifSource = 2130968824;
        public static final int isOpaque = 2130968880;
        public static final int loopCount = 2130968930;

        private attr() {
        }
    }

    public static final class anim {
        public static final int advert_alpha_in = 2130771978;
        public static final int advert_loading = 2130771979;
        public static final int advert_popup_in = 2130771980;
        public static final int advert_popup_out = 2130771981;

        private anim() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755123;

        private string() {
        }
    }
}
