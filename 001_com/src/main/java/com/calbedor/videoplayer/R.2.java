package com.calbedor.videoplayer;

public final class R {

    public static final class attr {
        public static final int heightWeightValue = 0x7f01018c;
        public static final int splitOnWrap = 0x7f0101bf;
        public static final int widthWeightValue = 0x7f01018b;
    }

    public static final class color {
        public static final int video_player_definition_selected_color = 0x7f0d02c9;
        public static final int video_player_snackbar_blue = 0x7f0d02ca;
        public static final int video_player_textcolor01 = 0x7f0d02cb;
        public static final int video_player_textcolor02 = 0x7f0d02cc;
        public static final int video_player_textcolor03 = 0x7f0d02cd;
        public static final int video_player_textcolor04 = 0x7f0d02ce;
        public static final int video_player_textcolor05 = 0x7f0d02cf;
        public static final int video_player_textcolor06 = 0x7f0d02d0;
        public static final int video_player_textcolor07 = 0x7f0d02d1;
        public static final int video_player_textcolor08 = 0x7f0d02d2;
        public static final int video_player_textcolor09 = 0x7f0d02d3;
        public static final int video_player_textcolor10 = 0x7f0d02d4;
        public static final int video_player_textcolor11 = 0x7f0d02d5;
        public static final int video_player_textcolor12 = 0x7f0d02d6;
        public static final int video_player_textcolor13 = 0x7f0d02d7;
        public static final int video_player_textcolor15 = 0x7f0d02d8;
        public static final int video_player_textcolor16 = 0x7f0d02d9;
        public static final int video_player_transparent_background = 0x7f0d02da;
        public static final int videoplayer_center_retry_font_color = 0x7f0d030b;
    }

    public static final class dimen {
        public static final int video_player_textsize01 = 0x7f0901a0;
        public static final int video_player_textsize02 = 0x7f0901a1;
        public static final int video_player_textsize03 = 0x7f0901a2;
        public static final int video_player_textsize04 = 0x7f0901a3;
        public static final int video_player_textsize05 = 0x7f0901a4;
        public static final int video_player_textsize06 = 0x7f0901a5;
        public static final int video_player_textsize07 = 0x7f0901a6;
        public static final int video_player_textsize08 = 0x7f0901a7;
        public static final int video_player_textsize09 = 0x7f0901a8;
        public static final int video_player_textsize10 = 0x7f0901a9;
        public static final int videoplayer_progress_dialog_margin_top = 0x7f0901aa;
        public static final int videoplayer_volume_dialog_margin_left = 0x7f0901ab;
    }

    public static final class drawable {
        public static final int ahlib_video_ad_bigger = 0x7f0202a8;
        public static final int ahlib_video_ad_smaller = 0x7f0202a9;
        public static final int ahlib_videoplayer_back = 0x7f0202bc;
        public static final int ahlib_videoplayer_bottom_seek = 0x7f0202bd;
        public static final int ahlib_videoplayer_bottom_small_pause = 0x7f0202be;
        public static final int ahlib_videoplayer_bottom_small_play = 0x7f0202bf;
        public static final int ahlib_videoplayer_center_load_progress_icon = 0x7f0202c1;
        public static final int ahlib_videoplayer_center_play = 0x7f0202c2;
        public static final int ahlib_videoplayer_full_bottom_small_pause = 0x7f0202cb;
        public static final int ahlib_videoplayer_full_bottom_small_play = 0x7f0202cc;
        public static final int ahlib_videoplayer_gestures_bright = 0x7f0202cd;
        public static final int ahlib_videoplayer_gestures_voice = 0x7f0202ce;
        public static final int ahlib_videoplayer_icon_back = 0x7f0202cf;
        public static final int ahlib_videoplayer_icon_bigger = 0x7f0202d0;
        public static final int ahlib_videoplayer_icon_bright = 0x7f0202d1;
        public static final int ahlib_videoplayer_icon_down = 0x7f0202d2;
        public static final int ahlib_videoplayer_icon_fast_forward = 0x7f0202d3;
        public static final int ahlib_videoplayer_icon_retreat_quickly = 0x7f0202d4;
        public static final int ahlib_videoplayer_icon_small = 0x7f0202d5;
        public static final int ahlib_videoplayer_icon_voice = 0x7f0202d6;
        public static final int ahlib_videoplayer_logo_default_big = 0x7f0202d9;
        public static final int ahlib_videoplayer_pause_normal = 0x7f0202da;
        public static final int ahlib_videoplayer_pause_pressed = 0x7f0202db;
        public static final int ahlib_videoplayer_play_normal = 0x7f0202dd;
        public static final int ahlib_videoplayer_play_pressed = 0x7f0202de;
        public static final int videoplayer_advert_label_background = 0x7f020501;
        public static final int videoplayer_btn_retry_bg = 0x7f020502;
        public static final int videoplayer_click_pause_selector = 0x7f020503;
        public static final int videoplayer_click_play_selector = 0x7f020504;
        public static final int videoplayer_click_play_small_selector = 0x7f020505;
        public static final int videoplayer_control_bar_bg = 0x7f020506;
        public static final int videoplayer_control_top_bar_bg = 0x7f020507;
        public static final int videoplayer_dialog_progress = 0x7f020508;
        public static final int videoplayer_dialog_progress_bg = 0x7f020509;
        public static final int videoplayer_full_click_play_small_selector = 0x7f02050a;
        public static final int videoplayer_loading = 0x7f02050b;
        public static final int videoplayer_seek_progress = 0x7f02050c;
        public static final int videoplayer_title_bg = 0x7f02050d;
        public static final int videoplayer_volume_progress_bg = 0x7f02050e;
    }

    public static final class id {
        public static final int back = 0x7f10013d;
        public static final int back_1 = 0x7f1003ca;
        public static final int bottom_bar_layout = 0x7f100615;
        public static final int bottom_start = 0x7f1003bc;
        public static final int brightness_progressbar = 0x7f1003c4;
        public static final int brightness_view = 0x7f1003c2;
        public static final int btn_retry = 0x7f1003fc;
        public static final int center_loading_layout = 0x7f1003c5;
        public static final int cover = 0x7f100617;
        public static final int current = 0x7f1003bd;
        public static final int duration_image_tip = 0x7f1003fe;
        public static final int duration_progressbar = 0x7f100402;
        public static final int fullscreen = 0x7f1003c1;
        public static final int gestures_view = 0x7f1003d3;
        public static final int img_1 = 0x7f1003f2;
        public static final int item_tip = 0x7f1003f1;
        public static final int item_tip0 = 0x7f1003f3;
        public static final int item_tip1 = 0x7f1003f4;
        public static final int item_tip2 = 0x7f1003f5;
        public static final int item_tip3 = 0x7f1003f6;
        public static final int item_tip4 = 0x7f1003f7;
        public static final int item_tip5 = 0x7f1003f8;
        public static final int item_tip6 = 0x7f1003f9;
        public static final int layout_bottom = 0x7f1003b9;
        public static final int layout_top = 0x7f1003ea;
        public static final int load_fail_layout = 0x7f1003fb;
        public static final int loading = 0x7f1003c6;
        public static final int mask_layer = 0x7f1003da;
        public static final int progress = 0x7f1003be;
        public static final int progress_view = 0x7f1003fd;
        public static final int start = 0x7f10004a;
        public static final int surface_container = 0x7f1003d6;
        public static final int thumb = 0x7f1003d4;
        public static final int time_tip = 0x7f1003ff;
        public static final int tip_icon = 0x7f1003c3;
        public static final int tip_icon_1 = 0x7f100405;
        public static final int title = 0x7f10003f;
        public static final int top_title_layout = 0x7f100618;
        public static final int total = 0x7f1003c0;
        public static final int tv_current = 0x7f100400;
        public static final int tv_duration = 0x7f100401;
        public static final int v_d_layout = 0x7f1003ee;
        public static final int video_ad_card_view = 0x7f100616;
        public static final int video_ad_image_card_image = 0x7f100609;
        public static final int video_ad_image_card_layout = 0x7f100608;
        public static final int video_ad_image_card_left_view = 0x7f10060a;
        public static final int video_ad_image_card_right_view = 0x7f10060b;
        public static final int video_ad_mark = 0x7f10060c;
        public static final int video_ad_text_card_text = 0x7f10060d;
        public static final int video_ad_time_card_bottom_layout = 0x7f100612;
        public static final int video_ad_time_card_close = 0x7f100611;
        public static final int video_ad_time_card_desc = 0x7f10060f;
        public static final int video_ad_time_card_fullscreen = 0x7f100614;
        public static final int video_ad_time_card_left_time = 0x7f100610;
        public static final int video_ad_time_card_more = 0x7f100613;
        public static final int video_ad_time_card_top_layout = 0x7f10060e;
        public static final int video_adjust_view = 0x7f100403;
        public static final int video_definition = 0x7f1003ef;
        public static final int video_definition_changes_tip = 0x7f1003c9;
        public static final int video_definition_changes_tip_layout = 0x7f1003c8;
        public static final int video_definition_list = 0x7f1003f0;
        public static final int video_definition_view = 0x7f1003c7;
        public static final int volume_progressbar = 0x7f100406;
        public static final int volume_view = 0x7f100404;
    }

    public static final class layout {
        public static final int video_ad_image_card_layout = 0x7f040187;
        public static final int video_ad_text_card_layout = 0x7f040188;
        public static final int video_ad_time_card_layout = 0x7f040189;
        public static final int video_definition_layout = 0x7f04018a;
        public static final int video_gestures_tip_view = 0x7f04018b;
        public static final int videoplayer_bottom_bar = 0x7f04018c;
        public static final int videoplayer_brightness_dialog = 0x7f04018d;
        public static final int videoplayer_final_page_bottom_bar = 0x7f04018e;
        public static final int videoplayer_final_page_layout = 0x7f04018f;
        public static final int videoplayer_full_screent_layout = 0x7f040190;
        public static final int videoplayer_list_bottom_bar = 0x7f040191;
        public static final int videoplayer_list_layout = 0x7f040192;
        public static final int videoplayer_list_top_bar = 0x7f040193;
        public static final int videoplayer_progress_dialog = 0x7f040194;
        public static final int videoplayer_top_bar = 0x7f040195;
        public static final int videoplayer_video_adjust_view = 0x7f040196;
        public static final int videoplayer_volume_dialog = 0x7f040197;
    }

    public static final class string {
        public static final int app_name = 0x7f08007a;
        public static final int no_url = 0x7f0800af;
        public static final int tips_not_wifi = 0x7f0801b3;
        public static final int tips_not_wifi_cancel = 0x7f0801b4;
        public static final int tips_not_wifi_confirm = 0x7f0801b5;
        public static final int video_definition_tip = 0x7f0801ba;
    }

    public static final class style {
        public static final int videoplayer_popup_toast_anim = 0x7f0a0200;
        public static final int videoplayer_style_dialog_progress = 0x7f0a0201;
        public static final int videoplayer_vertical_progressBar = 0x7f0a0202;
    }

    public static final class styleable {
        public static final int RatioLayout_heightWeightValue = 0x00000001;
        public static final int RatioLayout_widthWeightValue = 0x00000000;
        public static final int[] RatioLayout = {0x7f01018b, 0x7f01018c};
        public static final int[] SimpleTextView = {0x7f0101bf};
        public static final int SimpleTextView_splitOnWrap = 0x00000000;
    }
}
