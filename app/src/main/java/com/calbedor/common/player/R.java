package com.calbedor.common.player;

public final class R {
	public static final class attr {
		public static final int heightWeightValue = 0x7f0400ff;
		public static final int splitOnWrap = 0x7f040236;
		public static final int widthWeightValue = 0x7f0402ab;
		public static final int ahplayerNumberOfRows = 0x7f040034;
		public static final int ahplayerRowHeight = 0x7f040035;
		public static final int angle = 0x7f04003e;
		public static final int focusOutEnd = 0x7f0400e6;
		public static final int focusOutFront = 0x7f0400e7;
		public static final int focusOutSideEnd = 0x7f0400e8;
		public static final int focusOutSideStart = 0x7f0400e9;
		public static final int horizontalMargin = 0x7f040106;
		public static final int verticalMargin = 0x7f0402a7;
	}

	public static final class color {
		public static final int ahlib_live_card_view_tag_color = 0x7f0601fe;
		public static final int ahlib_live_black = 0x7f0601fd;
		public static final int ahlib_live_color01 = 0x7f0601ff;
		public static final int ahlib_live_color04 = 0x7f060200;
		public static final int ahlib_live_color09 = 0x7f060201;
		public static final int ahlib_live_color10 = 0x7f060202;
		public static final int ahlib_live_common_bgcolor08 = 0x7f060203;
		public static final int ahlib_live_common_bgcolor22 = 0x7f060204;
		public static final int ahlib_live_common_bgcolor33 = 0x7f060205;
		public static final int ahlib_live_common_bgcolor35 = 0x7f060206;
		public static final int ahlib_live_common_bgcolor42 = 0x7f060207;
		public static final int ahlib_live_common_color01 = 0x7f060208;
		public static final int ahlib_live_common_color02 = 0x7f060209;
		public static final int ahlib_live_common_color04 = 0x7f06020a;
		public static final int ahlib_live_common_textcolor02 = 0x7f06020b;
		public static final int ahlib_live_common_textcolor09 = 0x7f06020c;
		public static final int ahlib_live_common_textcolor19 = 0x7f06020d;
		public static final int ahlib_live_video_player_definition_selected_color = 0x7f06020e;
		public static final int ahlib_live_video_player_error_bg = 0x7f06020f;
		public static final int ahlib_live_video_player_textcolor09 = 0x7f060210;
		public static final int ahlib_live_video_player_textcolor15 = 0x7f060211;
		public static final int ahlib_live_videoplayer_center_retry_font_color = 0x7f060212;
		public static final int ahlib_tv_playlist_item_bg_default_color = 0x7f060241;
		public static final int ahlib_tv_playlist_item_bg_select_color = 0x7f060242;
		public static final int ahlib_tv_videoplayer_bottommenu_title_color = 0x7f060243;
		public static final int ahlib_tv_videoplayer_playlist_title_color = 0x7f060244;
		public static final int live_possible_result_points = 0x7f06037f;
		public static final int videoplayer_center_retry_font_color = 0x7f0603fe;
		public static final int videoplayer_common_tabbar_color_normal_new = 0x7f0603ff;
		public static final int ahvideo_common_color08 = 0x7f060283;
		public static final int mediaplayer_danmaku_stroke_color = 0x7f06038d;
	}

	public static final class dimen {
		public static final int ahlib_common_dialog_content_bottompadding = 0x7f0700f5;
		public static final int ahlib_common_dialog_content_leftandrightpadding = 0x7f0700f6;
		public static final int ahlib_common_font03 = 0x7f0700fc;
		public static final int ahlib_common_player_danmakuinput_padding_other = 0x7f07010a;
		public static final int ahlib_common_player_danmakuinput_padding_right_landscape = 0x7f07010b;
		public static final int ahlib_common_player_danmakuinput_padding_right_portrait = 0x7f07010c;
		public static final int ahlib_common_textsize02 = 0x7f070113;
		public static final int ahlib_common_textsize03 = 0x7f070114;
		public static final int ahlib_common_textsize11 = 0x7f07011c;
		public static final int ahlib_video_player_textsize02 = 0x7f070154;
		public static final int fab_labels_margin = 0x7f0701b5;
		public static final int videoplayer_common_textsize06 = 0x7f0702ba;
	}

	public static final class drawable {
		public static final int ahlib_comm_screen_projection_jump_networkpage_boder = 0x7f080111;
		public static final int ahlib_comm_screenprojection_oprate_bar_bg = 0x7f080112;
		public static final int ahlib_comm_video_danmaku_switch_big_selector = 0x7f080113;
		public static final int ahlib_comm_video_danmaku_switch_selector = 0x7f080114;
		public static final int ahlib_comm_video_point_bg = 0x7f080115;
		public static final int ahlib_comm_video_point_title_index = 0x7f080116;
		public static final int ahlib_comm_video_point_title_index_bg = 0x7f080117;
		public static final int ahlib_comm_video_point_title_index_play = 0x7f080118;
		public static final int ahlib_comm_video_point_title_index_small = 0x7f080119;
		public static final int ahlib_comm_video_screenprojection_bg = 0x7f08011a;
		public static final int ahlib_comm_videoplayer_black_bg = 0x7f08011b;
		public static final int ahlib_comm_videoplayer_bottom_seek = 0x7f08011c;
		public static final int ahlib_comm_videoplayer_bottom_small_pause = 0x7f08011d;
		public static final int ahlib_comm_videoplayer_bottom_small_play1 = 0x7f08011e;
		public static final int ahlib_comm_videoplayer_click_play_small_selector = 0x7f08011f;
		public static final int ahlib_comm_videoplayer_danmaku_intput = 0x7f080120;
		public static final int ahlib_comm_videoplayer_danmaku_intput_big = 0x7f080121;
		public static final int ahlib_comm_videoplayer_danmaku_switch_big_def = 0x7f080122;
		public static final int ahlib_comm_videoplayer_danmaku_switch_big_sel = 0x7f080123;
		public static final int ahlib_comm_videoplayer_danmaku_switch_def = 0x7f080124;
		public static final int ahlib_comm_videoplayer_danmaku_switch_sel = 0x7f080125;
		public static final int ahlib_comm_videoplayer_icon_bigger = 0x7f080126;
		public static final int ahlib_comm_videoplayer_screen_projection_btn = 0x7f080127;
		public static final int ahlib_comm_videoplayer_seek_progress = 0x7f080128;
		public static final int ahlib_dlna_trangle_up = 0x7f0801c5;
		public static final int ahlib_dlna_trangle_up_tips = 0x7f0801c6;
		public static final int ahlib_dlna_videoplayer_refresh_device = 0x7f0801c7;
		public static final int ahlib_dlna_videoplayer_screen_projection_device = 0x7f0801c8;
		public static final int ahlib_live_common_bg_dialog_left_btn = 0x7f080236;
		public static final int ahlib_live_common_bg_dialog_leftbtn_nor = 0x7f080237;
		public static final int ahlib_live_common_bg_dialog_leftbtn_sel = 0x7f080238;
		public static final int ahlib_live_common_bg_dialog_ok_btn = 0x7f080239;
		public static final int ahlib_live_common_bg_dialog_okbtn_nor = 0x7f08023a;
		public static final int ahlib_live_common_bg_dialog_okbtn_sel = 0x7f08023b;
		public static final int ahlib_live_common_bg_dialog_right_btn = 0x7f08023c;
		public static final int ahlib_live_common_bg_dialog_rightbtn_nor = 0x7f08023d;
		public static final int ahlib_live_common_bg_dialog_rightbtn_sel = 0x7f08023e;
		public static final int ahlib_live_common_bg_prompt = 0x7f08023f;
		public static final int ahlib_live_common_bg_toast = 0x7f080240;
		public static final int ahlib_live_logo_640_480 = 0x7f080243;
		public static final int ahlib_live_logo_video_card_default_big = 0x7f080244;
		public static final int ahlib_live_new_videoplayer_btn_retry_bg = 0x7f080245;
		public static final int ahlib_live_video_bg_dialog = 0x7f080246;
		public static final int ahlib_live_video_bg_dialog_left_btn = 0x7f080247;
		public static final int ahlib_live_video_bg_dialog_leftbtn_nor = 0x7f080248;
		public static final int ahlib_live_video_bg_dialog_leftbtn_sel = 0x7f080249;
		public static final int ahlib_live_video_bg_dialog_ok_btn = 0x7f08024a;
		public static final int ahlib_live_video_bg_dialog_okbtn_nor = 0x7f08024b;
		public static final int ahlib_live_video_bg_dialog_okbtn_sel = 0x7f08024c;
		public static final int ahlib_live_video_loading_hs_bg_img = 0x7f08024d;
		public static final int ahlib_live_video_loading_ss_bg_img = 0x7f08024e;
		public static final int ahlib_live_videoplayer_bottom_seek = 0x7f08024f;
		public static final int ahlib_live_videoplayer_bottom_small_pause = 0x7f080250;
		public static final int ahlib_live_videoplayer_bottom_small_play = 0x7f080251;
		public static final int ahlib_live_videoplayer_bottom_small_play1 = 0x7f080252;
		public static final int ahlib_live_videoplayer_center_load_progress_icon_1 = 0x7f080253;
		public static final int ahlib_live_videoplayer_click_play = 0x7f080254;
		public static final int ahlib_live_videoplayer_click_play_small_selector = 0x7f080255;
		public static final int ahlib_live_videoplayer_control_bottom_bar_bg = 0x7f080256;
		public static final int ahlib_live_videoplayer_control_top_bar_bg = 0x7f080257;
		public static final int ahlib_live_videoplayer_dialog_bg = 0x7f080258;
		public static final int ahlib_live_videoplayer_dialog_progress = 0x7f080259;
		public static final int ahlib_live_videoplayer_gestures_bright = 0x7f08025a;
		public static final int ahlib_live_videoplayer_gestures_voice = 0x7f08025b;
		public static final int ahlib_live_videoplayer_icon_back = 0x7f08025c;
		public static final int ahlib_live_videoplayer_icon_bigger = 0x7f08025d;
		public static final int ahlib_live_videoplayer_icon_bright = 0x7f08025e;
		public static final int ahlib_live_videoplayer_icon_bright_none = 0x7f08025f;
		public static final int ahlib_live_videoplayer_icon_catontip_close = 0x7f080260;
		public static final int ahlib_live_videoplayer_icon_fast_forward = 0x7f080261;
		public static final int ahlib_live_videoplayer_icon_retreat_quickly = 0x7f080262;
		public static final int ahlib_live_videoplayer_icon_small = 0x7f080263;
		public static final int ahlib_live_videoplayer_icon_voice = 0x7f080264;
		public static final int ahlib_live_videoplayer_icon_voice_none = 0x7f080265;
		public static final int ahlib_live_videoplayer_loading = 0x7f080266;
		public static final int ahlib_live_videoplayer_locking = 0x7f080267;
		public static final int ahlib_live_videoplayer_pause_icon = 0x7f080268;
		public static final int ahlib_live_videoplayer_play_icon = 0x7f080269;
		public static final int ahlib_live_videoplayer_right_list_bg = 0x7f08026a;
		public static final int ahlib_live_videoplayer_seek_progress = 0x7f08026b;
		public static final int ahlib_live_videoplayer_seek_progress_along = 0x7f08026c;
		public static final int ahlib_live_videoplayer_unlock = 0x7f08026d;
		public static final int ahlib_live_videoplayer_volume_progress_bg = 0x7f08026e;
		public static final int ahlib_live_videoplayer_volume_progress_v_bg = 0x7f08026f;
		public static final int ahlib_tv_definition_select_bg = 0x7f0803b8;
		public static final int ahlib_tv_playlist_item_placeholder = 0x7f0803b9;
		public static final int ahlib_tv_playlist_item_playing_icon = 0x7f0803ba;
		public static final int ahlib_tv_playlist_item_select_bg = 0x7f0803bb;
		public static final int ahlib_tv_videoplayer_bottom_menu_bar_bg = 0x7f0803bc;
		public static final int ahlib_tv_videoplayer_bottom_seek = 0x7f0803bd;
		public static final int ahlib_tv_videoplayer_btn_retry_bg = 0x7f0803be;
		public static final int ahlib_tv_videoplayer_definition_bg_selector = 0x7f0803bf;
		public static final int ahlib_tv_videoplayer_load_fail_icon = 0x7f0803c0;
		public static final int ahlib_tv_videoplayer_playlist_item_bg_selector = 0x7f0803c1;
		public static final int ahlib_tv_videoplayer_seek_progress = 0x7f0803c2;
		public static final int barrage_item_bg_roundcorner = 0x7f0804ad;
		public static final int live_logo_video_card_default_big = 0x7f08061e;
		public static final int videoplayer_center_load_progress_icon_1 = 0x7f0807cf;
		public static final int videoplayer_click_play = 0x7f0807d1;
		public static final int videoplayer_common_footer_rotate_loading = 0x7f0807d4;
		public static final int videoplayer_common_pull_refresh_frame_21 = 0x7f0807d5;
		public static final int videoplayer_loading = 0x7f0807db;
		public static final int videoplayer_loading_hs_bg_img = 0x7f0807dc;
		public static final int videoplayer_loading_ss_bg_img = 0x7f0807dd;
		public static final int videoplayer_new_btn_retry_bg = 0x7f0807de;
		public static final int videoplayer_video_card_default_big = 0x7f0807e1;
	}

	public static final class id {
		public static final int ahlib_dlna_list_qingxidu = 0x7f0a00f2;
		public static final int ahlib_dlna_tip = 0x7f0a00f3;
		public static final int ahlib_video_point_index_img = 0x7f0a0142;
		public static final int ahlib_video_point_index_time_bg = 0x7f0a0143;
		public static final int ahlib_video_point_recycler_view = 0x7f0a0144;
		public static final int ahlib_video_point_time = 0x7f0a0145;
		public static final int ahlib_video_point_title = 0x7f0a0146;
		public static final int ahvideo_layout = 0x7f0a014e;
		public static final int back = 0x7f0a0183;
		public static final int back_1 = 0x7f0a0184;
		public static final int backgroud_view = 0x7f0a0186;
		public static final int bottom_start = 0x7f0a01a2;
		public static final int br_sub_view_0 = 0x7f0a01a7;
		public static final int br_sub_view_1 = 0x7f0a01a8;
		public static final int br_tip_icon_0 = 0x7f0a01a9;
		public static final int br_tip_icon_1 = 0x7f0a01aa;
		public static final int br_tip_icon_2 = 0x7f0a01ab;
		public static final int br_tip_icon_3 = 0x7f0a01ac;
		public static final int brightness_progressbar = 0x7f0a01ae;
		public static final int brightness_progressbar_1 = 0x7f0a01af;
		public static final int brightness_view = 0x7f0a01b0;
		public static final int btn_retry = 0x7f0a01d2;
		public static final int center_loading_layout = 0x7f0a0263;
		public static final int complete_layout = 0x7f0a02a9;
		public static final int current = 0x7f0a02d8;
		public static final int danmaku_switch = 0x7f0a02df;
		public static final int danmaku_switch_container = 0x7f0a02e0;
		public static final int danmakuview = 0x7f0a02e1;
		public static final int duration_image_tip = 0x7f0a030e;
		public static final int duration_progressbar = 0x7f0a030f;
		public static final int empty_view = 0x7f0a031c;
		public static final int fail_layout = 0x7f0a033e;
		public static final int fl_complete_layout = 0x7f0a036b;
		public static final int fl_extended_layout = 0x7f0a036e;
		public static final int fl_initial_layout = 0x7f0a0371;
		public static final int fl_left_extended_layout = 0x7f0a0373;
		public static final int fl_load_fail_layout = 0x7f0a0374;
		public static final int fl_loading_layout = 0x7f0a0375;
		public static final int fl_play_layout = 0x7f0a0378;
		public static final int footer_container = 0x7f0a038f;
		public static final int footer_content_layout = 0x7f0a0390;
		public static final int footer_loading_dot = 0x7f0a0391;
		public static final int footer_loading_text = 0x7f0a0392;
		public static final int footer_progress_bar = 0x7f0a0393;
		public static final int footer_tip_text = 0x7f0a0395;
		public static final int fullscreen = 0x7f0a03a1;
		public static final int fullscreen_container = 0x7f0a03a2;
		public static final int gestures_view = 0x7f0a03a5;
		public static final int image = 0x7f0a0417;
		public static final int initial_layout = 0x7f0a044c;
		public static final int item_video_view = 0x7f0a047d;
		public static final int iv_back = 0x7f0a0480;
		public static final int iv_catontip_close = 0x7f0a048e;
		public static final int iv_danmaku_input = 0x7f0a0492;
		public static final int iv_list_view = 0x7f0a0499;
		public static final int iv_lock = 0x7f0a049b;
		public static final int iv_refresh_device = 0x7f0a04a9;
		public static final int iv_refresh_device_progressbar = 0x7f0a04aa;
		public static final int iv_screen_projection = 0x7f0a04ac;
		public static final int iv_smoothtip_close = 0x7f0a04b1;
		public static final int layout_bottom = 0x7f0a04ce;
		public static final int leftBtn = 0x7f0a04d9;
		public static final int list_layout = 0x7f0a0500;
		public static final int live_danmaku_reserveLayout = 0x7f0a0506;
		public static final int llCatonTip = 0x7f0a050a;
		public static final int llSmoothTip = 0x7f0a050b;
		public static final int ll_top_right = 0x7f0a053b;
		public static final int load_fail_layout = 0x7f0a0541;
		public static final int loading = 0x7f0a0542;
		public static final int loading_bg_img = 0x7f0a0546;
		public static final int loading_fail_bg_img = 0x7f0a0547;
		public static final int loading_layout = 0x7f0a0549;
		public static final int main_layout = 0x7f0a0563;
		public static final int mask_layer = 0x7f0a056d;
		public static final int mask_layer_bottom = 0x7f0a056e;
		public static final int mask_layer_top = 0x7f0a056f;
		public static final int message = 0x7f0a0583;
		public static final int name = 0x7f0a0596;
		public static final int no_network_container = 0x7f0a05ae;
		public static final int other_layout = 0x7f0a05e1;
		public static final int outer_layout = 0x7f0a05e2;
		public static final int pb_progressbar_along = 0x7f0a05fb;
		public static final int play_layout = 0x7f0a0620;
		public static final int play_start = 0x7f0a0623;
		public static final int playlist_item_thumb_container = 0x7f0a0624;
		public static final int playlist_itemview = 0x7f0a0625;
		public static final int progress = 0x7f0a0641;
		public static final int progress_view = 0x7f0a064d;
		public static final int recycler_view = 0x7f0a06b9;
		public static final int relative_screenprojection_bg_container = 0x7f0a06c4;
		public static final int relative_screenprojection_bg_image = 0x7f0a06c5;
		public static final int reserve = 0x7f0a06e5;
		public static final int rightBtn = 0x7f0a06ee;
		public static final int right_list_view = 0x7f0a06f8;
		public static final int root_video_layout = 0x7f0a0723;
		public static final int root_view = 0x7f0a0724;
		public static final int screen_project_layout = 0x7f0a07ad;
		public static final int screen_project_layout_back = 0x7f0a07ae;
		public static final int screen_project_layout_title = 0x7f0a07af;
		public static final int screen_project_video_definition = 0x7f0a07b0;
		public static final int screen_projection_change_device = 0x7f0a07b1;
		public static final int screen_projection_change_layout = 0x7f0a07b2;
		public static final int screen_projection_defination = 0x7f0a07b3;
		public static final int screen_projection_list_layout = 0x7f0a07b4;
		public static final int screen_projection_quit = 0x7f0a07b5;
		public static final int screen_projection_right_list_view = 0x7f0a07b8;
		public static final int screenshot_view = 0x7f0a07b9;
		public static final int search_result_container = 0x7f0a07cd;
		public static final int start = 0x7f0a081f;
		public static final int start_container = 0x7f0a0821;
		public static final int sub_message = 0x7f0a0839;
		public static final int surface_container = 0x7f0a0840;
		public static final int table = 0x7f0a0847;
		public static final int thumb = 0x7f0a0872;
		public static final int title = 0x7f0a0880;
		public static final int title_1 = 0x7f0a0883;
		public static final int total = 0x7f0a08ac;
		public static final int tvDownDefinition = 0x7f0a08b2;
		public static final int tvUpgradeDefinition = 0x7f0a08b4;
		public static final int tv_bottommenu_layout = 0x7f0a08bb;
		public static final int tv_current = 0x7f0a08e3;
		public static final int tv_current_network = 0x7f0a08e4;
		public static final int tv_definition_list = 0x7f0a08e6;
		public static final int tv_duration = 0x7f0a08e7;
		public static final int tv_help = 0x7f0a08fa;
		public static final int tv_jump_to_networkpage = 0x7f0a08fe;
		public static final int tv_list_title_definition = 0x7f0a0906;
		public static final int tv_list_title_playlist = 0x7f0a0907;
		public static final int tv_loadingspeed = 0x7f0a090b;
		public static final int tv_name_item = 0x7f0a0914;
		public static final int tv_playlist = 0x7f0a0925;
		public static final int tv_playlist_item_current_select_icon = 0x7f0a0926;
		public static final int tv_playlist_item_duration = 0x7f0a0927;
		public static final int tv_playlist_item_thumb = 0x7f0a0928;
		public static final int tv_playlist_item_title = 0x7f0a0929;
		public static final int tv_qingxidu_item = 0x7f0a092e;
		public static final int tv_screenprojection_device_name = 0x7f0a093e;
		public static final int tv_videoplayer_definition_container = 0x7f0a095f;
		public static final int tv_videoplayer_definition_item_root = 0x7f0a0960;
		public static final int tv_videoplayer_definition_name = 0x7f0a0961;
		public static final int value = 0x7f0a09a0;
		public static final int videoView = 0x7f0a09a6;
		public static final int videoView_screenshot = 0x7f0a09a7;
		public static final int video_adjust_view = 0x7f0a09b8;
		public static final int video_definition = 0x7f0a09bf;
		public static final int video_definition_changes_tip = 0x7f0a09c0;
		public static final int video_definition_changes_tip_layout = 0x7f0a09c1;
		public static final int video_definition_view = 0x7f0a09c3;
		public static final int video_player_view = 0x7f0a09ce;
		public static final int video_point_group = 0x7f0a09cf;
		public static final int video_point_root = 0x7f0a09d0;
		public static final int video_user_feedback = 0x7f0a09d2;
		public static final int video_user_speed = 0x7f0a09d3;
		public static final int video_view = 0x7f0a09d4;
		public static final int videolayer_botton_extend = 0x7f0a09d5;
		public static final int videopalyer_layout = 0x7f0a09d6;
		public static final int videoplay_parent_content = 0x7f0a09d7;
		public static final int videoplayer_bottom_bar = 0x7f0a09d8;
		public static final int videoplayer_list_top_bar = 0x7f0a09db;
		public static final int videoview_screenshot = 0x7f0a09e0;
		public static final int volume_progressbar = 0x7f0a0a00;
		public static final int volume_progressbar_1 = 0x7f0a0a01;
		public static final int volume_sub_view_0 = 0x7f0a0a02;
		public static final int volume_sub_view_1 = 0x7f0a0a03;
		public static final int volume_tip_icon_0 = 0x7f0a0a04;
		public static final int volume_tip_icon_1 = 0x7f0a0a05;
		public static final int volume_tip_icon_2 = 0x7f0a0a06;
		public static final int volume_tip_icon_3 = 0x7f0a0a07;
		public static final int volume_view = 0x7f0a0a08;
		public static final int vsb_comm_castview = 0x7f0a0a10;
		public static final int vsb_video_definition_layout = 0x7f0a0a11;
		public static final int vsb_video_gestures_tip_view = 0x7f0a0a12;
		public static final int vsb_videoplayer_video_adjust = 0x7f0a0a13;
		public static final int wrap_content = 0x7f0a0a26;
		public static final int wv_webview = 0x7f0a0a2a;
		/*--------------      DANMAKU    包含的布局的ID  -----------------*/
		public static final int barrage_view_holder = 0x7f0a018e;

		public static final int screen_project__layout_0 = 0x7f0a07ac;
		public static final int title_layout_0 = 0x7f0a0889;
		public static final int btn_layout = 0x7f0a01ca;
		public static final int content_layout = 0x7f0a02b4;
		public static final int time_tip = 0x7f0a087d;
		public static final int layout_top = 0x7f0a04d6;
		public static final int sp_1 = 0x7f0a0811;
		public static final int item_own_send_content = 0x7f0a0472;
		public static final int item_own_send_root = 0x7f0a0473;
		public static final int item_guide_content = 0x7f0a0463;
		public static final int r_b = 0x7f0a0687;
		public static final int item_common_content = 0x7f0a0461;
		public static final int item_others_reply_others_prefix = 0x7f0a0467;
		public static final int screen_projection_r_b = 0x7f0a07b6;
		public static final int item_common_root = 0x7f0a0462;
		public static final int item_others_reply_own_root = 0x7f0a046c;
		public static final int item_own_reply_others_container = 0x7f0a046e;
		public static final int item_own_reply_others_suffix = 0x7f0a0471;
		public static final int iv_triangle = 0x7f0a04b7;
		public static final int screen_projection_right_list_bg = 0x7f0a07b7;
		public static final int item_own_reply_others_prefix = 0x7f0a046f;
		public static final int item_own_reply_others_root = 0x7f0a0470;
		public static final int item_others_reply_others_container = 0x7f0a0466;
		public static final int item_others_reply_others_root = 0x7f0a0468;
		public static final int item_others_reply_others_suffix = 0x7f0a0469;
		public static final int right_list_bg = 0x7f0a06f7;
		public static final int item_others_reply_own_prefix = 0x7f0a046b;
		public static final int item_others_reply_own_container = 0x7f0a046a;
		public static final int item_others_reply_own_suffix = 0x7f0a046d;
	}

	public static final class layout {
		public static final int ahlib_live_common_big_layout_toast_icon = 0x7f0c0110;
		public static final int ahlib_live_common_layout_toast = 0x7f0c0111;
		public static final int ahlib_live_common_layout_toast_icon = 0x7f0c0112;
		public static final int ahlib_live_video_dialog = 0x7f0c0119;
		public static final int ahlib_live_videoplayer_brightness_dialog = 0x7f0c011b;
		public static final int ahlib_live_videoplayer_definition_layout = 0x7f0c011e;
		public static final int ahlib_live_videoplayer_gestures_tip_view = 0x7f0c011f;
		public static final int ahlib_live_videoplayer_progress_dialog = 0x7f0c0124;
		public static final int ahlib_live_videoplayer_video_adjust_view = 0x7f0c0125;
		public static final int ahlib_live_videoplayer_volume_dialog = 0x7f0c0126;
		public static final int videoplayer__footer_loading = 0x7f0c02e6;
		public static final int videoplayer_common_layout_refresh_footer = 0x7f0c02e9;
		public static final int ahlib_comm_castview = 0x7f0c009a;
		public static final int ahlib_comm_danmakuview_layout = 0x7f0c009b;
		public static final int ahlib_comm_video_point_list_layout = 0x7f0c009c;
		public static final int ahlib_comm_video_point_title_item = 0x7f0c009d;
		public static final int ahlib_comm_video_point_title_item_small = 0x7f0c009e;
		public static final int ahlib_comm_videoplayer_bottom_bar = 0x7f0c009f;
		public static final int ahlib_comm_videoplayer_layout = 0x7f0c00a0;
		public static final int ahlib_dlna_act_discovery = 0x7f0c00ee;
		public static final int ahlib_dlna_act_help = 0x7f0c00ef;
		public static final int ahlib_dlna_list_device_item = 0x7f0c00f0;
		public static final int ahlib_dlna_list_qingxidu = 0x7f0c00f1;
		public static final int ahlib_dlna_list_qingxidu_item = 0x7f0c00f2;
		public static final int ahlib_dlna_tip = 0x7f0c00f3;
		public static final int ahlib_live_new_video_player_list_item = 0x7f0c0117;
		public static final int ahlib_live_videoplayer_bottom_bar = 0x7f0c011a;
		public static final int ahlib_live_videoplayer_center_loading = 0x7f0c011c;
		public static final int ahlib_live_videoplayer_initial = 0x7f0c0120;
		public static final int ahlib_live_videoplayer_layout = 0x7f0c0121;
		public static final int ahlib_live_videoplayer_list_top_bar = 0x7f0c0122;
		public static final int ahlib_live_videoplayer_load_fail = 0x7f0c0123;
		public static final int ahlib_tv_playlist_layout = 0x7f0c016c;
		public static final int ahlib_tv_videoplayer_bottom_bar = 0x7f0c016d;
		public static final int ahlib_tv_videoplayer_center_loading = 0x7f0c016e;
		public static final int ahlib_tv_videoplayer_definition_item = 0x7f0c016f;
		public static final int ahlib_tv_videoplayer_load_fail = 0x7f0c0170;
		public static final int ahlib_tv_videoplayer_playlist_item = 0x7f0c0171;
		public static final int immersive_list_item_view = 0x7f0c024a;
		public static final int immersive_video_fragment = 0x7f0c024b;
		public static final int immersive_video_play = 0x7f0c024c;
		public static final int immersive_video_view = 0x7f0c024d;
		public static final int immersive_videoplayer_center_loading = 0x7f0c024e;
		public static final int immersive_videoplayer_initial = 0x7f0c024f;
		public static final int immersive_videoplayer_loading_error = 0x7f0c0250;
		public static final int table_media_info = 0x7f0c02c5;
		public static final int table_media_info_row2 = 0x7f0c02c6;
		/*--------------      DANMAKU     -----------------*/
		public static final int barrage_item_common = 0x7f0c01ac;
		public static final int barrage_item_guide = 0x7f0c01ad;
		public static final int barrage_item_others_reply_others = 0x7f0c01ae;
		public static final int barrage_item_others_reply_own = 0x7f0c01af;
		public static final int barrage_item_own_reply_others = 0x7f0c01b0;
		public static final int barrage_item_own_send = 0x7f0c01b1;
	}

	public static final class string {
		public static final int N_A = 0x7f100000;
		public static final int VideoView_ar_16_9_fit_parent = 0x7f100002;
		public static final int VideoView_ar_4_3_fit_parent = 0x7f100003;
		public static final int VideoView_ar_aspect_fill_parent = 0x7f100004;
		public static final int VideoView_ar_aspect_fit_parent = 0x7f100005;
		public static final int VideoView_ar_aspect_wrap_content = 0x7f100006;
		public static final int VideoView_ar_match_parent = 0x7f100007;
		public static final int a_cache = 0x7f100008;
		public static final int acache_during_min = 0x7f10002c;
		public static final int ahlib_live_no_video_found = 0x7f100059;
		public static final int ahlib_live_switch_failed_video = 0x7f10005a;
		public static final int app_name = 0x7f100073;
		public static final int bit_rate = 0x7f100078;
		public static final int buffer_count = 0x7f10007a;
		public static final int buffer_time_max = 0x7f10007b;
		public static final int fps = 0x7f1000b0;
		public static final int ijkplayer_dummy = 0x7f1000c9;
		public static final int load_cost = 0x7f1000d1;
		public static final int pursue_open = 0x7f1000f3;
		public static final int pursue_read_frame_error = 0x7f1000f4;
		public static final int pursue_type = 0x7f1000f5;
		public static final int real_time = 0x7f1001dd;
		public static final int screen_projection_search_none_tip = 0x7f10025e;
		public static final int sdk_name = 0x7f10025f;
		public static final int seek_cost = 0x7f100261;
		public static final int seek_load_cost = 0x7f100262;
		public static final int slow_buffer_time_max = 0x7f100283;
		public static final int speed = 0x7f100284;
		public static final int tcp_speed = 0x7f10028b;
		public static final int v_cache = 0x7f100294;
		public static final int vdec = 0x7f100295;
		public static final int video_definition_tip = 0x7f100296;
		public static final int videoplayer_common_last_update = 0x7f100297;
		public static final int videoplayer_common_load_more_error = 0x7f100298;
		public static final int videoplayer_common_loadmore_loading = 0x7f100299;
		public static final int videoplayer_common_loadmore_no_more = 0x7f10029a;
		public static final int videoplayer_common_pull_to_refresh_complete = 0x7f10029b;
		public static final int videoplayer_common_pull_to_refresh_pull_label = 0x7f10029c;
		public static final int videoplayer_common_pull_to_refresh_refreshing_label = 0x7f10029d;
		public static final int videoplayer_common_pull_to_refresh_release_label = 0x7f10029e;
	}

	public static final class style {
		public static final int ahlib_live_bottom_scale_anim2 = 0x7f1101eb;
		public static final int ahlib_live_bottom_scale_anim4 = 0x7f1101ec;
		public static final int ahlib_live_bottom_scale_anim5 = 0x7f1101ed;
		public static final int ahlib_live_top_scale_anim = 0x7f1101ee;
		public static final int ahlib_live_top_scale_anim3 = 0x7f1101ef;
		public static final int ahlib_live_video_dialog = 0x7f1101f0;
		public static final int ahlib_live_video_dialog_cancel_btn = 0x7f1101f1;
		public static final int ahlib_live_video_dialog_ok_btn = 0x7f1101f2;
		public static final int live_snackbar_anim_b2t = 0x7f110231;
		public static final int live_videoplayer_vertical_progressBar = 0x7f110232;
		public static final int live_videoplayer_vertical_progressBar_1 = 0x7f110233;
	}

	public static final class anim {
		public static final int ahlib_live_common_snackbar_translcat_alpha_anim = 0x7f010040;
		public static final int ahlib_live_in_from_bottom = 0x7f010041;
		public static final int ahlib_live_popup_anim_alpha_in = 0x7f010042;
		public static final int ahlib_live_popup_anim_alpha_out = 0x7f010043;
		public static final int ahlib_live_popup_anim_bottom = 0x7f010044;
		public static final int ahlib_live_popup_anim_top = 0x7f010045;
	}

	private R() {
	}

	public static final class styleable {
		public static final int[] LiveRatioLayout = {
				0x7f0400ff, 0x7f0402ab
		};
		public static final int LiveRatioLayout_heightWeightValue = 0;
		public static final int LiveRatioLayout_widthWeightValue = 1;

		public static final int[] LiveRotateLayout = {
				0x7f04003e
		};
		public static final int LiveRotateLayout_angle = 0;

		public static final int[] RatioLayout = {
				0x7f0400ff, 0x7f0402ab
		};
		public static final int RatioLayout_heightWeightValue = 0;
		public static final int RatioLayout_widthWeightValue = 1;

		public static final int[] SimpleTextView = {
				0x7f040236
		};
		public static final int SimpleTextView_splitOnWrap = 0;
		public static final int[] AHPlayerUIKit_lbBaseGridView = {
				android.R.attr.gravity,
				android.R.attr.horizontalSpacing,
				android.R.attr.verticalSpacing,
				0x7f0400e6, 0x7f0400e7, 0x7f0400e8, 0x7f0400e9,
				0x7f040106, 0x7f0402a7};
		public static final int AHPlayerUIKit_lbBaseGridView_android_gravity = 0;
		public static final int AHPlayerUIKit_lbBaseGridView_android_horizontalSpacing = 1;
		public static final int AHPlayerUIKit_lbBaseGridView_android_verticalSpacing = 2;
		public static final int AHPlayerUIKit_lbBaseGridView_focusOutEnd = 3;
		public static final int AHPlayerUIKit_lbBaseGridView_focusOutFront = 4;
		public static final int AHPlayerUIKit_lbBaseGridView_focusOutSideEnd = 5;
		public static final int AHPlayerUIKit_lbBaseGridView_focusOutSideStart = 6;
		public static final int AHPlayerUIKit_lbBaseGridView_horizontalMargin = 7;
		public static final int AHPlayerUIKit_lbBaseGridView_verticalMargin = 8;
		public static final int[] AHPlayerUIKit_lbHorizontalGridView = {
				0x7f040034, 0x7f040035
		};
		public static final int AHPlayerUIKit_lbHorizontalGridView_ahplayerNumberOfRows = 0;
		public static final int AHPlayerUIKit_lbHorizontalGridView_ahplayerRowHeight = 1;
	}
}
