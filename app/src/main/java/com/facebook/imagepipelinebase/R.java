package com.facebook.imagepipelinebase;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int alpha = 2130968635;
        public static final int font = 2130968810;
        public static final int fontProviderAuthority = 2130968812;
        public static final int fontProviderCerts = 2130968813;
        public static final int fontProviderFetchStrategy = 2130968814;
        public static final int fontProviderFetchTimeout = 2130968815;
        public static final int fontProviderPackage = 2130968816;
        public static final int fontProviderQuery = 2130968817;
        public static final int fontStyle = 2130968818;
        public static final int fontWeight = 2130968819;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131100559;
        public static final int notification_icon_bg_color = 2131100560;
        public static final int ripple_material_light = 2131100585;
        public static final int secondary_text_default_material_light = 2131100616;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131232316;
        public static final int notification_bg = 2131232317;
        public static final int notification_bg_low = 2131232318;
        public static final int notification_bg_low_normal = 2131232319;
        public static final int notification_bg_low_pressed = 2131232320;
        public static final int notification_bg_normal = 2131232321;
        public static final int notification_bg_normal_pressed = 2131232322;
        public static final int notification_icon_background = 2131232323;
        public static final int notification_template_icon_bg = 2131232324;
        public static final int notification_template_icon_low_bg = 2131232325;
        public static final int notification_tile_bg = 2131232326;
        public static final int notify_panel_notification_icon_bg = 2131232329;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165569;
        public static final int compat_button_inset_vertical_material = 2131165570;
        public static final int compat_button_padding_horizontal_material = 2131165571;
        public static final int compat_button_padding_vertical_material = 2131165572;
        public static final int compat_control_corner_material = 2131165573;
        public static final int notification_action_icon_size = 2131165685;
        public static final int notification_action_text_size = 2131165686;
        public static final int notification_big_circle_margin = 2131165687;
        public static final int notification_content_margin_start = 2131165688;
        public static final int notification_large_icon_height = 2131165689;
        public static final int notification_large_icon_width = 2131165690;
        public static final int notification_main_column_padding_top = 2131165691;
        public static final int notification_media_narrow_margin = 2131165692;
        public static final int notification_right_icon_size = 2131165693;
        public static final int notification_right_side_padding_top = 2131165694;
        public static final int notification_small_icon_background_padding = 2131165695;
        public static final int notification_small_icon_size_as_large = 2131165696;
        public static final int notification_subtext_size = 2131165697;
        public static final int notification_top_pad = 2131165698;
        public static final int notification_top_pad_large_text = 2131165699;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131361822;
        public static final int action_divider = 2131361824;
        public static final int action_image = 2131361825;
        public static final int action_text = 2131361831;
        public static final int actions = 2131361833;
        public static final int async = 2131362166;
        public static final int blocking = 2131362200;
        public static final int chronometer = 2131362406;
        public static final int forever = 2131362710;
        public static final int icon = 2131362826;
        public static final int icon_group = 2131362831;
        public static final int info = 2131362891;
        public static final int italic = 2131362908;
        public static final int line1 = 2131363054;
        public static final int line3 = 2131363056;
        public static final int normal = 2131363252;
        public static final int notification_background = 2131363256;
        public static final int notification_main_column = 2131363257;
        public static final int notification_main_column_container = 2131363258;
        public static final int right_icon = 2131363573;
        public static final int right_side = 2131363577;
        public static final int text = 2131363914;
        public static final int text2 = 2131363915;
        public static final int time = 2131363955;
        public static final int title = 2131363968;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131427346;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131493493;
        public static final int notification_action_tombstone = 2131493494;
        public static final int notification_template_custom_big = 2131493495;
        public static final int notification_template_icon_group = 2131493496;
        public static final int notification_template_part_chronometer = 2131493497;
        public static final int notification_template_part_time = 2131493498;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131755653;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131820841;
        public static final int TextAppearance_Compat_Notification_Info = 2131820842;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820843;
        public static final int TextAppearance_Compat_Notification_Time = 2131820844;
        public static final int TextAppearance_Compat_Notification_Title = 2131820845;
        public static final int Widget_Compat_NotificationActionContainer = 2131820978;
        public static final int Widget_Compat_NotificationActionText = 2131820979;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;

        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] ColorStateListItem = {
                16843173, 16843551, 2130968635
        };
        public static final int[] FontFamily = {
                2130968812, 2130968813, 2130968814, 2130968815,
                2130968816, 2130968817
        };
        public static final int[] FontFamilyFont = {
                2130968810, 2130968818, 2130968819
        };
    }
}
