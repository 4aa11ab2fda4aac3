package com.pingan.anydoor.anydoormain;

public final class R {
    private R() {
    }

    public static final class anim {

        public static final int in_from_right = 2130772087;

        public static final int out_to_right = 2130772090;

        public static final int pop_hidden = 2130772097;

        public static final int pop_show = 2130772098;

        public static final int rotate_anim = 2130772107;

        public static final int rym_in_from_bottom = 2130772108;
        public static final int rym_in_from_left = 2130772109;
        public static final int rym_in_from_right = 2130772110;
        public static final int rym_out_to_bottom = 2130772111;
        public static final int rym_out_to_left = 2130772112;

        public static final int rym_out_to_right = 2130772113;

        public static final int webview_anim_in = 2130772125;

        public static final int webview_progress_anim = 2130772126;

        private anim() {
        }
    }

    public static final class array {
        public static final int paapppkg = 2130903040;

        private array() {
        }
    }

    public static final class attr {

        public static final int rym_del_img_type = 2130969104;
        public static final int rym_digits = 2130969105;
        public static final int rym_edit_type = 2130969106;
        public static final int rym_hint_txt = 2130969107;

        public static final int rym_inputType = 2130969108;
        public static final int rym_layout_bg = 2130969109;
        public static final int rym_maxLenth = 2130969110;
        public static final int rym_noti_img = 2130969111;

        public static final int rym_noti_txt = 2130969112;

        public static final int rym_show_img = 2130969113;

        public static final int rym_sn_textColor = 2130969114;
        public static final int rym_textHintColor = 2130969115;
        public static final int rym_text_color_type = 2130969116;

        private attr() {
        }
    }

    public static final class bool {
        public static final int rym_circle_indicator_centered = 2131034120;
        public static final int rym_circle_indicator_snap = 2131034121;
        public static final int rym_line_indicator_centered = 2131034122;
        public static final int rym_title_indicator_selected_bold = 2131034123;

        public static final int rym_underline_indicator_fades = 2131034124;

        private bool() {
        }
    }

    public static final class color {

        public static final int color_rym_login_sdk_323232 = 2131100438;
        public static final int color_rym_login_sdk_333333 = 2131100439;
        public static final int color_rym_login_sdk_646464 = 2131100440;
        public static final int color_rym_login_sdk_666666 = 2131100441;
        public static final int color_rym_login_sdk_7F000000 = 2131100442;
        public static final int color_rym_login_sdk_969696 = 2131100443;
        public static final int color_rym_login_sdk_D0D0D0 = 2131100444;
        public static final int color_rym_login_sdk_FFFC6802 = 2131100445;
        public static final int color_rym_login_sdk_b8b8b8 = 2131100446;
        public static final int color_rym_login_sdk_c8c8c8 = 2131100447;
        public static final int color_rym_login_sdk_d8d8d8 = 2131100448;

        public static final int color_rym_login_sdk_ff6000 = 2131100449;

        public static final int color_rym_login_sdk_text_color = 2131100450;
        public static final int color_show = 2131100451;
        public static final int comm_edit_normal_hint_txt_color = 2131100454;
        public static final int comm_edit_normal_txt_color = 2131100455;
        public static final int logon_account_color = 2131100544;
        public static final int rym_black = 2131100586;
        public static final int rym_black_color = 2131100587;
        public static final int rym_center_background = 2131100588;
        public static final int rym_circle_indicator_fill_color = 2131100589;
        public static final int rym_circle_indicator_page_color = 2131100590;
        public static final int rym_circle_indicator_stroke_color = 2131100591;
        public static final int rym_crop_bg_color = 2131100592;
        public static final int rym_crop_dark = 2131100593;
        public static final int rym_crop_transparent = 2131100594;
        public static final int rym_crop_ultra_dark = 2131100595;
        public static final int rym_crop_ultra_dark_40 = 2131100596;
        public static final int rym_crop_ultra_dark_overlay = 2131100597;
        public static final int rym_crop_white = 2131100598;
        public static final int rym_line_indicator_selected_color = 2131100599;
        public static final int rym_line_indicator_unselected_color = 2131100600;
        public static final int rym_title_indicator_footer_color = 2131100601;
        public static final int rym_title_indicator_selected_color = 2131100602;
        public static final int rym_title_indicator_text_color = 2131100603;
        public static final int rym_transparent = 2131100604;
        public static final int rym_underline_indicator_selected_color = 2131100605;
        public static final int rym_webview_navi_background = 2131100606;
        public static final int rym_webview_navi_divider = 2131100607;

        public static final int rym_white = 2131100608;

        private color() {
        }

    }

    public static final class dimen {
        public static final int rym_bk_guide_image1_height = 2131165707;
        public static final int rym_bk_guide_image1_left_padding = 2131165708;
        public static final int rym_bk_guide_image1_width = 2131165709;
        public static final int rym_bk_guide_image2_width = 2131165710;
        public static final int rym_btn_retry_layout_height = 2131165711;
        public static final int rym_btn_retry_layout_width = 2131165712;
        public static final int rym_btn_retry_marginTop = 2131165713;
        public static final int rym_btn_retry_textSize = 2131165714;

        public static final int rym_bule_height = 2131165715;

        public static final int rym_bule_padding_left = 2131165716;

        public static final int rym_bule_underview_height = 2131165717;

        public static final int rym_bulebar_radius = 2131165718;

        public static final int rym_center_bule_text = 2131165719;
        public static final int rym_center_detail_to_top = 2131165720;
        public static final int rym_center_guide_text1 = 2131165721;
        public static final int rym_center_guide_text2 = 2131165722;
        public static final int rym_center_title_to_left = 2131165723;
        public static final int rym_circle_indicator_radius = 2131165724;

        public static final int rym_circle_indicator_stroke_width = 2131165725;

        public static final int rym_circleplugin_margin = 2131165726;
        public static final int rym_circleradius = 2131165727;
        public static final int rym_comm_padding_size_1 = 2131165728;
        public static final int rym_comm_padding_size_10 = 2131165729;
        public static final int rym_comm_padding_size_11 = 2131165730;
        public static final int rym_comm_padding_size_12 = 2131165731;
        public static final int rym_comm_padding_size_13 = 2131165732;
        public static final int rym_comm_padding_size_14 = 2131165733;
        public static final int rym_comm_padding_size_15 = 2131165734;
        public static final int rym_comm_padding_size_16 = 2131165735;
        public static final int rym_comm_padding_size_1_2 = 2131165736;
        public static final int rym_comm_padding_size_2 = 2131165737;
        public static final int rym_comm_padding_size_2_3 = 2131165738;
        public static final int rym_comm_padding_size_3 = 2131165739;
        public static final int rym_comm_padding_size_3_1 = 2131165740;
        public static final int rym_comm_padding_size_4 = 2131165741;
        public static final int rym_comm_padding_size_5 = 2131165742;
        public static final int rym_comm_padding_size_6 = 2131165743;
        public static final int rym_comm_padding_size_7 = 2131165744;
        public static final int rym_comm_padding_size_8 = 2131165745;
        public static final int rym_comm_padding_size_9 = 2131165746;
        public static final int rym_comm_padding_size_list_line_height = 2131165747;

        public static final int rym_comm_text_size_1 = 2131165748;
        public static final int rym_crop_bottom_button_margin = 2131165749;
        public static final int rym_crop_bottom_button_size = 2131165750;
        public static final int rym_crop_bottom_button_text_size = 2131165751;
        public static final int rym_crop_top_button_side_margin = 2131165752;
        public static final int rym_crop_top_button_size = 2131165753;
        public static final int rym_crop_top_button_size_min = 2131165754;
        public static final int rym_crop_top_button_top_margin = 2131165755;

        public static final int rym_icon_marginLine = 2131165756;
        public static final int rym_icon_nowifi_layout_height = 2131165757;
        public static final int rym_icon_nowifi_layout_width = 2131165758;
        public static final int rym_icon_nowifi_marginTop = 2131165759;
        public static final int rym_icon_size = 2131165760;

        public static final int rym_item_height = 2131165761;
        public static final int rym_leftguide_title_size = 2131165762;
        public static final int rym_line_indicator_gap_width = 2131165763;
        public static final int rym_line_indicator_line_width = 2131165764;

        public static final int rym_line_indicator_stroke_width = 2131165765;

        public static final int rym_login_sdk_10px = 2131165766;
        public static final int rym_login_sdk_20px = 2131165767;
        public static final int rym_login_sdk_30px = 2131165768;
        public static final int rym_login_sdk_40px = 2131165769;
        public static final int rym_login_sdk_50px = 2131165770;
        public static final int rym_login_sdk_60px = 2131165771;
        public static final int rym_login_sdk_70px = 2131165772;
        public static final int rym_login_sdk_80px = 2131165773;
        public static final int rym_login_sdk_auth_size_1 = 2131165774;
        public static final int rym_login_sdk_auth_size_2 = 2131165775;
        public static final int rym_login_sdk_size_24 = 2131165776;
        public static final int rym_login_sdk_size_26 = 2131165777;
        public static final int rym_login_sdk_size_28 = 2131165778;
        public static final int rym_login_sdk_size_30 = 2131165779;
        public static final int rym_login_sdk_size_32 = 2131165780;
        public static final int rym_login_sdk_size_34 = 2131165781;
        public static final int rym_msg_line_size = 2131165782;
        public static final int rym_msg_line_width = 2131165783;
        public static final int rym_msg_over_line_width = 2131165784;
        public static final int rym_newbkdefault_detail_size = 2131165785;
        public static final int rym_newbkfault_title_size = 2131165786;
        public static final int rym_pcenter_width = 2131165787;
        public static final int rym_pcenter_width_for_xiaomi = 2131165788;
        public static final int rym_pean_padding = 2131165789;
        public static final int rym_plugin_default_icon_margin = 2131165790;
        public static final int rym_plugindefault_detail_to_top = 2131165791;
        public static final int rym_plugindefault_gap = 2131165792;
        public static final int rym_plugindefault_width = 2131165793;
        public static final int rym_redmessagefault_detail_size = 2131165794;
        public static final int rym_redmsgicon_max_size = 2131165795;
        public static final int rym_redmsgicon_min_size = 2131165796;
        public static final int rym_redmsgtext_max_size = 2131165797;
        public static final int rym_redmsgtext_min_size = 2131165798;
        public static final int rym_share_img_other_width = 2131165799;
        public static final int rym_share_img_share_width = 2131165800;
        public static final int rym_share_img_width = 2131165801;
        public static final int rym_share_title_height = 2131165802;
        public static final int rym_share_title_img_width = 2131165803;
        public static final int rym_text_13_3sp = 2131165804;
        public static final int rym_text_13sp = 2131165805;
        public static final int rym_text_14sp = 2131165806;
        public static final int rym_text_17sp = 2131165807;
        public static final int rym_text_18sp = 2131165808;
        public static final int rym_text_20sp = 2131165809;
        public static final int rym_text_22sp = 2131165810;
        public static final int rym_text_size_huge = 2131165811;
        public static final int rym_text_size_large = 2131165812;
        public static final int rym_text_size_medium = 2131165813;
        public static final int rym_text_size_micro = 2131165814;
        public static final int rym_text_size_micro2 = 2131165815;

        public static final int rym_text_size_small = 2131165816;
        public static final int rym_title_indicator_clip_padding = 2131165817;
        public static final int rym_title_indicator_footer_indicator_height = 2131165818;
        public static final int rym_title_indicator_footer_indicator_underline_padding = 2131165819;

        public static final int rym_title_indicator_footer_line_height = 2131165820;
        public static final int rym_title_indicator_footer_padding = 2131165821;
        public static final int rym_title_indicator_text_size = 2131165822;
        public static final int rym_title_indicator_title_padding = 2131165823;
        public static final int rym_title_indicator_top_padding = 2131165824;

        public static final int rym_tv_btn_setting_marginTop = 2131165825;

        public static final int rym_tv_btn_setting_textSize = 2131165826;
        public static final int rym_tv_content1_marginTop = 2131165827;
        public static final int rym_tv_content1_textSize = 2131165828;
        public static final int rym_tv_content2_marginTop = 2131165829;
        public static final int rym_tv_content2_textSize = 2131165830;
        public static final int rym_voice_edit_margin_top = 2131165831;

        public static final int rym_voice_edit_max_height = 2131165832;
        public static final int rym_voice_edit_width = 2131165833;
        public static final int rym_voice_keyoard_margin_bottom = 2131165834;
        public static final int rym_voice_keyoard_margin_left = 2131165835;
        public static final int rym_voice_keyoard_width = 2131165836;
        public static final int rym_voice_record_margin_bottom = 2131165837;

        public static final int rym_voice_record_width = 2131165838;
        public static final int rym_voice_sendbotton_height = 2131165839;
        public static final int rym_voice_sendbotton_margin_left = 2131165840;
        public static final int rym_voice_sendbotton_width = 2131165841;
        public static final int rym_voice_switchimage_margin_left = 2131165842;
        public static final int rym_voice_switchimage_margin_right = 2131165843;
        public static final int rym_voice_switchimage_width = 2131165844;

        public static final int rym_voice_voiceinput_height = 2131165845;
        public static final int rym_webview_closebtn_marginRight = 2131165846;
        public static final int rym_webview_closebtn_marginTop = 2131165847;
        public static final int rym_webview_closebtn_width = 2131165848;
        public static final int rym_webview_navi_back_height = 2131165849;
        public static final int rym_webview_navi_back_width = 2131165850;
        public static final int rym_webview_navi_btn_margin = 2131165851;
        public static final int rym_webview_navi_close_width = 2131165852;
        public static final int rym_webview_navi_divider_height = 2131165853;
        public static final int rym_webview_top_padding = 2131165854;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ad_default = 2131230811;
        public static final int chahao_blue = 2131232103;
        public static final int close_ico = 2131232110;
        public static final int exist_dialog_bg = 2131232140;
        public static final int icon_no_net = 2131232228;
        public static final int load = 2131232287;
        public static final int load_ico = 2131232290;
        public static final int progress_button_bg = 2131232382;

        public static final int rym_anydoor_webview_close_btn = 2131232454;

        public static final int rym_background = 2131232455;
        public static final int rym_bk_center_guide_arrow = 2131232456;

        public static final int rym_bk_center_view_bg = 2131232457;
        public static final int rym_bk_left_common_icon = 2131232458;
        public static final int rym_bk_left_defaut_icon = 2131232459;
        public static final int rym_bk_left_guide = 2131232460;

        public static final int rym_bk_left_guide_arrow = 2131232461;
        public static final int rym_bk_left_guide_img = 2131232462;

        public static final int rym_bk_left_shape_corner = 2131232463;
        public static final int rym_bk_left_shape_item = 2131232464;

        public static final int rym_bk_left_tools_icon = 2131232465;
        public static final int rym_bk_right_bd_bg = 2131232466;
        public static final int rym_bk_right_guide = 2131232467;
        public static final int rym_bk_right_tip_icon = 2131232468;
        public static final int rym_bk_right_tip_shape_corner = 2131232469;
        public static final int rym_bk_right_tip_text_icon = 2131232470;
        public static final int rym_blackhost = 2131232471;
        public static final int rym_bluebar_bg_normal = 2131232472;
        public static final int rym_circle_selector = 2131232473;

        public static final int rym_close_down_up = 2131232474;

        public static final int rym_copy = 2131232475;

        public static final int rym_crop_back_an1 = 2131232476;
        public static final int rym_crop_button_white_rounded = 2131232477;
        public static final int rym_crop_close_an = 2131232478;
        public static final int rym_crop_rotate_an = 2131232479;

        public static final int rym_drawcircle = 2131232480;
        public static final int rym_drawcircle_press = 2131232481;
        public static final int rym_float_icon_bg = 2131232482;
        public static final int rym_h5_title_service = 2131232483;
        public static final int rym_h5_zhgj_bd = 2131232484;
        public static final int rym_icon_nowifi = 2131232485;

        public static final int rym_kichen_icon_close = 2131232486;
        public static final int rym_left_no_net = 2131232487;

        public static final int rym_left_out_time = 2131232488;
        public static final int rym_left_server_error = 2131232489;

        public static final int rym_link_page_icon = 2131232490;
        public static final int rym_login_sdk_account = 2131232491;
        public static final int rym_login_sdk_account_code = 2131232492;
        public static final int rym_login_sdk_account_code_refresh = 2131232493;
        public static final int rym_login_sdk_auth_logo = 2131232494;
        public static final int rym_login_sdk_back = 2131232495;

        public static final int rym_login_sdk_bg_del_edit_input = 2131232496;
        public static final int rym_login_sdk_btn_close = 2131232497;
        public static final int rym_login_sdk_check_on = 2131232498;
        public static final int rym_login_sdk_deledit_input_normal = 2131232499;

        public static final int rym_login_sdk_deledit_input_press = 2131232500;
        public static final int rym_login_sdk_edit_line = 2131232501;
        public static final int rym_login_sdk_icon_convert = 2131232502;
        public static final int rym_login_sdk_icon_line1 = 2131232503;
        public static final int rym_login_sdk_icon_line2 = 2131232504;
        public static final int rym_login_sdk_icon_selected = 2131232505;
        public static final int rym_login_sdk_loading = 2131232506;

        public static final int rym_login_sdk_login_btn = 2131232507;
        public static final int rym_login_sdk_login_btn_able = 2131232508;
        public static final int rym_login_sdk_login_btn_enable = 2131232509;
        public static final int rym_login_sdk_progress = 2131232510;
        public static final int rym_login_sdk_pwd = 2131232511;
        public static final int rym_login_sdk_shape_black = 2131232512;
        public static final int rym_login_sdk_sms_code_btn = 2131232513;
        public static final int rym_login_sdk_txz = 2131232514;
        public static final int rym_login_sdk_webview_progress_drawable = 2131232515;
        public static final int rym_login_sdk_yztlogo = 2131232516;
        public static final int rym_nav_default_icon = 2131232517;
        public static final int rym_refresh = 2131232518;
        public static final int rym_return_left_right = 2131232519;
        public static final int rym_right_arrow = 2131232520;
        public static final int rym_server_exception = 2131232521;

        public static final int rym_share_back = 2131232522;
        public static final int rym_share_back_press = 2131232523;
        public static final int rym_share_back_selector = 2131232524;
        public static final int rym_share_close = 2131232525;

        public static final int rym_share_close_press = 2131232526;

        public static final int rym_share_close_selector = 2131232527;
        public static final int rym_share_copy = 2131232528;
        public static final int rym_share_copy_click = 2131232529;
        public static final int rym_share_copy_press = 2131232530;
        public static final int rym_share_copy_selector = 2131232531;
        public static final int rym_share_more = 2131232532;
        public static final int rym_share_more_press = 2131232533;
        public static final int rym_share_more_selector = 2131232534;
        public static final int rym_share_my = 2131232535;
        public static final int rym_share_my_click = 2131232536;
        public static final int rym_share_my_press = 2131232537;
        public static final int rym_share_my_selector = 2131232538;
        public static final int rym_share_refresh = 2131232539;
        public static final int rym_share_refresh_click = 2131232540;
        public static final int rym_share_refresh_press = 2131232541;
        public static final int rym_share_refresh_selector = 2131232542;
        public static final int rym_share_wx_py = 2131232543;
        public static final int rym_share_wx_quan = 2131232544;
        public static final int rym_shareicon = 2131232545;

        public static final int rym_timeout = 2131232546;
        public static final int rym_ui_left_shap_guide_arrow = 2131232547;
        public static final int rym_ui_left_shape_corner_round = 2131232548;
        public static final int rym_ui_left_shape_guide = 2131232549;
        public static final int rym_ui_left_shape_message_round = 2131232550;
        public static final int rym_ui_left_shape_red_dot = 2131232551;
        public static final int rym_ui_shape_guide_textview_rectangle = 2131232552;

        public static final int rym_voice_shape = 2131232553;
        public static final int select_rym_sdk_left_back = 2131232557;
        public static final int select_rym_sdk_left_refresh = 2131232558;
        public static final int shape_btn_orange = 2131232563;
        public static final int shape_button = 2131232564;

        public static final int webview_progress_drawable = 2131232741;

        private drawable() {
        }
    }

    public static final class id {
        public static final int IDCardNo = 2131361795;

        public static final int XY_TAG = 2131361801;

        public static final int auth_progress = 2131362167;

        public static final int blue_bg = 2131362201;
        public static final int bottomll = 2131362214;

        public static final int btn_cancel_share = 2131362235;
        public static final int btn_dialog_cancel = 2131362240;
        public static final int btn_dialog_gallery = 2131362241;
        public static final int btn_dialog_photo = 2131362242;
        public static final int btn_done = 2131362243;
        public static final int btn_exit = 2131362244;
        public static final int btn_rechoose = 2131362254;
        public static final int btn_rotate = 2131362259;
        public static final int btn_update_agree = 2131362265;
        public static final int btn_update_close = 2131362266;

        public static final int cache_webview_close = 2131362286;
        public static final int cache_webview_close_bottom = 2131362287;
        public static final int cache_webview_close_top = 2131362288;
        public static final int cache_webview_content = 2131362289;
        public static final int cache_webview_txt_ad = 2131362290;
        public static final int cache_webview_txt_ad_bottom = 2131362291;
        public static final int cache_webview_txt_ad_top = 2131362292;

        public static final int comm_del_input_img = 2131362430;
        public static final int comm_input_edit_layout = 2131362431;
        public static final int comm_input_txt = 2131362432;
        public static final int comm_noti_img = 2131362433;
        public static final int comm_noti_input_txt = 2131362434;
        public static final int comm_show_img = 2131362435;

        public static final int content_frame = 2131362483;
        public static final int fl_root = 2131362682;
        public static final int float_btn = 2131362685;
        public static final int float_icon = 2131362691;
        public static final int icon_select = 2131362833;
        public static final int image = 2131362839;
        public static final int image_crop = 2131362845;
        public static final int knowBtn = 2131363010;

        public static final int left_refreshBtn = 2131363036;
        public static final int left_web_return = 2131363038;

        public static final int left_webview_err_img = 2131363039;
        public static final int left_webview_err_txt1 = 2131363040;
        public static final int ll_title_root = 2131363129;
        public static final int ll_web_view_root = 2131363136;
        public static final int login_progress = 2131363159;

        public static final int moneyNum = 2131363213;

        public static final int new_center_item_itcon = 2131363237;
        public static final int new_center_item_name = 2131363238;
        public static final int new_ui_bk_item_name = 2131363241;

        public static final int none = 2131363247;
        public static final int normal = 2131363252;
        public static final int numAndChars = 2131363259;
        public static final int number = 2131363260;
        public static final int phone = 2131363326;
        public static final int refreshBtn = 2131363523;
        public static final int remote_icon = 2131363535;
        public static final int remote_name = 2131363536;
        public static final int right_container = 2131363571;
        public static final int rl_titlebar = 2131363599;
        public static final int root_view = 2131363620;
        public static final int rtm_bk_left_layout_breathe = 2131363624;
        public static final int rym_anydoor_center_itme_rl = 2131363628;
        public static final int rym_back_menu = 2131363629;

        public static final int rym_bk_center_guide_layout = 2131363630;
        public static final int rym_bk_center_guide_shadow = 2131363631;
        public static final int rym_bk_center_image = 2131363632;
        public static final int rym_bk_center_image_fg = 2131363633;
        public static final int rym_bk_center_image_grid_layout = 2131363634;
        public static final int rym_bk_center_image_item1 = 2131363635;
        public static final int rym_bk_center_image_item2 = 2131363636;
        public static final int rym_bk_center_image_item3 = 2131363637;
        public static final int rym_bk_center_image_item4 = 2131363638;
        public static final int rym_bk_center_image_marketing = 2131363639;
        public static final int rym_bk_center_image_tip = 2131363640;
        public static final int rym_bk_center_item_shadow = 2131363641;
        public static final int rym_bk_center_item_title = 2131363642;

        public static final int rym_bk_center_iv_bg = 2131363643;

        public static final int rym_bk_center_left_image = 2131363644;

        public static final int rym_bk_center_list = 2131363645;

        public static final int rym_bk_center_recyclerview = 2131363646;

        public static final int rym_bk_center_right_ll1 = 2131363647;
        public static final int rym_bk_center_right_ll2 = 2131363648;
        public static final int rym_bk_center_right_tip_bg = 2131363649;
        public static final int rym_bk_center_right_tip_iv1 = 2131363650;
        public static final int rym_bk_center_right_tip_iv2 = 2131363651;
        public static final int rym_bk_center_right_tip_tv1 = 2131363652;
        public static final int rym_bk_center_right_tip_tv2 = 2131363653;

        public static final int rym_bk_center_root1 = 2131363654;
        public static final int rym_bk_guide_img2 = 2131363655;
        public static final int rym_bk_guide_right_img2 = 2131363656;

        public static final int rym_bk_guide_tv1 = 2131363657;
        public static final int rym_bk_guide_tv2 = 2131363658;
        public static final int rym_bk_item_title_detail = 2131363659;
        public static final int rym_bk_left_guide_arrow = 2131363660;
        public static final int rym_bk_left_guide_image = 2131363661;
        public static final int rym_bk_left_guide_image_bg = 2131363662;
        public static final int rym_bk_left_guide_text = 2131363663;
        public static final int rym_bk_left_loding_view = 2131363664;
        public static final int rym_bk_left_message = 2131363665;

        public static final int rym_bk_left_red_message = 2131363666;

        public static final int rym_bk_left_rl_guide = 2131363667;

        public static final int rym_bk_left_rl_rl = 2131363668;
        public static final int rym_bk_left_rl_round = 2131363669;
        public static final int rym_bk_left_root = 2131363670;
        public static final int rym_bk_left_round_shadow = 2131363671;
        public static final int rym_bk_right_gif_center_view = 2131363672;
        public static final int rym_bk_ui_guide_rl_close = 2131363673;
        public static final int rym_bk_ui_guide_v1 = 2131363674;

        public static final int rym_bk_ui_guide_v2 = 2131363675;

        public static final int rym_center_guide_left_close = 2131363676;

        public static final int rym_center_guide_left_tip = 2131363677;

        public static final int rym_center_guide_tip = 2131363678;
        public static final int rym_empty_title = 2131363679;
        public static final int rym_float_bottom_tv = 2131363680;
        public static final int rym_float_left_iv = 2131363681;
        public static final int rym_float_market_tv = 2131363682;
        public static final int rym_hide_plugin_webview = 2131363683;
        public static final int rym_kitchen_back = 2131363684;
        public static final int rym_kitchen_back_img = 2131363685;
        public static final int rym_kitchen_back_img2 = 2131363686;
        public static final int rym_kitchen_close = 2131363687;
        public static final int rym_kitchen_close_image = 2131363688;
        public static final int rym_kitchen_close_no_share = 2131363689;
        public static final int rym_kitchen_container = 2131363690;
        public static final int rym_kitchen_container_no_share = 2131363691;
        public static final int rym_kitchen_diver = 2131363692;
        public static final int rym_kitchen_left_back_layout = 2131363693;
        public static final int rym_kitchen_left_back_layout_no_share = 2131363694;
        public static final int rym_kitchen_moremenu = 2131363695;

        public static final int rym_kitchen_right_bg = 2131363696;

        public static final int rym_kitchen_right_img1 = 2131363697;

        public static final int rym_kitchen_right_img2 = 2131363698;

        public static final int rym_kitchen_right_menu_img = 2131363699;
        public static final int rym_kitchen_right_menu_layout = 2131363700;
        public static final int rym_kitchen_right_no_share = 2131363701;
        public static final int rym_kitchen_right_pingan_is_here = 2131363702;
        public static final int rym_kitchen_right_text = 2131363703;
        public static final int rym_left_close_btn = 2131363704;
        public static final int rym_link_page_current_view_image = 2131363705;
        public static final int rym_link_page_kitchen_close = 2131363706;
        public static final int rym_link_page_message_text = 2131363707;
        public static final int rym_link_page_relative_layout = 2131363708;
        public static final int rym_link_page_relative_layout2 = 2131363709;
        public static final int rym_link_page_root = 2131363710;
        public static final int rym_link_page_tips_text = 2131363711;
        public static final int rym_link_page_webview = 2131363712;
        public static final int rym_loading_back_image = 2131363713;
        public static final int rym_login_login_more = 2131363714;
        public static final int rym_login_logo = 2131363715;
        public static final int rym_login_sdk_back_img = 2131363716;

        public static final int rym_login_sdk_btn_close = 2131363717;

        public static final int rym_login_sdk_open_agreement_btn = 2131363718;
        public static final int rym_login_sdk_webview = 2131363719;
        public static final int rym_login_sdk_webview_error = 2131363720;
        public static final int rym_middle_back_image = 2131363721;

        public static final int rym_middle_center_loading_view = 2131363722;
        public static final int rym_middle_from_view_image = 2131363723;

        public static final int rym_middle_message_text = 2131363724;
        public static final int rym_middle_relative_layout = 2131363725;
        public static final int rym_middle_relative_layout1 = 2131363726;

        public static final int rym_middle_tips_text = 2131363727;

        public static final int rym_middle_to_view_image = 2131363728;
        public static final int rym_right_web_gif_layout = 2131363729;
        public static final int rym_right_web_load_gif1 = 2131363730;
        public static final int rym_right_web_load_text = 2131363731;
        public static final int rym_right_web_loading_bg = 2131363732;
        public static final int rym_share_gridview_layout = 2131363733;
        public static final int rym_share_scrollview = 2131363734;
        public static final int rym_share_title = 2131363735;

        public static final int rym_share_title_container = 2131363736;

        public static final int rym_share_web_domain = 2131363737;
        public static final int rym_title_textview = 2131363738;
        public static final int rym_title_textview_no_share = 2131363739;
        public static final int rym_ui_guide_next = 2131363740;
        public static final int rym_web_operation_gridview = 2131363741;
        public static final int rym_web_share_gridview = 2131363742;
        public static final int rym_web_share_layout = 2131363743;
        public static final int rym_webview_dive_center = 2131363744;
        public static final int rym_webview_layout_blackhost = 2131363745;
        public static final int rym_webview_timeout_tip = 2131363746;
        public static final int safe = 2131363747;
        public static final int service_update = 2131363806;
        public static final int shadow = 2131363807;
        public static final int share_item = 2131363814;
        public static final int sms_get_verify_btn = 2131363851;
        public static final int text = 2131363914;
        public static final int textPassword = 2131363916;

        public static final int textVisiblePassword = 2131363920;
        public static final int title = 2131363968;
        public static final int title_tips = 2131363982;

        public static final int tv_update_agreement = 2131364188;
        public static final int tv_update_agreement_link = 2131364189;
        public static final int tv_update_title = 2131364190;
        public static final int update_tips = 2131364239;

        public static final int view_btn = 2131364323;
        public static final int viewstub_update = 2131364350;

        public static final int webview_ad_container = 2131364374;
        public static final int webview_ad_container_bottom = 2131364375;
        public static final int webview_ad_container_top = 2131364376;
        public static final int webview_circle_loading = 2131364377;
        public static final int webview_close = 2131364378;
        public static final int webview_err_img = 2131364379;
        public static final int webview_err_txt = 2131364380;
        public static final int webview_error = 2131364381;
        public static final int webview_pro = 2131364382;
        public static final int webview_title = 2131364383;
        public static final int webview_webview = 2131364384;
        public static final int ysz_sdk_login_main_ll = 2131364395;
        public static final int yzt_sdk_login_account = 2131364396;
        public static final int yzt_sdk_login_account_code = 2131364397;
        public static final int yzt_sdk_login_account_code_img = 2131364398;
        public static final int yzt_sdk_login_account_code_img_layout = 2131364399;
        public static final int yzt_sdk_login_account_code_layout = 2131364400;
        public static final int yzt_sdk_login_account_code_layout_line = 2131364401;

        public static final int yzt_sdk_login_account_line = 2131364402;

        public static final int yzt_sdk_login_forget_cancel_btn = 2131364403;
        public static final int yzt_sdk_login_forget_pwd_btn = 2131364404;

        public static final int yzt_sdk_login_layout_view = 2131364405;
        public static final int yzt_sdk_login_login_btn = 2131364406;

        public static final int yzt_sdk_login_phone_code = 2131364407;
        public static final int yzt_sdk_login_phone_code_layout = 2131364408;
        public static final int yzt_sdk_login_phone_code_layout_line = 2131364409;

        public static final int yzt_sdk_login_pwd = 2131364410;

        public static final int yzt_sdk_login_pwd_line = 2131364411;

        public static final int yzt_sdk_login_register_btn = 2131364412;
        public static final int yzt_sdk_login_root_view = 2131364413;
        public static final int yzt_sdk_login_scroll_view = 2131364414;

        private id() {
        }
    }

    public static final class integer {
        public static final int rym_circle_indicator_orientation = 2131427340;
        public static final int rym_title_indicator_footer_indicator_style = 2131427341;
        public static final int rym_title_indicator_line_position = 2131427342;
        public static final int rym_underline_indicator_fade_delay = 2131427343;
        public static final int rym_underline_indicator_fade_length = 2131427344;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_cacheable_webview = 2131492898;
        public static final int activity_image_crop = 2131492905;
        public static final int activity_rym_middle_page = 2131492915;
        public static final int crop_loading_dialog_layout = 2131493393;
        public static final int dialog_view = 2131493418;
        public static final int en_floating_view = 2131493419;

        public static final int rym_advert_container = 2131493534;
        public static final int rym_advert_container_up = 2131493535;

        public static final int rym_anydoor_bk_center_item = 2131493536;
        public static final int rym_anydoor_bk_center_left = 2131493537;
        public static final int rym_anydoor_bk_center_left_giude = 2131493538;
        public static final int rym_anydoor_bk_center_view = 2131493539;
        public static final int rym_anydoor_bk_right_tips = 2131493540;
        public static final int rym_anydoor_bk_ui = 2131493541;
        public static final int rym_anydoor_bk_ui_guide = 2131493542;
        public static final int rym_float_view = 2131493543;
        public static final int rym_left_webview_no_net = 2131493544;
        public static final int rym_link_page = 2131493545;
        public static final int rym_login_by_account_pwd = 2131493546;
        public static final int rym_login_sdk_activity_common = 2131493547;
        public static final int rym_login_sdk_authorize_activity = 2131493548;
        public static final int rym_login_sdk_comminputedit_layout = 2131493549;
        public static final int rym_login_sdk_fragment = 2131493550;
        public static final int rym_login_sdk_login_popupwindow = 2131493551;
        public static final int rym_login_sdk_title_bar = 2131493552;
        public static final int rym_login_sdk_update_service = 2131493553;
        public static final int rym_login_sdk_webview_activity = 2131493554;
        public static final int rym_login_sdk_widget_progress = 2131493555;
        public static final int rym_right_webview_gif = 2131493556;
        public static final int rym_shar_popwindow_item = 2131493557;
        public static final int rym_share_popwindow = 2131493558;
        public static final int rym_title_bar = 2131493559;
        public static final int rym_title_bar_no_share = 2131493560;
        public static final int rym_title_bar_org = 2131493561;
        public static final int rym_webview_blackhost_tips = 2131493562;

        private layout() {
        }
    }

    public static final class string {

        public static final int anydoor_bigitem_appdetailtv_default = 2131755122;

        public static final int app_name = 2131755123;
        public static final int camera_button = 2131755132;
        public static final int camera_title = 2131755133;
        public static final int camera_unauthorized_end = 2131755134;
        public static final int camera_unauthorized_pre = 2131755135;
        public static final int corrent_page_can_not_share = 2131755165;

        public static final int description = 2131755166;
        public static final int download_center_error_cannot_resume = 2131755167;
        public static final int download_center_error_device_not_found = 2131755168;
        public static final int download_center_error_file_already_exists = 2131755169;
        public static final int download_center_error_file_error = 2131755170;
        public static final int download_center_error_http_data_error = 2131755171;
        public static final int download_center_error_insufficient_space = 2131755172;
        public static final int download_center_error_too_many_redirects = 2131755173;
        public static final int download_center_paused_queued_for_wifi = 2131755174;
        public static final int download_center_paused_waiting_for_network = 2131755175;
        public static final int image_illegal = 2131755210;
        public static final int invalid_share = 2131755211;
        public static final int ljs = 2131755216;
        public static final int netset = 2131755226;
        public static final int networkless = 2131755228;
        public static final int nonetwork = 2131755231;
        public static final int qq_share_no_app = 2131755259;
        public static final int qq_share_no_support = 2131755260;
        public static final int qq_unsupport_image_share = 2131755261;
        public static final int qq_unsupport_text_share = 2131755262;
        public static final int qq_zone_share_no_support = 2131755263;

        public static final int retry = 2131755498;
        public static final int rym_Download_permission = 2131755499;
        public static final int rym_Download_unnomally = 2131755500;
        public static final int rym_Plugin_display_mode_switch = 2131755501;
        public static final int rym_TalkingData_Have_to_installed_Click = 2131755502;
        public static final int rym_TalkingData_The_back_button = 2131755503;
        public static final int rym_TalkingData_The_back_page = 2131755504;
        public static final int rym_TalkingData_The_close_button = 2131755505;
        public static final int rym_TalkingData_The_msgcenter = 2131755506;
        public static final int rym_TalkingData_The_plugin_content_page = 2131755507;
        public static final int rym_TalkingData_The_protocol_close = 2131755508;
        public static final int rym_TalkingData_The_protocol_open = 2131755509;

        public static final int rym_TalkingData_downloadcenter_switch_to_msglist = 2131755510;

        public static final int rym_TalkingData_msglist_switch_to_downloadcenter = 2131755511;
        public static final int rym_apk_download_cancle = 2131755512;
        public static final int rym_apk_download_install_infoe = 2131755513;
        public static final int rym_apk_download_install_infop = 2131755514;
        public static final int rym_app_download_center_optimize = 2131755515;
        public static final int rym_app_name = 2131755516;
        public static final int rym_app_title_black = 2131755517;
        public static final int rym_app_title_close = 2131755518;
        public static final int rym_app_title_text = 2131755519;
        public static final int rym_capture_error_msg = 2131755520;
        public static final int rym_capture_title = 2131755521;

        public static final int rym_crop_cancel_profile_picture = 2131755522;
        public static final int rym_crop_dialog_cancel = 2131755523;
        public static final int rym_crop_dialog_gallery = 2131755524;
        public static final int rym_crop_dialog_photo = 2131755525;
        public static final int rym_crop_fail = 2131755526;
        public static final int rym_crop_update_profile_picture = 2131755527;
        public static final int rym_crop_upload = 2131755528;
        public static final int rym_find_sdcard_fail = 2131755529;
        public static final int rym_h5_web_server_error = 2131755530;
        public static final int rym_h5_webview_no_net = 2131755531;
        public static final int rym_loading_black = 2131755532;
        public static final int rym_loading_netBreak = 2131755533;
        public static final int rym_loading_refreshing = 2131755534;

        public static final int rym_login_sdk_account_hint = 2131755535;
        public static final int rym_login_sdk_account_pwd_hint = 2131755536;
        public static final int rym_login_sdk_account_pwd_login = 2131755537;
        public static final int rym_login_sdk_auth_agree_link = 2131755538;
        public static final int rym_login_sdk_auth_agree_tips = 2131755539;
        public static final int rym_login_sdk_auth_bottom_tips = 2131755540;
        public static final int rym_login_sdk_auth_bottom_tips2 = 2131755541;
        public static final int rym_login_sdk_auth_btn_agree = 2131755542;
        public static final int rym_login_sdk_auth_login_title = 2131755543;
        public static final int rym_login_sdk_auth_title = 2131755544;
        public static final int rym_login_sdk_more = 2131755545;

        public static final int rym_login_sdk_phone_code_hint = 2131755546;
        public static final int rym_login_sdk_phone_get_code = 2131755547;
        public static final int rym_login_sdk_phone_hint = 2131755548;
        public static final int rym_login_sdk_phone_login = 2131755549;

        public static final int rym_login_sdk_pop_cancel = 2131755550;
        public static final int rym_login_sdk_pop_findpw = 2131755551;
        public static final int rym_login_sdk_pop_reg = 2131755552;

        public static final int rym_login_sdk_update_agree = 2131755553;

        public static final int rym_login_sdk_update_agreeauth = 2131755554;

        public static final int rym_login_sdk_update_content = 2131755555;

        public static final int rym_login_sdk_update_title = 2131755556;
        public static final int rym_main_interface_message_receive_click = 2131755557;
        public static final int rym_main_interface_message_receive_notify = 2131755558;

        public static final int rym_not_found = 2131755559;
        public static final int rym_plugin_export = 2131755560;
        public static final int rym_pull_to_refresh_pull_label = 2131755561;
        public static final int rym_pull_to_refresh_refreshing_label = 2131755562;
        public static final int rym_pull_to_refresh_release_label = 2131755563;
        public static final int rym_save_pic_fail = 2131755564;
        public static final int rym_save_pic_success = 2131755565;
        public static final int rym_share_email = 2131755566;
        public static final int rym_share_qq = 2131755567;
        public static final int rym_share_qq_zone = 2131755568;
        public static final int rym_share_wbo = 2131755569;
        public static final int rym_share_wx = 2131755570;
        public static final int rym_share_wx_friend = 2131755571;
        public static final int rym_system_push_message_click = 2131755572;
        public static final int rym_talkingdata_title_QQ = 2131755573;

        public static final int rym_talkingdata_title_QQ_Zone = 2131755574;
        public static final int rym_talkingdata_title_QQ_Zone_str = 2131755575;

        public static final int rym_talkingdata_title_QQ_str = 2131755576;
        public static final int rym_talkingdata_title_backup = 2131755577;
        public static final int rym_talkingdata_title_backup_str = 2131755578;
        public static final int rym_talkingdata_title_close = 2131755579;
        public static final int rym_talkingdata_title_close_str = 2131755580;
        public static final int rym_talkingdata_title_copyurl = 2131755581;

        public static final int rym_talkingdata_title_copyurl_str = 2131755582;

        public static final int rym_talkingdata_title_email = 2131755583;
        public static final int rym_talkingdata_title_email_str = 2131755584;

        public static final int rym_talkingdata_title_moments = 2131755585;

        public static final int rym_talkingdata_title_moments_str = 2131755586;

        public static final int rym_talkingdata_title_more = 2131755587;
        public static final int rym_talkingdata_title_more_str = 2131755588;
        public static final int rym_talkingdata_title_my = 2131755589;
        public static final int rym_talkingdata_title_my_str = 2131755590;
        public static final int rym_talkingdata_title_refresh = 2131755591;
        public static final int rym_talkingdata_title_refresh_str = 2131755592;
        public static final int rym_talkingdata_title_str = 2131755593;
        public static final int rym_talkingdata_title_wechat = 2131755594;
        public static final int rym_talkingdata_title_wechat_str = 2131755595;
        public static final int rym_talkingdata_title_weibo = 2131755596;
        public static final int rym_talkingdata_title_weibo_str = 2131755597;
        public static final int rym_voice_anydoor_exception = 2131755598;
        public static final int rym_voice_no_network = 2131755599;
        public static final int rym_voice_record_start = 2131755600;
        public static final int rym_voice_send = 2131755601;
        public static final int rym_voice_service_exception = 2131755602;
        public static final int rym_voice_talkingdata_keyboard_event_lable = 2131755603;
        public static final int rym_webError_refresh = 2131755604;

        public static final int rym_web_black_host = 2131755605;
        public static final int rym_web_copy = 2131755606;
        public static final int rym_web_got_it = 2131755607;
        public static final int rym_web_my = 2131755608;
        public static final int rym_web_no_service = 2131755609;
        public static final int rym_web_refresh = 2131755610;
        public static final int rym_web_server_error = 2131755611;
        public static final int rym_web_time_out = 2131755612;
        public static final int rym_webview_no_net = 2131755613;

        public static final int share_back = 2131755623;
        public static final int share_cancle = 2131755625;
        public static final int share_close = 2131755628;
        public static final int share_copy = 2131755629;
        public static final int share_copy_fail = 2131755630;
        public static final int share_copy_no_url = 2131755631;
        public static final int share_copy_success = 2131755632;

        public static final int share_pa_wetalk = 2131755636;
        public static final int share_qq = 2131755638;
        public static final int share_qq_zone = 2131755639;
        public static final int share_sina_weibo = 2131755643;

        public static final int share_weixin = 2131755649;
        public static final int share_weixin_circle = 2131755650;
        public static final int talking_data_module_share = 2131755655;
        public static final int talking_data_req_cancel = 2131755656;
        public static final int talking_data_req_copy = 2131755657;
        public static final int talking_data_req_share = 2131755658;

        public static final int weibo_share_no_app = 2131755679;
        public static final int weibo_share_no_support = 2131755680;
        public static final int wx_share_no_app = 2131755681;
        public static final int wx_share_no_support = 2131755682;

        private string() {
        }
    }

    public static final class style {
        public static final int Anydoor_Webview_SoftInput_Theme = 2131820556;
        public static final int AppBaseTheme = 2131820557;
        public static final int CacheWebViewThemeForFalse = 2131820728;
        public static final int CacheWebViewThemeForTrue = 2131820729;
        public static final int WebViewTheme = 2131820905;
        public static final int anim_pop_bottom = 2131821062;

        public static final int logon_img_style = 2131821108;
        public static final int mProgress_circle = 2131821109;
        public static final int rymAppTheme = 2131821122;
        public static final int rym_btn_kitchen_title = 2131821123;
        public static final int rym_btn_kitchen_title_left = 2131821124;
        public static final int rym_btn_kitchen_title_right = 2131821125;
        public static final int rym_dialogTheme = 2131821126;
        public static final int rym_kitchen_title = 2131821127;
        public static final int rym_kitchen_title_title = 2131821128;
        public static final int rym_login_sdk_edit_style = 2131821129;
        public static final int rym_share_noti_text = 2131821130;
        public static final int rym_style_common_title = 2131821131;
        public static final int rym_webview_progress = 2131821132;
        public static final int text_22 = 2131821139;

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] RymCommEdit = {2130969104, 2130969105, 2130969106,
                2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
                2130969112,

                2130969113, 2130969114, 2130969115, 2130969116};

        public static final int RymCommEdit_rym_del_img_type = 0;
        public static final int RymCommEdit_rym_digits = 1;
        public static final int RymCommEdit_rym_edit_type = 2;
        public static final int RymCommEdit_rym_hint_txt = 3;
        public static final int RymCommEdit_rym_inputType = 4;
        public static final int RymCommEdit_rym_layout_bg = 5;
        public static final int RymCommEdit_rym_maxLenth = 6;
        public static final int RymCommEdit_rym_noti_img = 7;
        public static final int RymCommEdit_rym_noti_txt = 8;
        public static final int RymCommEdit_rym_show_img = 9;
        public static final int RymCommEdit_rym_sn_textColor = 10;
        public static final int RymCommEdit_rym_textHintColor = 11;
        public static final int RymCommEdit_rym_text_color_type = 12;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int anydoor_paths = 2131951617;

        private xml() {
        }
    }

}
