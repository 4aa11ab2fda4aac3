package com.calbedor.videoplayer;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int heightWeightValue = 0x7f0400ff;
		public static final int splitOnWrap = 0x7f040236;
		public static final int widthWeightValue = 0x7f0402ab;
	}

	public static final class id {
		private id() {
		}

		public static final int back = 0x7f0a0183;
		public static final int back_1 = 0x7f0a0184;
		public static final int bottom_bar_layout = 0x7f0a019d;
		public static final int bottom_start = 0x7f0a01a2;
		public static final int brightness_progressbar = 0x7f0a01ae;
		public static final int brightness_view = 0x7f0a01b0;
		public static final int btn_retry = 0x7f0a01d2;
		public static final int center_loading_layout = 0x7f0a0263;
		public static final int cover = 0x7f0a02ca;
		public static final int current = 0x7f0a02d8;
		public static final int duration_image_tip = 0x7f0a030e;
		public static final int duration_progressbar = 0x7f0a030f;
		public static final int fullscreen = 0x7f0a03a1;
		public static final int gestures_view = 0x7f0a03a5;
		public static final int img_1 = 0x7f0a042a;
		public static final int item_tip = 0x7f0a0474;
		public static final int item_tip0 = 0x7f0a0475;
		public static final int item_tip1 = 0x7f0a0476;
		public static final int item_tip2 = 0x7f0a0477;
		public static final int item_tip3 = 0x7f0a0478;
		public static final int item_tip4 = 0x7f0a0479;
		public static final int item_tip5 = 0x7f0a047a;
		public static final int item_tip6 = 0x7f0a047b;
		public static final int layout_bottom = 0x7f0a04ce;
		public static final int layout_top = 0x7f0a04d6;
		public static final int load_fail_layout = 0x7f0a0541;
		public static final int loading = 0x7f0a0542;
		public static final int mask_layer = 0x7f0a056d;
		public static final int progress = 0x7f0a0641;
		public static final int progress_view = 0x7f0a064d;
		public static final int start = 0x7f0a081f;
		public static final int surface_container = 0x7f0a0840;
		public static final int thumb = 0x7f0a0872;
		public static final int time_tip = 0x7f0a087d;
		public static final int tip_icon = 0x7f0a087e;
		public static final int tip_icon_1 = 0x7f0a087f;
		public static final int title = 0x7f0a0880;
		public static final int top_title_layout = 0x7f0a089a;
		public static final int total = 0x7f0a08ac;
		public static final int tv_current = 0x7f0a08e3;
		public static final int tv_duration = 0x7f0a08e7;
		public static final int v_d_layout = 0x7f0a099d;
		public static final int video_ad_card_view = 0x7f0a09a8;
		public static final int video_ad_image_card_image = 0x7f0a09aa;
		public static final int video_ad_image_card_layout = 0x7f0a09ab;
		public static final int video_ad_image_card_left_view = 0x7f0a09ac;
		public static final int video_ad_image_card_right_view = 0x7f0a09ad;
		public static final int video_ad_mark = 0x7f0a09ae;
		public static final int video_ad_text_card_text = 0x7f0a09b0;
		public static final int video_ad_time_card_bottom_layout = 0x7f0a09b1;
		public static final int video_ad_time_card_close = 0x7f0a09b2;
		public static final int video_ad_time_card_desc = 0x7f0a09b3;
		public static final int video_ad_time_card_fullscreen = 0x7f0a09b4;
		public static final int video_ad_time_card_left_time = 0x7f0a09b5;
		public static final int video_ad_time_card_more = 0x7f0a09b6;
		public static final int video_ad_time_card_top_layout = 0x7f0a09b7;
		public static final int video_adjust_view = 0x7f0a09b8;
		public static final int video_definition = 0x7f0a09bf;
		public static final int video_definition_changes_tip = 0x7f0a09c0;
		public static final int video_definition_changes_tip_layout = 0x7f0a09c1;
		public static final int video_definition_list = 0x7f0a09c2;
		public static final int video_definition_view = 0x7f0a09c3;
		public static final int volume_progressbar = 0x7f0a0a00;
		public static final int volume_view = 0x7f0a0a08;
	}

	public static final class color {
		private color() {
		}

		public static final int video_player_definition_selected_color = 0x7f0603ec;
		public static final int video_player_snackbar_blue = 0x7f0603ed;
		public static final int video_player_textcolor01 = 0x7f0603ee;
		public static final int video_player_textcolor02 = 0x7f0603ef;
		public static final int video_player_textcolor03 = 0x7f0603f0;
		public static final int video_player_textcolor04 = 0x7f0603f1;
		public static final int video_player_textcolor05 = 0x7f0603f2;
		public static final int video_player_textcolor06 = 0x7f0603f3;
		public static final int video_player_textcolor07 = 0x7f0603f4;
		public static final int video_player_textcolor08 = 0x7f0603f5;
		public static final int video_player_textcolor09 = 0x7f0603f6;
		public static final int video_player_textcolor10 = 0x7f0603f7;
		public static final int video_player_textcolor11 = 0x7f0603f8;
		public static final int video_player_textcolor12 = 0x7f0603f9;
		public static final int video_player_textcolor13 = 0x7f0603fa;
		public static final int video_player_textcolor15 = 0x7f0603fb;
		public static final int video_player_textcolor16 = 0x7f0603fc;
		public static final int video_player_transparent_background = 0x7f0603fd;
		public static final int videoplayer_center_retry_font_color = 0x7f0603fe;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int video_player_textsize01 = 0x7f0702b0;
		public static final int video_player_textsize02 = 0x7f0702b1;
		public static final int video_player_textsize03 = 0x7f0702b2;
		public static final int video_player_textsize04 = 0x7f0702b3;
		public static final int video_player_textsize05 = 0x7f0702b4;
		public static final int video_player_textsize06 = 0x7f0702b5;
		public static final int video_player_textsize07 = 0x7f0702b6;
		public static final int video_player_textsize08 = 0x7f0702b7;
		public static final int video_player_textsize09 = 0x7f0702b8;
		public static final int video_player_textsize10 = 0x7f0702b9;
		public static final int videoplayer_progress_dialog_margin_top = 0x7f0702bb;
		public static final int videoplayer_volume_dialog_margin_left = 0x7f0702bc;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ahlib_video_ad_bigger = 0x7f0803d2;
		public static final int ahlib_video_ad_smaller = 0x7f0803d3;
		public static final int ahlib_videoplayer_back = 0x7f0803e9;
		public static final int ahlib_videoplayer_bottom_seek = 0x7f0803ea;
		public static final int ahlib_videoplayer_bottom_small_pause = 0x7f0803eb;
		public static final int ahlib_videoplayer_bottom_small_play = 0x7f0803ec;
		public static final int ahlib_videoplayer_center_load_progress_icon = 0x7f0803ef;
		public static final int ahlib_videoplayer_center_play = 0x7f0803f1;
		public static final int ahlib_videoplayer_full_bottom_small_pause = 0x7f0803fb;
		public static final int ahlib_videoplayer_full_bottom_small_play = 0x7f0803fc;
		public static final int ahlib_videoplayer_gestures_bright = 0x7f0803fd;
		public static final int ahlib_videoplayer_gestures_voice = 0x7f0803fe;
		public static final int ahlib_videoplayer_icon_back = 0x7f0803ff;
		public static final int ahlib_videoplayer_icon_bigger = 0x7f080400;
		public static final int ahlib_videoplayer_icon_bright = 0x7f080401;
		public static final int ahlib_videoplayer_icon_down = 0x7f080403;
		public static final int ahlib_videoplayer_icon_fast_forward = 0x7f080404;
		public static final int ahlib_videoplayer_icon_retreat_quickly = 0x7f080405;
		public static final int ahlib_videoplayer_icon_small = 0x7f080406;
		public static final int ahlib_videoplayer_icon_voice = 0x7f080407;
		public static final int ahlib_videoplayer_logo_default_big = 0x7f08040b;
		public static final int ahlib_videoplayer_pause_normal = 0x7f08040d;
		public static final int ahlib_videoplayer_pause_pressed = 0x7f08040e;
		public static final int ahlib_videoplayer_play_normal = 0x7f080411;
		public static final int ahlib_videoplayer_play_pressed = 0x7f080412;
		public static final int videoplayer_advert_label_background = 0x7f0807cd;
		public static final int videoplayer_btn_retry_bg = 0x7f0807ce;
		public static final int videoplayer_click_pause_selector = 0x7f0807d0;
		public static final int videoplayer_click_play_selector = 0x7f0807d2;
		public static final int videoplayer_click_play_small_selector = 0x7f0807d3;
		public static final int videoplayer_control_bar_bg = 0x7f0807d6;
		public static final int videoplayer_control_top_bar_bg = 0x7f0807d7;
		public static final int videoplayer_dialog_progress = 0x7f0807d8;
		public static final int videoplayer_dialog_progress_bg = 0x7f0807d9;
		public static final int videoplayer_full_click_play_small_selector = 0x7f0807da;
		public static final int videoplayer_loading = 0x7f0807db;
		public static final int videoplayer_seek_progress = 0x7f0807df;
		public static final int videoplayer_title_bg = 0x7f0807e0;
		public static final int videoplayer_volume_progress_bg = 0x7f0807e2;
	}

	public static final class layout {
		private layout() {
		}

		public static final int video_ad_image_card_layout = 0x7f0c02e1;
		public static final int video_ad_text_card_layout = 0x7f0c02e2;
		public static final int video_ad_time_card_layout = 0x7f0c02e3;
		public static final int video_definition_layout = 0x7f0c02e4;
		public static final int video_gestures_tip_view = 0x7f0c02e5;
		public static final int videoplayer_bottom_bar = 0x7f0c02e7;
		public static final int videoplayer_brightness_dialog = 0x7f0c02e8;
		public static final int videoplayer_final_page_bottom_bar = 0x7f0c02ea;
		public static final int videoplayer_final_page_layout = 0x7f0c02eb;
		public static final int videoplayer_full_screent_layout = 0x7f0c02ec;
		public static final int videoplayer_list_bottom_bar = 0x7f0c02ed;
		public static final int videoplayer_list_layout = 0x7f0c02ee;
		public static final int videoplayer_list_top_bar = 0x7f0c02ef;
		public static final int videoplayer_progress_dialog = 0x7f0c02f0;
		public static final int videoplayer_top_bar = 0x7f0c02f1;
		public static final int videoplayer_video_adjust_view = 0x7f0c02f2;
		public static final int videoplayer_volume_dialog = 0x7f0c02f3;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 0x7f100073;
		public static final int no_url = 0x7f1000de;
		public static final int tips_not_wifi = 0x7f10028d;
		public static final int tips_not_wifi_cancel = 0x7f10028e;
		public static final int tips_not_wifi_confirm = 0x7f10028f;
		public static final int video_definition_tip = 0x7f100296;
	}

	public static final class style {
		private style() {
		}

		public static final int videoplayer_popup_toast_anim = 0x7f110265;
		public static final int videoplayer_style_dialog_progress = 0x7f110266;
		public static final int videoplayer_vertical_progressBar = 0x7f110267;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int RatioLayout_heightWeightValue = 0x00000000;
		public static final int RatioLayout_widthWeightValue = 0x00000001;

		public static final int[] RatioLayout = { 0x7f0400ff, 0x7f0402ab };

		public static final int SimpleTextView_splitOnWrap = 0x00000000;

		public static final int[] SimpleTextView = { 0x7f040236 };
	}

}
