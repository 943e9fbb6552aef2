package com.synotra.xenon.mainactivity;

public final class R {
    public static final class attr {
        public static final int font = 0x7f01000a;
        public static final int fontProviderAuthority = 0x7f010003;
        public static final int fontProviderCerts = 0x7f010006;
        public static final int fontProviderFetchStrategy = 0x7f010007;
        public static final int fontProviderFetchTimeout = 0x7f010008;
        public static final int fontProviderPackage = 0x7f010004;
        public static final int fontProviderQuery = 0x7f010005;
        public static final int fontStyle = 0x7f010009;
        public static final int fontWeight = 0x7f01000b;
    }

    public static final class styleable {
        public static final int[] FontFamily = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f010009,
            0x7f01000a, 0x7f01000b
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
    }

    public static final class drawable {
        public static final int abc_btn_radio_material = 0x7f020000;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f020001;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f020002;
        public static final int notification_action_background = 0x7f020160;
        public static final int notification_bg = 0x7f020161;
        public static final int notification_bg_low = 0x7f020162;
        public static final int notification_bg_low_normal = 0x7f020163;
        public static final int notification_bg_low_pressed = 0x7f020164;
        public static final int notification_bg_normal = 0x7f020165;
        public static final int notification_bg_normal_pressed = 0x7f020166;
        public static final int notification_icon_background = 0x7f020167;
        public static final int notification_template_icon_bg = 0x7f02016e;
        public static final int notification_template_icon_low_bg = 0x7f02016f;
        public static final int notification_tile_bg = 0x7f020168;
        public static final int notify_panel_notification_icon_bg = 0x7f020169;
    }

    public static final class layout {
        public static final int notification_action = 0x7f0400fd;
        public static final int notification_action_tombstone = 0x7f0400fe;
        public static final int notification_template_custom_big = 0x7f040105;
        public static final int notification_template_icon_group = 0x7f040106;
        public static final int notification_template_part_chronometer = 0x7f04010a;
        public static final int notification_template_part_time = 0x7f04010b;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0b0000;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0f0000;
        public static final int status_bar_notification_info_maxnum = 0x7f0f0018;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f090018;
        public static final int compat_button_inset_vertical_material = 0x7f090019;
        public static final int compat_button_padding_horizontal_material = 0x7f09001a;
        public static final int compat_button_padding_vertical_material = 0x7f09001b;
        public static final int compat_control_corner_material = 0x7f09001c;
        public static final int notification_action_icon_size = 0x7f090084;
        public static final int notification_action_text_size = 0x7f090085;
        public static final int notification_big_circle_margin = 0x7f090086;
        public static final int notification_content_margin_start = 0x7f090002;
        public static final int notification_large_icon_height = 0x7f090087;
        public static final int notification_large_icon_width = 0x7f090088;
        public static final int notification_main_column_padding_top = 0x7f090003;
        public static final int notification_media_narrow_margin = 0x7f090004;
        public static final int notification_right_icon_size = 0x7f090089;
        public static final int notification_right_side_padding_top = 0x7f090001;
        public static final int notification_small_icon_background_padding = 0x7f09008a;
        public static final int notification_small_icon_size_as_large = 0x7f09008b;
        public static final int notification_subtext_size = 0x7f09008c;
        public static final int notification_top_pad = 0x7f09008d;
        public static final int notification_top_pad_large_text = 0x7f09008e;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0c0000;
        public static final int notification_icon_bg_color = 0x7f0c004a;
        public static final int primary_text_default_material_dark = 0x7f0c004c;
        public static final int ripple_material_light = 0x7f0c004d;
        public static final int secondary_text_default_material_dark = 0x7f0c004e;
        public static final int secondary_text_default_material_light = 0x7f0c004f;
    }

    public static final class id {
        public static final int action_container = 0x7f0e0149;
        public static final int action_divider = 0x7f0e0150;
        public static final int action_image = 0x7f0e014a;
        public static final int action_text = 0x7f0e014b;
        public static final int actions = 0x7f0e015a;
        public static final int async = 0x7f0e00ac;
        public static final int blocking = 0x7f0e00ad;
        public static final int bottom = 0x7f0e00bf;
        public static final int chronometer = 0x7f0e0155;
        public static final int forever = 0x7f0e00ae;
        public static final int icon = 0x7f0e0157;
        public static final int icon_group = 0x7f0e015b;
        public static final int info = 0x7f0e0156;
        public static final int italic = 0x7f0e00af;
        public static final int line1 = 0x7f0e00a6;
        public static final int line3 = 0x7f0e00a7;
        public static final int none = 0x7f0e00b3;
        public static final int normal = 0x7f0e00b0;
        public static final int notification_background = 0x7f0e0158;
        public static final int notification_main_column = 0x7f0e0152;
        public static final int notification_main_column_container = 0x7f0e0151;
        public static final int right_icon = 0x7f0e0159;
        public static final int right_side = 0x7f0e0153;
        public static final int tag_transition_group = 0x7f0e00a8;
        public static final int text = 0x7f0e00a9;
        public static final int text2 = 0x7f0e00aa;
        public static final int time = 0x7f0e0154;
        public static final int title = 0x7f0e00ab;
        public static final int top = 0x7f0e00c1;
    }

    public static final class string {
        public static final int action_settings = 0x7f0801db;
        public static final int app_name = 0x7f0801dc;
        public static final int status_bar_notification_info_overflow = 0x7f08002a;
        public static final int tf_android_storage_permission_description = 0x7f0801dd;
        public static final int tf_android_storage_permission_description_retry = 0x7f0801de;
        public static final int tf_exit = 0x7f0801df;
        public static final int tf_ok = 0x7f0801e0;
        public static final int tf_retry = 0x7f0801e1;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0a0005;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0006;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a001d;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0009;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0a000b;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0a000d;
        public static final int Widget_Compat_NotificationActionText = 0x7f0a000e;
    }

    public static final class anim {}

}
