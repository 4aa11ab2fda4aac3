package com.facebook.imagepipeline;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int alpha = 0x7f04003b;
    public static final int font = 0x7f0400ea;
    public static final int fontProviderAuthority = 0x7f0400ec;
    public static final int fontProviderCerts = 0x7f0400ed;
    public static final int fontProviderFetchStrategy = 0x7f0400ee;
    public static final int fontProviderFetchTimeout = 0x7f0400ef;
    public static final int fontProviderPackage = 0x7f0400f0;
    public static final int fontProviderQuery = 0x7f0400f1;
    public static final int fontStyle = 0x7f0400f2;
    public static final int fontWeight = 0x7f0400f3;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 0x7f06038f;
    public static final int notification_icon_bg_color = 0x7f060390;
    public static final int ripple_material_light = 0x7f0603a9;
    public static final int secondary_text_default_material_light = 0x7f0603c8;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 0x7f070181;
    public static final int compat_button_inset_vertical_material = 0x7f070182;
    public static final int compat_button_padding_horizontal_material = 0x7f070183;
    public static final int compat_button_padding_vertical_material = 0x7f070184;
    public static final int compat_control_corner_material = 0x7f070185;
    public static final int notification_action_icon_size = 0x7f0701f5;
    public static final int notification_action_text_size = 0x7f0701f6;
    public static final int notification_big_circle_margin = 0x7f0701f7;
    public static final int notification_content_margin_start = 0x7f0701f8;
    public static final int notification_large_icon_height = 0x7f0701f9;
    public static final int notification_large_icon_width = 0x7f0701fa;
    public static final int notification_main_column_padding_top = 0x7f0701fb;
    public static final int notification_media_narrow_margin = 0x7f0701fc;
    public static final int notification_right_icon_size = 0x7f0701fd;
    public static final int notification_right_side_padding_top = 0x7f0701fe;
    public static final int notification_small_icon_background_padding = 0x7f0701ff;
    public static final int notification_small_icon_size_as_large = 0x7f070200;
    public static final int notification_subtext_size = 0x7f070201;
    public static final int notification_top_pad = 0x7f070202;
    public static final int notification_top_pad_large_text = 0x7f070203;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 0x7f08063c;
    public static final int notification_bg = 0x7f08063d;
    public static final int notification_bg_low = 0x7f08063e;
    public static final int notification_bg_low_normal = 0x7f08063f;
    public static final int notification_bg_low_pressed = 0x7f080640;
    public static final int notification_bg_normal = 0x7f080641;
    public static final int notification_bg_normal_pressed = 0x7f080642;
    public static final int notification_icon_background = 0x7f080643;
    public static final int notification_template_icon_bg = 0x7f080644;
    public static final int notification_template_icon_low_bg = 0x7f080645;
    public static final int notification_tile_bg = 0x7f080646;
    public static final int notify_panel_notification_icon_bg = 0x7f080649;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 0x7f0a001e;
    public static final int action_divider = 0x7f0a0020;
    public static final int action_image = 0x7f0a0021;
    public static final int action_text = 0x7f0a0027;
    public static final int actions = 0x7f0a0029;
    public static final int async = 0x7f0a0176;
    public static final int blocking = 0x7f0a0198;
    public static final int chronometer = 0x7f0a0266;
    public static final int forever = 0x7f0a0396;
    public static final int icon = 0x7f0a040a;
    public static final int icon_group = 0x7f0a040f;
    public static final int info = 0x7f0a044b;
    public static final int italic = 0x7f0a045c;
    public static final int line1 = 0x7f0a04ee;
    public static final int line3 = 0x7f0a04f0;
    public static final int normal = 0x7f0a05b4;
    public static final int notification_background = 0x7f0a05b8;
    public static final int notification_main_column = 0x7f0a05b9;
    public static final int notification_main_column_container = 0x7f0a05ba;
    public static final int right_icon = 0x7f0a06f5;
    public static final int right_side = 0x7f0a06f9;
    public static final int text = 0x7f0a084a;
    public static final int text2 = 0x7f0a084b;
    public static final int time = 0x7f0a0873;
    public static final int title = 0x7f0a0880;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 0x7f0b0012;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 0x7f0c0275;
    public static final int notification_action_tombstone = 0x7f0c0276;
    public static final int notification_template_custom_big = 0x7f0c0277;
    public static final int notification_template_icon_group = 0x7f0c0278;
    public static final int notification_template_part_chronometer = 0x7f0c0279;
    public static final int notification_template_part_time = 0x7f0c027a;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 0x7f100285;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 0x7f110129;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f11012a;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f11012b;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f11012c;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f11012d;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f1101b2;
    public static final int Widget_Compat_NotificationActionText = 0x7f1101b3;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ColorStateListItem = { 0x010101a5, 0x0101031f, 0x7f04003b };
    public static final int ColorStateListItem_android_color = 0;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_alpha = 2;
    public static final int[] FontFamily = {
      0x7f0400ec, 0x7f0400ed, 0x7f0400ee, 0x7f0400ef,
      0x7f0400f0, 0x7f0400f1
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = { 0x7f0400ea, 0x7f0400f2, 0x7f0400f3 };
    public static final int FontFamilyFont_font = 0;
    public static final int FontFamilyFont_fontStyle = 1;
    public static final int FontFamilyFont_fontWeight = 2;
  }
}
