package com.android.databinding.library;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130903252, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903250, 2130903258, 2130903259, 2130903260, 2130903508};
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755311;
        public static final int TextAppearance_Compat_Notification_Info = 2131755312;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755314;
        public static final int TextAppearance_Compat_Notification_Time = 2131755317;
        public static final int TextAppearance_Compat_Notification_Title = 2131755319;
        public static final int Widget_Compat_NotificationActionContainer = 2131755486;
        public static final int Widget_Compat_NotificationActionText = 2131755487;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689818;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427395;
        public static final int notification_action_tombstone = 2131427396;
        public static final int notification_template_custom_big = 2131427403;
        public static final int notification_template_icon_group = 2131427404;
        public static final int notification_template_part_chronometer = 2131427408;
        public static final int notification_template_part_time = 2131427409;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296270;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230736;
        public static final int action_divider = 2131230738;
        public static final int action_image = 2131230739;
        public static final int action_text = 2131230745;
        public static final int actions = 2131230746;
        public static final int async = 2131230755;
        public static final int blocking = 2131230761;
        public static final int chronometer = 2131230791;
        public static final int dataBinding = 2131230807;
        public static final int forever = 2131230835;
        public static final int icon = 2131230850;
        public static final int icon_group = 2131230851;
        public static final int info = 2131230859;
        public static final int italic = 2131230862;
        public static final int line1 = 2131230868;
        public static final int line3 = 2131230869;
        public static final int normal = 2131230901;
        public static final int notification_background = 2131230913;
        public static final int notification_main_column = 2131230914;
        public static final int notification_main_column_container = 2131230915;
        public static final int right_icon = 2131230939;
        public static final int right_side = 2131230940;
        public static final int text = 2131231003;
        public static final int text2 = 2131231004;
        public static final int time = 2131231025;
        public static final int title = 2131231026;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165320;
        public static final int notification_bg = 2131165321;
        public static final int notification_bg_low = 2131165322;
        public static final int notification_bg_low_normal = 2131165323;
        public static final int notification_bg_low_pressed = 2131165324;
        public static final int notification_bg_normal = 2131165325;
        public static final int notification_bg_normal_pressed = 2131165326;
        public static final int notification_icon_background = 2131165327;
        public static final int notification_template_icon_bg = 2131165328;
        public static final int notification_template_icon_low_bg = 2131165329;
        public static final int notification_tile_bg = 2131165330;
        public static final int notify_panel_notification_icon_bg = 2131165331;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099739;
        public static final int compat_button_inset_vertical_material = 2131099740;
        public static final int compat_button_padding_horizontal_material = 2131099741;
        public static final int compat_button_padding_vertical_material = 2131099742;
        public static final int compat_control_corner_material = 2131099743;
        public static final int notification_action_icon_size = 2131099884;
        public static final int notification_action_text_size = 2131099885;
        public static final int notification_big_circle_margin = 2131099886;
        public static final int notification_content_margin_start = 2131099887;
        public static final int notification_large_icon_height = 2131099888;
        public static final int notification_large_icon_width = 2131099889;
        public static final int notification_main_column_padding_top = 2131099890;
        public static final int notification_media_narrow_margin = 2131099891;
        public static final int notification_right_icon_size = 2131099892;
        public static final int notification_right_side_padding_top = 2131099893;
        public static final int notification_small_icon_background_padding = 2131099894;
        public static final int notification_small_icon_size_as_large = 2131099895;
        public static final int notification_subtext_size = 2131099896;
        public static final int notification_top_pad = 2131099897;
        public static final int notification_top_pad_large_text = 2131099898;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034228;
        public static final int notification_icon_bg_color = 2131034229;
        public static final int ripple_material_light = 2131034240;
        public static final int secondary_text_default_material_light = 2131034242;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903250;
        public static final int fontProviderAuthority = 2130903252;
        public static final int fontProviderCerts = 2130903253;
        public static final int fontProviderFetchStrategy = 2130903254;
        public static final int fontProviderFetchTimeout = 2130903255;
        public static final int fontProviderPackage = 2130903256;
        public static final int fontProviderQuery = 2130903257;
        public static final int fontStyle = 2130903258;
        public static final int fontWeight = 2130903260;

        private attr() {
        }
    }
}
