package com.calbedor.advertsdk;

public final class R {
	public static final class anim {
		public static final int advert_alpha_in = 2131034122;
		public static final int advert_loading = 2131034123;
		public static final int advert_popup_in = 2131034124;
		public static final int advert_popup_out = 2131034125;
	}

	public static final class color {
		public static final int advert_error_text_selector = 2131559161;
		public static final int color01 = 2131558962;
		public static final int color02 = 2131558963;
		public static final int color03 = 2131558964;
		public static final int color04 = 2131558965;
		public static final int color05 = 2131558966;
		public static final int color06 = 2131558967;
		public static final int color07 = 2131558968;
		public static final int color08 = 2131558969;
		public static final int color09 = 2131558970;
		public static final int color10 = 2131558971;
		public static final int color11 = 2131558972;
		public static final int color12 = 2131558973;
		public static final int color13 = 2131558974;
		public static final int color14 = 2131558975;
		public static final int color15 = 2131558976;
		public static final int color16 = 2131558977;
		public static final int color17 = 2131558978;
		public static final int textcolor008 = 2131559103;
	}

	public static final class dimen {
		public static final int advert_creative_car_height = 2131296343;
		public static final int advert_creative_car_height_v2 = 2131296344;
		public static final int advert_creative_car_width = 2131296345;
		public static final int advert_creative_car_width_v2 = 2131296346;
		public static final int advert_creative_header_height = 2131296347;
		public static final int advert_creative_header_height_v2 = 2131296348;
	}

	public static final class drawable {
		public static final int advert_close_btn = 2130837588;
		public static final int advert_countdown_bg = 2130837589;
		public static final int advert_create_text_bg = 2130837590;
		public static final int advert_creative_fold_up = 2130837591;
		public static final int advert_creative_fold_up_press = 2130837592;
		public static final int advert_creative_go = 2130837593;
		public static final int advert_creative_header_bg_round = 2130837594;
		public static final int advert_creative_up_fold_btn_selector = 2130837595;
		/**
		 * 广告SDK Android需要的icon
		 **/
		public static final int advert_dld_icon = 2130837596;
		public static final int advert_download_notification = 2130837597;
		public static final int advert_float_car_close = 2130837598;
		public static final int advert_image_label = 2130837599;
		public static final int advert_item_selector = 2130837600;
		public static final int advert_list_label = 2130837601;
		public static final int advert_nav_icon_back = 2130837602;
		public static final int advert_notification_icon = 2130837603;
		public static final int advert_popup_close_btn = 2130837604;
		public static final int advert_spinner_48_inner_holo = 2130837605;
	}

	public static final class id {
		public static final int advert_banner_dsp = 2131755259;
		public static final int advert_banner_img = 2131755258;
		public static final int advert_banner_layout = 2131755257;
		public static final int advert_browser_error = 2131755266;
		public static final int advert_browser_progress = 2131755265;
		public static final int advert_browser_web_center_title = 2131755262;
		public static final int advert_browser_web_nav_back = 2131755261;
		public static final int advert_browser_web_nav_header = 2131755260;
		public static final int advert_browser_web_nav_header_split = 2131755263;
		public static final int advert_browser_webview = 2131755264;
		public static final int advert_countdown_ad_label = 2131755276;
		public static final int advert_countdown_layout_countdown = 2131755274;
		public static final int advert_countdown_layout_image = 2131755275;
		public static final int advert_countdown_layout_title = 2131755273;
		public static final int advert_creative_bottom_center_upward_fold_btn = 2131755268;
		public static final int advert_creative_bottom_left_btn = 2131755267;
		public static final int advert_creative_bottom_right_btn = 2131755269;
		public static final int advert_creative_content_layout_root = 2131755270;
		public static final int advert_creative_head_img_round = 2131755292;
		public static final int advert_creative_head_img_text_layout_ad_icon = 2131755287;
		public static final int advert_creative_head_img_text_layout_ad_icon_v2 = 2131755295;
		public static final int advert_creative_head_img_text_layout_close_btn = 2131755289;
		public static final int advert_creative_head_img_text_layout_close_btn_v2 = 2131755296;
		public static final int advert_creative_head_img_text_layout_img = 2131755288;
		public static final int advert_creative_head_img_text_layout_img_v2 = 2131755293;
		public static final int advert_creative_head_img_text_layout_root = 2131755285;
		public static final int advert_creative_head_img_text_layout_root_v2 = 2131755291;
		public static final int advert_creative_head_static_banner_layout_ad_icon = 2131755300;
		public static final int advert_creative_head_static_banner_layout_close_btn = 2131755299;
		public static final int advert_creative_head_static_banner_layout_img = 2131755298;
		public static final int advert_creative_head_static_banner_layout_root = 2131755297;
		public static final int advert_creative_head_subtitle = 2131755286;
		public static final int advert_creative_head_title = 2131755290;
		public static final int advert_creative_head_title_v2 = 2131755294;
		public static final int advert_creative_layout_content = 2131755271;
		public static final int advert_creative_layout_loading = 2131755272;
		public static final int advert_float_car_outter = 2131755307;
		public static final int advert_gif_param = 2131755012;
		public static final int advert_popup_button_1 = 2131755305;
		public static final int advert_popup_button_2 = 2131755306;
		public static final int advert_popup_close = 2131755304;
		public static final int advert_popup_content_holder = 2131755303;
		public static final int advert_popup_content_layout = 2131755302;
		public static final int advert_popup_content_loading = 2131755301;
		public static final int advertisement_countdown_close = 2131755277;
		public static final int countdown_day = 2131755278;
		public static final int countdown_day_label = 2131755279;
		public static final int countdown_hour = 2131755280;
		public static final int countdown_minute = 2131755282;
		public static final int countdown_second = 2131755284;
		public static final int countdown_time_hour_separator = 2131755281;
		public static final int countdown_time_minute_separator = 2131755283;
		public static final int img_layout = 2131755308;
		public static final int skip_layout = 2131755310;
		public static final int tv_pass = 2131755311;
		public static final int tv_startup_label = 2131755309;
	}

	public static final class layout {
		public static final int advert_banner_view_layout = 2130968614;
		public static final int advert_browser_layout = 2130968615;
		public static final int advert_common_label_view = 2130968616;
		public static final int advert_creative_bottom = 2130968617;
		public static final int advert_creative_content_layout = 2130968618;
		public static final int advert_creative_countdown_layout = 2130968619;
		public static final int advert_creative_countdown_view = 2130968620;
		public static final int advert_creative_head_img_text_layout = 2130968621;
		public static final int advert_creative_head_img_text_layout_v2 = 2130968622;
		public static final int advert_creative_head_static_banner_layout = 2130968623;
		public static final int advert_creative_popup_layout = 2130968624;
		public static final int advert_float_car_layout_inner = 2130968625;
		public static final int advert_splash = 2130968627;
	}

	public static final class string {
		public static final int app_name = 2131230842;
	}

	public static final class style {
		public static final int advert_popup_animation = 2131362208;
	}

	public static final class xml {
		public static final int ad_apk_paths = 2131099648;
	}
}
