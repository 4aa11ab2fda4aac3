package com.calbedor.common.ahfloat;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int permission_file_paths = 2131951619;

        private xml() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131820558;
        public static final int Permission = 2131820745;
        public static final int Permission_Theme = 2131820746;
        public static final int Permission_Theme_Activity = 2131820747;
        public static final int Permission_Theme_Dialog = 2131820748;
        public static final int float_bottom_corners = 2131821087;
        public static final int float_corners = 2131821088;
        public static final int float_corners_btn2 = 2131821089;
        public static final int float_corners_cancel = 2131821090;
        public static final int float_corners_cancel_btn = 2131821091;
        public static final int float_pv_item = 2131821092;
        public static final int float_pv_item2 = 2131821093;
        public static final int float_setting_text = 2131821094;
        public static final int float_style_menudialog = 2131821095;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755123;
        public static final int permission_name_calendar = 2131755238;
        public static final int permission_name_camera = 2131755239;
        public static final int permission_name_contacts = 2131755241;
        public static final int permission_name_location = 2131755243;
        public static final int permission_name_microphone = 2131755244;
        public static final int permission_name_phone = 2131755245;
        public static final int permission_name_sensors = 2131755246;
        public static final int permission_name_sms = 2131755247;
        public static final int permission_name_storage = 2131755248;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int float_check_off = 2131558401;
        public static final int float_check_on = 2131558402;
        public static final int float_delete = 2131558403;
        public static final int float_dot = 2131558404;
        public static final int float_ic = 2131558405;
        public static final int float_ic_advance = 2131558406;
        public static final int float_ic_back = 2131558407;
        public static final int float_icon_stop = 2131558408;
        public static final int float_load_empty = 2131558409;
        public static final int float_menu_norm = 2131558410;
        public static final int float_menu_play = 2131558411;
        public static final int float_menu_setting = 2131558412;
        public static final int float_menu_switch = 2131558413;
        public static final int float_play = 2131558414;
        public static final int float_stop = 2131558415;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int float_base_item_title = 2131493423;
        public static final int float_common_topbar_layout = 2131493425;
        public static final int float_empty_view = 2131493426;
        public static final int float_path_detail = 2131493428;
        public static final int layout_abtest_item = 2131493467;
        public static final int layout_abtestpath_item = 2131493468;
        public static final int layout_common_dialog = 2131493469;
        public static final int layout_common_list_item = 2131493470;
        public static final int layout_floatview = 2131493472;
        public static final int layout_menu_dialog = 2131493473;
        public static final int layout_pv_item = 2131493478;
        public static final int layout_pv_list = 2131493479;
        public static final int layout_select_test = 2131493480;

        private layout() {
        }
    }

    public static final class id {
        public static final int abtest_item_container = 2131361803;
        public static final int abtest_item_newPath = 2131361804;
        public static final int abtest_item_pathtitle = 2131361805;
        public static final int abtest_item_right_tv = 2131361806;
        public static final int abtest_item_time = 2131361807;
        public static final int abtest_item_tv = 2131361808;
        public static final int abtest_right_layout = 2131361811;
        public static final int edit_text = 2131362577;
        public static final int empty_layout = 2131362587;
        public static final int float_emtpy_text = 2131362688;
        public static final int float_iv = 2131362692;
        public static final int float_tv = 2131362695;
        public static final int layout_btn = 2131363024;
        public static final int leftBtn = 2131363033;
        public static final int menu_close = 2131363191;
        public static final int menu_creat_norm = 2131363193;
        public static final int menu_layout = 2131363194;
        public static final int menu_play = 2131363197;
        public static final int menu_settings = 2131363198;
        public static final int menu_switch_version = 2131363200;
        public static final int menu_test_name = 2131363201;
        public static final int message = 2131363203;
        public static final int path_left_ic = 2131363320;
        public static final int path_right_ic = 2131363321;
        public static final int path_text = 2131363322;
        public static final int pv_item_name = 2131363451;
        public static final int pv_item_tv = 2131363452;
        public static final int pv_list = 2131363453;
        public static final int pv_page_cancle = 2131363454;
        public static final int pv_page_cancle2 = 2131363455;
        public static final int pv_page_ok = 2131363456;
        public static final int pv_page_title = 2131363457;
        public static final int rightBtn = 2131363566;
        public static final int select_test_lv = 2131363800;
        public static final int title = 2131363968;
        public static final int topbar_left_tv = 2131363995;
        public static final int topbar_right_tv = 2131363996;
        public static final int topbar_title = 2131363997;
        public static final int tv_title = 2131364181;

        private id() {
        }
    }

    public static final class drawable {
        public static final int bottom_corners_button_bg = 2131231920;
        public static final int corners_button_bg = 2131232113;
        public static final int corners_cancle_button_bg = 2131232114;
        public static final int corners_page_bg = 2131232115;
        public static final int corners_page_bg2 = 2131232116;
        public static final int float_cubic = 2131232142;
        public static final int newpath_bg = 2131232312;
        public static final int testname_bg = 2131232569;
        public static final int top_corners_button_bg = 2131232572;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int dialog_toptar_height = 2131165614;
        public static final int float_button_height = 2131165633;
        public static final int float_button_margin = 2131165634;
        public static final int float_button_width = 2131165635;
        public static final int float_common_dialog_content_padding = 2131165636;
        public static final int float_corners_Radius = 2131165637;
        public static final int float_dialog_leftright_margin = 2131165638;
        public static final int float_font01 = 2131165639;
        public static final int float_font02 = 2131165640;
        public static final int float_font03 = 2131165641;
        public static final int float_font04 = 2131165642;
        public static final int float_font05 = 2131165643;
        public static final int float_font06 = 2131165644;
        public static final int float_font07 = 2131165645;
        public static final int float_font08 = 2131165646;
        public static final int float_font09 = 2131165647;
        public static final int float_font10 = 2131165648;
        public static final int float_font11 = 2131165649;
        public static final int float_font12 = 2131165650;
        public static final int float_font13 = 2131165651;
        public static final int float_list_item_height = 2131165652;
        public static final int float_list_leftright_margin = 2131165653;
        public static final int float_list_setion_height = 2131165654;
        public static final int float_menu_topbottom_margin = 2131165655;
        public static final int toptar_height = 2131165867;
        public static final int toptar_margin = 2131165868;

        private dimen() {
        }
    }

    public static final class color {
        public static final int background = 2131100297;
        public static final int colorAccent = 2131100419;
        public static final int colorPrimary = 2131100421;
        public static final int colorPrimaryDark = 2131100422;
        public static final int float_bgcolor01 = 2131100479;
        public static final int float_bgcolor02 = 2131100480;
        public static final int float_bgcolor03 = 2131100481;
        public static final int float_bgcolor04 = 2131100482;
        public static final int float_bgcolor05 = 2131100483;
        public static final int float_bgcolor06 = 2131100484;
        public static final int float_bgcolor07 = 2131100485;
        public static final int float_bgcolor08 = 2131100486;
        public static final int float_color16 = 2131100487;
        public static final int float_textcolor01 = 2131100488;
        public static final int float_textcolor02 = 2131100489;
        public static final int float_textcolor03 = 2131100490;
        public static final int float_textcolor04 = 2131100491;
        public static final int float_textcolor05 = 2131100492;
        public static final int float_textcolor06 = 2131100493;
        public static final int float_textcolor07 = 2131100494;
        public static final int float_textcolor08 = 2131100495;
        public static final int float_textcolor09 = 2131100496;
        public static final int float_textcolor10 = 2131100497;
        public static final int float_textcolor11 = 2131100498;
        public static final int float_textcolor12 = 2131100499;
        public static final int float_textcolor13 = 2131100500;
        public static final int float_transparent_background = 2131100501;

        private color() {
        }
    }
}
