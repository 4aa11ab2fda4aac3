package com.calbedor.platform.player;

public final class R {

    public static final class anim {
        public static final int ahlib_live_common_snackbar_translcat_alpha_anim = 2130772032;
        public static final int ahlib_live_in_from_bottom = 2130772033;
        public static final int ahlib_live_popup_anim_alpha_in = 2130772034;
        public static final int ahlib_live_popup_anim_alpha_out = 2130772035;
        public static final int ahlib_live_popup_anim_bottom = 2130772036;
        public static final int ahlib_live_popup_anim_top = 2130772037;
        public static final int ahplatformplayer_vrplayer_progress_loading_style = 2130772068;

        private anim() {
        }
    }

    public static final class attr {
        public static final int ahplayerNumberOfRows = 2130968628;
        public static final int ahplayerRowHeight = 2130968629;
        public static final int angle = 2130968638;
        public static final int focusOutEnd = 2130968806;
        public static final int focusOutFront = 2130968807;
        public static final int focusOutSideEnd = 2130968808;
        public static final int focusOutSideStart = 2130968809;
        public static final int heightWeightValue = 2130968831;
        public static final int horizontalMargin = 2130968838;
        public static final int splitOnWrap = 2130969142;
        public static final int verticalMargin = 2130969255;
        public static final int widthWeightValue = 2130969259;

        private attr() {
        }
    }

    public static final class color {
        public static final int ahlib_live_black = 2131100157;
        public static final int ahlib_live_card_view_tag_color = 2131100158;
        public static final int ahlib_live_color01 = 2131100159;
        public static final int ahlib_live_color04 = 2131100160;
        public static final int ahlib_live_color09 = 2131100161;
        public static final int ahlib_live_color10 = 2131100162;
        public static final int ahlib_live_common_bgcolor08 = 2131100163;
        public static final int ahlib_live_common_bgcolor22 = 2131100164;
        public static final int ahlib_live_common_bgcolor33 = 2131100165;
        public static final int ahlib_live_common_bgcolor35 = 2131100166;
        public static final int ahlib_live_common_bgcolor42 = 2131100167;
        public static final int ahlib_live_common_color01 = 2131100168;
        public static final int ahlib_live_common_color02 = 2131100169;
        public static final int ahlib_live_common_color04 = 2131100170;
        public static final int ahlib_live_common_textcolor02 = 2131100171;
        public static final int ahlib_live_common_textcolor09 = 2131100172;
        public static final int ahlib_live_common_textcolor19 = 2131100173;
        public static final int ahlib_live_video_player_definition_selected_color = 2131100174;
        public static final int ahlib_live_video_player_error_bg = 2131100175;
        public static final int ahlib_live_video_player_textcolor09 = 2131100176;
        public static final int ahlib_live_video_player_textcolor15 = 2131100177;
        public static final int ahlib_live_videoplayer_center_retry_font_color = 2131100178;
        public static final int ahlib_tv_playlist_item_bg_default_color = 2131100225;
        public static final int ahlib_tv_playlist_item_bg_select_color = 2131100226;
        public static final int ahlib_tv_videoplayer_bottommenu_title_color = 2131100227;
        public static final int ahlib_tv_videoplayer_playlist_title_color = 2131100228;
        public static final int ahplatformplayer_video_player_definition_selected_color;
        public static final int ahplatformplayer_video_player_textcolor09;
        public static final int ahplatformplayer_videoplayer_center_retry_font_color = 2131100261;
        public static final int ahplatformplayer_white;
        public static final int ahvideo_common_color08 = 2131100291;
        public static final int live_possible_result_points = 2131100543;
        public static final int mediaplayer_danmaku_stroke_color = 2131100557;
        public static final int videoplayer_center_retry_font_color = 2131100670;
        public static final int videoplayer_common_tabbar_color_normal_new = 2131100671;

        static {
            ahplatformplayer_video_player_definition_selected_color = 2131100259;
            ahplatformplayer_video_player_textcolor09 = 2131100260;
            ahplatformplayer_white = 2131100262;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int ahlib_common_dialog_content_bottompadding = 2131165429;
        public static final int ahlib_common_dialog_content_leftandrightpadding = 2131165430;
        public static final int ahlib_common_font03 = 2131165436;
        public static final int ahlib_common_player_danmakuinput_padding_other = 2131165450;
        public static final int ahlib_common_player_danmakuinput_padding_right_landscape = 2131165451;
        public static final int ahlib_common_player_danmakuinput_padding_right_portrait = 2131165452;
        public static final int ahlib_common_textsize02 = 2131165459;
        public static final int ahlib_common_textsize03 = 2131165460;
        public static final int ahlib_common_textsize11 = 2131165468;
        public static final int ahlib_video_player_textsize02 = 2131165524;
        public static final int ahplatformplayer_videoplayer_definition_top = 2131165532;
        public static final int fab_labels_margin = 2131165621;
        public static final int videoplayer_common_textsize06 = 2131165882;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ahlib_comm_screen_projection_jump_networkpage_boder = 2131230993;
        public static final int ahlib_comm_screenprojection_oprate_bar_bg = 2131230994;
        public static final int ahlib_comm_video_danmaku_switch_big_selector = 2131230995;
        public static final int ahlib_comm_video_danmaku_switch_selector = 2131230996;
        public static final int ahlib_comm_video_point_bg = 2131230997;
        public static final int ahlib_comm_video_point_title_index = 2131230998;
        public static final int ahlib_comm_video_point_title_index_bg = 2131230999;
        public static final int ahlib_comm_video_point_title_index_play = 2131231000;
        public static final int ahlib_comm_video_point_title_index_small = 2131231001;
        public static final int ahlib_comm_video_screenprojection_bg = 2131231002;
        public static final int ahlib_comm_videoplayer_black_bg = 2131231003;
        public static final int ahlib_comm_videoplayer_bottom_seek = 2131231004;
        public static final int ahlib_comm_videoplayer_bottom_small_pause = 2131231005;
        public static final int ahlib_comm_videoplayer_bottom_small_play1 = 2131231006;
        public static final int ahlib_comm_videoplayer_click_play_small_selector = 2131231007;
        public static final int ahlib_comm_videoplayer_danmaku_intput = 2131231008;
        public static final int ahlib_comm_videoplayer_danmaku_intput_big = 2131231009;
        public static final int ahlib_comm_videoplayer_danmaku_switch_big_def = 2131231010;
        public static final int ahlib_comm_videoplayer_danmaku_switch_big_sel = 2131231011;
        public static final int ahlib_comm_videoplayer_danmaku_switch_def = 2131231012;
        public static final int ahlib_comm_videoplayer_danmaku_switch_sel = 2131231013;
        public static final int ahlib_comm_videoplayer_icon_bigger = 2131231014;
        public static final int ahlib_comm_videoplayer_screen_projection_btn = 2131231015;
        public static final int ahlib_comm_videoplayer_seek_progress = 2131231016;
        public static final int ahlib_dlna_trangle_up = 2131231173;
        public static final int ahlib_dlna_trangle_up_tips = 2131231174;
        public static final int ahlib_dlna_videoplayer_refresh_device = 2131231175;
        public static final int ahlib_dlna_videoplayer_screen_projection_device = 2131231176;
        public static final int ahlib_live_common_bg_dialog_left_btn = 2131231286;
        public static final int ahlib_live_common_bg_dialog_leftbtn_nor = 2131231287;
        public static final int ahlib_live_common_bg_dialog_leftbtn_sel = 2131231288;
        public static final int ahlib_live_common_bg_dialog_ok_btn = 2131231289;
        public static final int ahlib_live_common_bg_dialog_okbtn_nor = 2131231290;
        public static final int ahlib_live_common_bg_dialog_okbtn_sel = 2131231291;
        public static final int ahlib_live_common_bg_dialog_right_btn = 2131231292;
        public static final int ahlib_live_common_bg_dialog_rightbtn_nor = 2131231293;
        public static final int ahlib_live_common_bg_dialog_rightbtn_sel = 2131231294;
        public static final int ahlib_live_common_bg_prompt = 2131231295;
        public static final int ahlib_live_common_bg_toast = 2131231296;
        public static final int ahlib_live_logo_640_480 = 2131231299;
        public static final int ahlib_live_logo_video_card_default_big = 2131231300;
        public static final int ahlib_live_new_videoplayer_btn_retry_bg = 2131231301;
        public static final int ahlib_live_video_bg_dialog = 2131231302;
        public static final int ahlib_live_video_bg_dialog_left_btn = 2131231303;
        public static final int ahlib_live_video_bg_dialog_leftbtn_nor = 2131231304;
        public static final int ahlib_live_video_bg_dialog_leftbtn_sel = 2131231305;
        public static final int ahlib_live_video_bg_dialog_ok_btn = 2131231306;
        public static final int ahlib_live_video_bg_dialog_okbtn_nor = 2131231307;
        public static final int ahlib_live_video_bg_dialog_okbtn_sel = 2131231308;
        public static final int ahlib_live_video_loading_hs_bg_img = 2131231309;
        public static final int ahlib_live_video_loading_ss_bg_img = 2131231310;
        public static final int ahlib_live_videoplayer_bottom_seek = 2131231311;
        public static final int ahlib_live_videoplayer_bottom_small_pause = 2131231312;
        public static final int ahlib_live_videoplayer_bottom_small_play = 2131231313;
        public static final int ahlib_live_videoplayer_bottom_small_play1 = 2131231314;
        public static final int ahlib_live_videoplayer_center_load_progress_icon_1 = 2131231315;
        public static final int ahlib_live_videoplayer_click_play = 2131231316;
        public static final int ahlib_live_videoplayer_click_play_small_selector = 2131231317;
        public static final int ahlib_live_videoplayer_control_bottom_bar_bg = 2131231318;
        public static final int ahlib_live_videoplayer_control_top_bar_bg = 2131231319;
        public static final int ahlib_live_videoplayer_dialog_bg = 2131231320;
        public static final int ahlib_live_videoplayer_dialog_progress = 2131231321;
        public static final int ahlib_live_videoplayer_gestures_bright = 2131231322;
        public static final int ahlib_live_videoplayer_gestures_voice = 2131231323;
        public static final int ahlib_live_videoplayer_icon_back = 2131231324;
        public static final int ahlib_live_videoplayer_icon_bigger = 2131231325;
        public static final int ahlib_live_videoplayer_icon_bright = 2131231326;
        public static final int ahlib_live_videoplayer_icon_bright_none = 2131231327;
        public static final int ahlib_live_videoplayer_icon_catontip_close = 2131231328;
        public static final int ahlib_live_videoplayer_icon_fast_forward = 2131231329;
        public static final int ahlib_live_videoplayer_icon_retreat_quickly = 2131231330;
        public static final int ahlib_live_videoplayer_icon_small = 2131231331;
        public static final int ahlib_live_videoplayer_icon_voice = 2131231332;
        public static final int ahlib_live_videoplayer_icon_voice_none = 2131231333;
        public static final int ahlib_live_videoplayer_loading = 2131231334;
        public static final int ahlib_live_videoplayer_locking = 2131231335;
        public static final int ahlib_live_videoplayer_pause_icon = 2131231336;
        public static final int ahlib_live_videoplayer_play_icon = 2131231337;
        public static final int ahlib_live_videoplayer_right_list_bg = 2131231338;
        public static final int ahlib_live_videoplayer_seek_progress = 2131231339;
        public static final int ahlib_live_videoplayer_seek_progress_along = 2131231340;
        public static final int ahlib_live_videoplayer_unlock = 2131231341;
        public static final int ahlib_live_videoplayer_volume_progress_bg = 2131231342;
        public static final int ahlib_live_videoplayer_volume_progress_v_bg = 2131231343;
        public static final int ahlib_selecting_vr_00000 = 2131231506;
        public static final int ahlib_selecting_vr_00002 = 2131231507;
        public static final int ahlib_selecting_vr_00004 = 2131231508;
        public static final int ahlib_selecting_vr_00006 = 2131231509;
        public static final int ahlib_selecting_vr_00008 = 2131231510;
        public static final int ahlib_selecting_vr_00010 = 2131231511;
        public static final int ahlib_selecting_vr_00012 = 2131231512;
        public static final int ahlib_selecting_vr_00014 = 2131231513;
        public static final int ahlib_selecting_vr_00016 = 2131231514;
        public static final int ahlib_selecting_vr_00018 = 2131231515;
        public static final int ahlib_selecting_vr_00020 = 2131231516;
        public static final int ahlib_selecting_vr_00022 = 2131231517;
        public static final int ahlib_selecting_vr_00024 = 2131231518;
        public static final int ahlib_selecting_vr_00026 = 2131231519;
        public static final int ahlib_selecting_vr_00028 = 2131231520;
        public static final int ahlib_selecting_vr_00030 = 2131231521;
        public static final int ahlib_selecting_vr_00032 = 2131231522;
        public static final int ahlib_selecting_vr_00034 = 2131231523;
        public static final int ahlib_selecting_vr_00036 = 2131231524;
        public static final int ahlib_selecting_vr_00038 = 2131231525;
        public static final int ahlib_selecting_vr_00040 = 2131231526;
        public static final int ahlib_selecting_vr_00042 = 2131231527;
        public static final int ahlib_selecting_vr_00044 = 2131231528;
        public static final int ahlib_selecting_vr_00046 = 2131231529;
        public static final int ahlib_selecting_vr_00048 = 2131231530;
        public static final int ahlib_selecting_vr_00050 = 2131231531;
        public static final int ahlib_selecting_vr_00052 = 2131231532;
        public static final int ahlib_selecting_vr_00054 = 2131231533;
        public static final int ahlib_selecting_vr_00056 = 2131231534;
        public static final int ahlib_selecting_vr_00058 = 2131231535;
        public static final int ahlib_tv_definition_select_bg = 2131231672;
        public static final int ahlib_tv_playlist_item_placeholder = 2131231673;
        public static final int ahlib_tv_playlist_item_playing_icon = 2131231674;
        public static final int ahlib_tv_playlist_item_select_bg = 2131231675;
        public static final int ahlib_tv_videoplayer_bottom_menu_bar_bg = 2131231676;
        public static final int ahlib_tv_videoplayer_bottom_seek = 2131231677;
        public static final int ahlib_tv_videoplayer_btn_retry_bg = 2131231678;
        public static final int ahlib_tv_videoplayer_definition_bg_selector = 2131231679;
        public static final int ahlib_tv_videoplayer_load_fail_icon = 2131231680;
        public static final int ahlib_tv_videoplayer_playlist_item_bg_selector = 2131231681;
        public static final int ahlib_tv_videoplayer_seek_progress = 2131231682;
        public static final int ahlib_video_ad_bg = 2131231697;
        public static final int ahlib_video_close = 2131231710;
        public static final int ahplatformplayer_videoplayer_bottom_seek = 2131231834;
        public static final int ahplatformplayer_videoplayer_bottom_small_pause = 2131231835;
        public static final int ahplatformplayer_videoplayer_bottom_small_play1 = 2131231836;
        public static final int ahplatformplayer_videoplayer_btn_retry_bg = 2131231837;
        public static final int ahplatformplayer_videoplayer_center_load_progress_icon_1 = 2131231838;
        public static final int ahplatformplayer_videoplayer_click_play_small_selector = 2131231839;
        public static final int ahplatformplayer_videoplayer_loading = 2131231840;
        public static final int ahplatformplayer_videoplayer_seek_progress = 2131231841;
        public static final int ahplatformplayer_videoplayer_small_back;
        public static final int ahplatformplayer_videoplayer_small_back_reverse;
        public static final int ahplatformplayer_vrplayer_back = 2131231844;
        public static final int ahplatformplayer_vrplayer_bottom_replay;
        public static final int ahplatformplayer_vrplayer_click_glass_mode_selector = 2131231846;
        public static final int ahplatformplayer_vrplayer_click_pause_selector;
        public static final int ahplatformplayer_vrplayer_click_play_selector;
        public static final int ahplatformplayer_vrplayer_glassmode = 2131231849;
        public static final int ahplatformplayer_vrplayer_glassmode_p = 2131231850;
        public static final int ahplatformplayer_vrplayer_pause = 2131231851;
        public static final int ahplatformplayer_vrplayer_pause_p = 2131231852;
        public static final int ahplatformplayer_vrplayer_play = 2131231853;
        public static final int ahplatformplayer_vrplayer_play_p = 2131231854;
        public static final int ahplatformplayer_vrplayer_small_pause;
        public static final int ahplatformplayer_vrplayer_small_play;
        public static final int ahplatformplayer_vrplayer_small_play_reverse;
        public static final int barrage_item_bg_roundcorner = 2131231917;
        public static final int ic_launcher_background = 2131232183;
        public static final int ic_launcher_foreground = 2131232184;
        public static final int img_video_arrow_text;
        public static final int live_logo_video_card_default_big = 2131232286;
        public static final int videoplayer_center_load_progress_icon_1 = 2131232719;
        public static final int videoplayer_click_play = 2131232721;
        public static final int videoplayer_common_footer_rotate_loading = 2131232724;
        public static final int videoplayer_common_pull_refresh_frame_21 = 2131232725;
        public static final int videoplayer_loading = 2131232731;
        public static final int videoplayer_loading_hs_bg_img = 2131232732;
        public static final int videoplayer_loading_ss_bg_img = 2131232733;
        public static final int videoplayer_new_btn_retry_bg = 2131232734;
        public static final int videoplayer_video_card_default_big = 2131232737;

        static {
            ahplatformplayer_videoplayer_small_back = 2131231842;
            ahplatformplayer_videoplayer_small_back_reverse = 2131231843;
            ahplatformplayer_vrplayer_bottom_replay = 2131231845;
            ahplatformplayer_vrplayer_click_pause_selector = 2131231847;
            ahplatformplayer_vrplayer_click_play_selector = 2131231848;
            ahplatformplayer_vrplayer_small_pause = 2131231855;
            ahplatformplayer_vrplayer_small_play = 2131231856;
            ahplatformplayer_vrplayer_small_play_reverse = 2131231857;
            img_video_arrow_text = 2131232260;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int ah_vrplayer_back;
        public static final int ah_vrplayer_btn_retry1;
        public static final int ah_vrplayer_btn_retry2;
        public static final int ah_vrplayer_click_retry1;
        public static final int ah_vrplayer_click_retry2;
        public static final int ah_vrplayer_glass_mode;
        public static final int ah_vrplayer_item_tip0;
        public static final int ah_vrplayer_item_tip1;
        public static final int ah_vrplayer_item_tip2;
        public static final int ah_vrplayer_item_tip3;
        public static final int ah_vrplayer_play_pause;
        public static final int ah_vrplayer_progress_bar_linearlayout;
        public static final int ah_vrplayer_sharpness_tv;
        public static final int ah_vrplayer_video_definition_list;
        public static final int ahlib_dlna_list_qingxidu = 2131362034;
        public static final int ahlib_dlna_tip = 2131362035;
        public static final int ahlib_video_point_index_img = 2131362114;
        public static final int ahlib_video_point_index_time_bg = 2131362115;
        public static final int ahlib_video_point_recycler_view = 2131362116;
        public static final int ahlib_video_point_time = 2131362117;
        public static final int ahlib_video_point_title = 2131362118;
        public static final int ahlib_vrplayer_layout_bottom_bar;
        public static final int ahvideo_layout = 2131362126;
        public static final int back = 2131362179;
        public static final int back_1 = 2131362180;
        public static final int backgroud_view = 2131362182;
        public static final int barrage_view_holder = 2131362190;
        public static final int bottom_start = 2131362210;
        public static final int br_sub_view_0 = 2131362215;
        public static final int br_sub_view_1 = 2131362216;
        public static final int br_tip_icon_0 = 2131362217;
        public static final int br_tip_icon_1 = 2131362218;
        public static final int br_tip_icon_2 = 2131362219;
        public static final int br_tip_icon_3 = 2131362220;
        public static final int brightness_progressbar = 2131362222;
        public static final int brightness_progressbar_1 = 2131362223;
        public static final int brightness_view = 2131362224;
        public static final int btn_center_line = 2131362236;
        public static final int btn_layout = 2131362250;
        public static final int btn_retry = 2131362258;
        public static final int center_loading_layout = 2131362403;
        public static final int complete_layout = 2131362473;
        public static final int content_layout = 2131362484;
        public static final int current = 2131362520;
        public static final int danmaku_switch = 2131362527;
        public static final int danmaku_switch_container = 2131362528;
        public static final int danmakuview = 2131362529;
        public static final int duration_image_tip = 2131362574;
        public static final int duration_progressbar = 2131362575;
        public static final int empty_view = 2131362588;
        public static final int fail_layout = 2131362622;
        public static final int fl_complete_layout = 2131362667;
        public static final int fl_extended_layout = 2131362670;
        public static final int fl_initial_layout = 2131362673;
        public static final int fl_left_extended_layout = 2131362675;
        public static final int fl_load_fail_layout = 2131362676;
        public static final int fl_loading_layout = 2131362677;
        public static final int fl_play_layout = 2131362680;
        public static final int footer_container = 2131362703;
        public static final int footer_content_layout = 2131362704;
        public static final int footer_loading_dot = 2131362705;
        public static final int footer_loading_text = 2131362706;
        public static final int footer_progress_bar = 2131362707;
        public static final int footer_tip_text = 2131362709;
        public static final int fullscreen = 2131362721;
        public static final int fullscreen_container = 2131362722;
        public static final int gestures_view = 2131362725;
        public static final int gl_view;
        public static final int hotspot_point1;
        public static final int hotspot_point2;
        public static final int hotspot_progress_bar1;
        public static final int hotspot_progress_bar2;
        public static final int image = 2131362839;
        public static final int initial_layout = 2131362892;
        public static final int item_common_content = 2131362913;
        public static final int item_common_root = 2131362914;
        public static final int item_guide_content = 2131362915;
        public static final int item_others_reply_others_container = 2131362918;
        public static final int item_others_reply_others_prefix = 2131362919;
        public static final int item_others_reply_others_root = 2131362920;
        public static final int item_others_reply_others_suffix = 2131362921;
        public static final int item_others_reply_own_container = 2131362922;
        public static final int item_others_reply_own_prefix = 2131362923;
        public static final int item_others_reply_own_root = 2131362924;
        public static final int item_others_reply_own_suffix = 2131362925;
        public static final int item_own_reply_others_container = 2131362926;
        public static final int item_own_reply_others_prefix = 2131362927;
        public static final int item_own_reply_others_root = 2131362928;
        public static final int item_own_reply_others_suffix = 2131362929;
        public static final int item_own_send_content = 2131362930;
        public static final int item_own_send_root = 2131362931;
        public static final int item_video_view = 2131362941;
        public static final int iv_back = 2131362944;
        public static final int iv_catontip_close = 2131362958;
        public static final int iv_danmaku_input = 2131362962;
        public static final int iv_list_view = 2131362969;
        public static final int iv_lock = 2131362971;
        public static final int iv_refresh_device = 2131362985;
        public static final int iv_refresh_device_progressbar = 2131362986;
        public static final int iv_screen_projection = 2131362988;
        public static final int iv_triangle = 2131362999;
        public static final int layout_bottom = 2131363022;
        public static final int layout_top = 2131363030;
        public static final int leftBtn = 2131363033;
        public static final int list_layout = 2131363072;
        public static final int live_danmaku_reserveLayout = 2131363078;
        public static final int llCatonTip = 2131363082;
        public static final int ll_top_right = 2131363131;
        public static final int load_fail_layout = 2131363137;
        public static final int loading = 2131363138;
        public static final int loading1 = 2131363139;
        public static final int loading2 = 2131363140;
        public static final int loading_bg_img = 2131363142;
        public static final int loading_fail_bg_img = 2131363143;
        public static final int loading_layout = 2131363145;
        public static final int main_layout = 2131363171;
        public static final int mask_layer = 2131363181;
        public static final int mask_layer_bottom = 2131363182;
        public static final int mask_layer_top = 2131363183;
        public static final int message = 2131363203;
        public static final int no_network_container = 2131363246;
        public static final int other_layout = 2131363297;
        public static final int outer_layout = 2131363298;
        public static final int pb_progressbar_along = 2131363323;
        public static final int play_layout = 2131363360;
        public static final int play_start = 2131363363;
        public static final int playlist_item_thumb_container = 2131363364;
        public static final int playlist_itemview = 2131363365;
        public static final int progress = 2131363393;
        public static final int progress1;
        public static final int progress2;
        public static final int progress_view = 2131363405;
        public static final int r_b = 2131363463;
        public static final int recycler_view = 2131363513;
        public static final int relative_screenprojection_bg_container = 2131363524;
        public static final int relative_screenprojection_bg_image = 2131363525;
        public static final int reserve = 2131363557;
        public static final int rightBtn = 2131363566;
        public static final int right_list_bg = 2131363575;
        public static final int right_list_view = 2131363576;
        public static final int root_video_layout = 2131363619;
        public static final int root_view = 2131363620;
        public static final int screen_project__layout_0 = 2131363756;
        public static final int screen_project_layout = 2131363757;
        public static final int screen_project_layout_back = 2131363758;
        public static final int screen_project_layout_title = 2131363759;
        public static final int screen_project_video_definition = 2131363760;
        public static final int screen_projection_change_device = 2131363761;
        public static final int screen_projection_change_layout = 2131363762;
        public static final int screen_projection_defination = 2131363763;
        public static final int screen_projection_list_layout = 2131363764;
        public static final int screen_projection_quit = 2131363765;
        public static final int screen_projection_r_b = 2131363766;
        public static final int screen_projection_right_list_bg = 2131363767;
        public static final int screen_projection_right_list_view = 2131363768;
        public static final int screenshot_view = 2131363769;
        public static final int search_result_container = 2131363789;
        public static final int sp_1 = 2131363857;
        public static final int start = 2131363871;
        public static final int start_container = 2131363873;
        public static final int sub_message = 2131363897;
        public static final int surface_container = 2131363904;
        public static final int thumb = 2131363954;
        public static final int time_tip = 2131363965;
        public static final int title = 2131363968;
        public static final int title_1 = 2131363971;
        public static final int title_layout_0 = 2131363977;
        public static final int total = 2131364012;
        public static final int tvDownDefinition = 2131364018;
        public static final int tv_bottommenu_layout = 2131364027;
        public static final int tv_choose_device = 2131364056;
        public static final int tv_current = 2131364067;
        public static final int tv_current_network = 2131364068;
        public static final int tv_definition_list = 2131364070;
        public static final int tv_duration = 2131364071;
        public static final int tv_help = 2131364090;
        public static final int tv_jump_to_networkpage = 2131364094;
        public static final int tv_list_title_definition = 2131364102;
        public static final int tv_list_title_playlist = 2131364103;
        public static final int tv_loadingspeed = 2131364107;
        public static final int tv_name_item = 2131364116;
        public static final int tv_playlist = 2131364133;
        public static final int tv_playlist_item_current_select_icon = 2131364134;
        public static final int tv_playlist_item_duration = 2131364135;
        public static final int tv_playlist_item_thumb = 2131364136;
        public static final int tv_playlist_item_title = 2131364137;
        public static final int tv_qingxidu_item = 2131364142;
        public static final int tv_screenprojection_device_name = 2131364158;
        public static final int tv_videoplayer_definition_container = 2131364191;
        public static final int tv_videoplayer_definition_item_root = 2131364192;
        public static final int tv_videoplayer_definition_name = 2131364193;
        public static final int videoView = 2131364262;
        public static final int videoView_screenshot = 2131364263;
        public static final int video_ad_close;
        public static final int video_ad_text;
        public static final int video_adjust_view = 2131364280;
        public static final int video_definition = 2131364287;
        public static final int video_definition_changes_tip = 2131364288;
        public static final int video_definition_changes_tip_layout = 2131364289;
        public static final int video_definition_view = 2131364291;
        public static final int video_player_view = 2131364302;
        public static final int video_point_group = 2131364303;
        public static final int video_point_root = 2131364304;
        public static final int video_user_feedback = 2131364306;
        public static final int video_user_speed = 2131364307;
        public static final int video_view = 2131364308;
        public static final int videolayer_botton_extend = 2131364309;
        public static final int videopalyer_layout = 2131364310;
        public static final int videoplay_parent_content = 2131364311;
        public static final int videoplayer_bottom_bar = 2131364312;
        public static final int videoplayer_list_top_bar = 2131364315;
        public static final int videoview_screenshot = 2131364320;
        public static final int volume_progressbar = 2131364352;
        public static final int volume_progressbar_1 = 2131364353;
        public static final int volume_sub_view_0 = 2131364354;
        public static final int volume_sub_view_1 = 2131364355;
        public static final int volume_tip_icon_0 = 2131364356;
        public static final int volume_tip_icon_1 = 2131364357;
        public static final int volume_tip_icon_2 = 2131364358;
        public static final int volume_tip_icon_3 = 2131364359;
        public static final int volume_view = 2131364360;
        public static final int vr_live_play_layout;
        public static final int vrplayer_current;
        public static final int vrplayer_gl_view;
        public static final int vrplayer_progress;
        public static final int vrplayer_sp_1 = 2131364366;
        public static final int vrplayer_total;
        public static final int vsb_comm_castview = 2131364368;
        public static final int vsb_video_definition_layout = 2131364369;
        public static final int vsb_video_gestures_tip_view = 2131364370;
        public static final int vsb_videoplayer_video_adjust = 2131364371;
        public static final int wrap_content = 2131364390;
        public static final int wv_webview = 2131364394;
        public static final int ad_root_view;

        static {
            ad_root_view = 2131361858;
            ah_vrplayer_back = 2131361963;
            ah_vrplayer_btn_retry1 = 2131361964;
            ah_vrplayer_btn_retry2 = 2131361965;
            ah_vrplayer_click_retry1 = 2131361966;
            ah_vrplayer_click_retry2 = 2131361967;
            ah_vrplayer_glass_mode = 2131361968;
            ah_vrplayer_item_tip0 = 2131361969;
            ah_vrplayer_item_tip1 = 2131361970;
            ah_vrplayer_item_tip2 = 2131361971;
            ah_vrplayer_item_tip3 = 2131361972;
            ah_vrplayer_play_pause = 2131361973;
            ah_vrplayer_progress_bar_linearlayout = 2131361974;
            ah_vrplayer_sharpness_tv = 2131361975;
            ah_vrplayer_video_definition_list = 2131361976;
            ahlib_vrplayer_layout_bottom_bar = 2131362120;
            gl_view = 2131362728;
            hotspot_point1 = 2131362782;
            hotspot_point2 = 2131362783;
            hotspot_progress_bar1 = 2131362784;
            hotspot_progress_bar2 = 2131362785;
            progress1 = 2131363394;
            progress2 = 2131363395;
            video_ad_close = 2131364265;
            video_ad_text = 2131364271;
            vr_live_play_layout = 2131364362;
            vrplayer_current = 2131364363;
            vrplayer_gl_view = 2131364364;
            vrplayer_progress = 2131364365;
            vrplayer_total = 2131364367;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int ahlib_comm_castview = 2131493018;
        public static final int ahlib_comm_danmakuview_layout = 2131493019;
        public static final int ahlib_comm_video_point_list_layout = 2131493020;
        public static final int ahlib_comm_video_point_title_item = 2131493021;
        public static final int ahlib_comm_video_point_title_item_small = 2131493022;
        public static final int ahlib_comm_videoplayer_bottom_bar = 2131493023;
        public static final int ahlib_comm_videoplayer_layout = 2131493024;
        public static final int ahlib_dlna_act_discovery = 2131493102;
        public static final int ahlib_dlna_act_help = 2131493103;
        public static final int ahlib_dlna_list_device_item = 2131493104;
        public static final int ahlib_dlna_list_qingxidu = 2131493105;
        public static final int ahlib_dlna_list_qingxidu_item = 2131493106;
        public static final int ahlib_dlna_tip = 2131493107;
        public static final int ahlib_live_common_big_layout_toast_icon = 2131493136;
        public static final int ahlib_live_common_layout_toast = 2131493137;
        public static final int ahlib_live_common_layout_toast_icon = 2131493138;
        public static final int ahlib_live_new_video_player_list_item = 2131493143;
        public static final int ahlib_live_video_dialog = 2131493145;
        public static final int ahlib_live_videoplayer_bottom_bar = 2131493146;
        public static final int ahlib_live_videoplayer_brightness_dialog = 2131493147;
        public static final int ahlib_live_videoplayer_center_loading = 2131493148;
        public static final int ahlib_live_videoplayer_definition_layout = 2131493150;
        public static final int ahlib_live_videoplayer_gestures_tip_view = 2131493151;
        public static final int ahlib_live_videoplayer_initial = 2131493152;
        public static final int ahlib_live_videoplayer_layout = 2131493153;
        public static final int ahlib_live_videoplayer_list_top_bar = 2131493154;
        public static final int ahlib_live_videoplayer_load_fail = 2131493155;
        public static final int ahlib_live_videoplayer_progress_dialog = 2131493156;
        public static final int ahlib_live_videoplayer_video_adjust_view = 2131493157;
        public static final int ahlib_live_videoplayer_volume_dialog = 2131493158;
        public static final int ahlib_tv_playlist_layout = 2131493228;
        public static final int ahlib_tv_videoplayer_bottom_bar = 2131493229;
        public static final int ahlib_tv_videoplayer_center_loading = 2131493230;
        public static final int ahlib_tv_videoplayer_definition_item = 2131493231;
        public static final int ahlib_tv_videoplayer_load_fail = 2131493232;
        public static final int ahlib_tv_videoplayer_playlist_item = 2131493233;
        public static final int ahlib_video_ad_view;
        public static final int ahplatformplayer_vr_view;
        public static final int ahplatformplayer_vrplayer_bottom_bar = 2131493276;
        public static final int ahplatformplayer_vrplayer_using_surface_view;
        public static final int barrage_item_common = 2131493292;
        public static final int barrage_item_guide = 2131493293;
        public static final int barrage_item_others_reply_others = 2131493294;
        public static final int barrage_item_others_reply_own = 2131493295;
        public static final int barrage_item_own_reply_others = 2131493296;
        public static final int barrage_item_own_send = 2131493297;
        public static final int immersive_list_item_view = 2131493450;
        public static final int immersive_video_fragment = 2131493451;
        public static final int immersive_video_play = 2131493452;
        public static final int immersive_video_view = 2131493453;
        public static final int immersive_videoplayer_center_loading = 2131493454;
        public static final int immersive_videoplayer_initial = 2131493455;
        public static final int immersive_videoplayer_loading_error = 2131493456;
        public static final int videoplayer__footer_loading = 2131493606;
        public static final int videoplayer_common_layout_refresh_footer = 2131493609;

        static {
            ahlib_video_ad_view = 2131493234;
            ahplatformplayer_vr_view = 2131493275;
            ahplatformplayer_vrplayer_using_surface_view = 2131493277;
        }

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558416;
        public static final int ic_launcher_round = 2131558417;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int per_pixel_fragment_shader = 2131689473;
        public static final int per_pixel_fragment_shader_bitmap = 2131689474;
        public static final int per_pixel_fragment_shader_bitmap_fbo = 2131689475;
        public static final int per_pixel_fragment_shader_cubemap = 2131689476;
        public static final int per_pixel_vertex_shader = 2131689477;

        private raw() {
        }
    }

    public static final class string {
        public static final int N_A = 2131755008;
        public static final int VideoView_ar_16_9_fit_parent = 2131755010;
        public static final int VideoView_ar_4_3_fit_parent = 2131755011;
        public static final int VideoView_ar_aspect_fill_parent = 2131755012;
        public static final int VideoView_ar_aspect_fit_parent = 2131755013;
        public static final int VideoView_ar_aspect_wrap_content = 2131755014;
        public static final int VideoView_ar_match_parent = 2131755015;
        public static final int ahlib_live_no_video_found = 2131755097;
        public static final int ahlib_live_switch_failed_video = 2131755098;
        public static final int app_name = 2131755123;
        public static final int ijkplayer_dummy = 2131755209;
        public static final int screen_projection_search_none_tip = 2131755614;
        public static final int sdk_name = 2131755615;
        public static final int video_definition_tip = 2131755670;
        public static final int videoplayer_common_last_update = 2131755671;
        public static final int videoplayer_common_load_more_error = 2131755672;
        public static final int videoplayer_common_loadmore_loading = 2131755673;
        public static final int videoplayer_common_loadmore_no_more = 2131755674;
        public static final int videoplayer_common_pull_to_refresh_complete = 2131755675;
        public static final int videoplayer_common_pull_to_refresh_pull_label = 2131755676;
        public static final int videoplayer_common_pull_to_refresh_refreshing_label = 2131755677;
        public static final int videoplayer_common_pull_to_refresh_release_label = 2131755678;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131820558;
        public static final int ahlib_live_bottom_scale_anim2 = 2131821035;
        public static final int ahlib_live_bottom_scale_anim4 = 2131821036;
        public static final int ahlib_live_bottom_scale_anim5 = 2131821037;
        public static final int ahlib_live_top_scale_anim = 2131821038;
        public static final int ahlib_live_top_scale_anim3 = 2131821039;
        public static final int ahlib_live_video_dialog = 2131821040;
        public static final int ahlib_live_video_dialog_cancel_btn = 2131821041;
        public static final int ahlib_live_video_dialog_ok_btn = 2131821042;
        public static final int live_snackbar_anim_b2t = 2131821105;
        public static final int live_videoplayer_vertical_progressBar = 2131821106;
        public static final int live_videoplayer_vertical_progressBar_1 = 2131821107;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AHPlayerUIKit_lbBaseGridView_android_gravity = 0;
        public static final int AHPlayerUIKit_lbBaseGridView_android_horizontalSpacing = 1;
        public static final int AHPlayerUIKit_lbBaseGridView_android_verticalSpacing = 2;
        public static final int AHPlayerUIKit_lbBaseGridView_focusOutEnd = 3;
        public static final int AHPlayerUIKit_lbBaseGridView_focusOutFront = 4;
        public static final int AHPlayerUIKit_lbBaseGridView_focusOutSideEnd = 5;
        public static final int AHPlayerUIKit_lbBaseGridView_focusOutSideStart = 6;
        public static final int AHPlayerUIKit_lbBaseGridView_horizontalMargin = 7;
        public static final int AHPlayerUIKit_lbBaseGridView_verticalMargin = 8;
        public static final int AHPlayerUIKit_lbHorizontalGridView_ahplayerNumberOfRows = 0;
        public static final int AHPlayerUIKit_lbHorizontalGridView_ahplayerRowHeight = 1;
        public static final int LiveRatioLayout_heightWeightValue = 0;
        public static final int LiveRatioLayout_widthWeightValue = 1;
        public static final int LiveRotateLayout_angle = 0;
        public static final int RatioLayout_heightWeightValue = 0;
        public static final int RatioLayout_widthWeightValue = 1;
        public static final int SimpleTextView_splitOnWrap = 0;
        public static final int[] AHPlayerUIKit_lbBaseGridView = {16842927, 16843028, 16843029, R.attr.focusOutEnd, R.attr.focusOutFront, R.attr.focusOutSideEnd, R.attr.focusOutSideStart, R.attr.horizontalMargin, R.attr.verticalMargin};
        public static final int[] AHPlayerUIKit_lbHorizontalGridView = {R.attr.ahplayerNumberOfRows, R.attr.ahplayerRowHeight};
        public static final int[] LiveRatioLayout = {R.attr.heightWeightValue, R.attr.widthWeightValue};
        public static final int[] LiveRotateLayout = {R.attr.angle};
        public static final int[] RatioLayout = {R.attr.heightWeightValue, R.attr.widthWeightValue};
        public static final int[] SimpleTextView = {R.attr.splitOnWrap};

        private styleable() {
        }
    }

    private R() {
    }
}
