package com.veldedor;

public final class R {
    public static final class color {
        public static final int Aquamarine_Dark = 0x7f0c0000;
        public static final int Aquamarine_Primary = 0x7f0c0003;
        public static final int Aquamarine_Light = 0x7f0c0002;
        public static final int Aquamarine_Darker = 0x7f0c0001;
        public static final int Aquamarine_Translucence = 0x7f0c0004;
        public static final int Aquamarine_Transparent = 0x7f0c0005;
        public static final int ClassicBlue_Dark = 0x7f0c0006;
        public static final int ClassicBlue_Primary = 0x7f0c0009;
        public static final int ClassicBlue_Light = 0x7f0c0008;
        public static final int ClassicBlue_Darker = 0x7f0c0007;
        public static final int ClassicBlue_Translucence = 0x7f0c000a;
        public static final int ClassicBlue_Transparent = 0x7f0c000b;
        public static final int Custard_Dark = 0x7f0c000c;
        public static final int Custard_Primary = 0x7f0c000f;
        public static final int Custard_Light = 0x7f0c000e;
        public static final int Custard_Darker = 0x7f0c000d;
        public static final int Custard_Translucence = 0x7f0c0010;
        public static final int Custard_Transparent = 0x7f0c0011;
        public static final int Dark_Dark = 0x7f0c0012;
        public static final int Dark_Primary = 0x7f0c0015;
        public static final int Dark_Light = 0x7f0c0014;
        public static final int Dark_Darker = 0x7f0c0013;
        public static final int Dark_Translucence = 0x7f0c0016;
        public static final int Dark_Transparent = 0x7f0c0017;
        public static final int DuskBlue_Dark = 0x7f0c0018;
        public static final int DuskBlue_Primary = 0x7f0c001b;
        public static final int DuskBlue_Light = 0x7f0c001a;
        public static final int DuskBlue_Darker = 0x7f0c0019;
        public static final int DuskBlue_Translucence = 0x7f0c001c;
        public static final int DuskBlue_Transparent = 0x7f0c001d;
        public static final int GlacierGray_Dark = 0x7f0c001e;
        public static final int GlacierGray_Primary = 0x7f0c0021;
        public static final int GlacierGray_Light = 0x7f0c0020;
        public static final int GlacierGray_Darker = 0x7f0c001f;
        public static final int GlacierGray_Translucence = 0x7f0c0022;
        public static final int GlacierGray_Transparent = 0x7f0c0023;
        public static final int LavenderHerb_Dark = 0x7f0c0024;
        public static final int LavenderHerb_Primary = 0x7f0c0027;
        public static final int LavenderHerb_Light = 0x7f0c0026;
        public static final int LavenderHerb_Darker = 0x7f0c0025;
        public static final int LavenderHerb_Translucence = 0x7f0c0028;
        public static final int LavenderHerb_Transparent = 0x7f0c0029;
        public static final int LuciteGreen_Dark = 0x7f0c002a;
        public static final int LuciteGreen_Primary = 0x7f0c002d;
        public static final int LuciteGreen_Light = 0x7f0c002c;
        public static final int LuciteGreen_Darker = 0x7f0c002b;
        public static final int LuciteGreen_Translucence = 0x7f0c002e;
        public static final int LuciteGreen_Transparent = 0x7f0c002f;
        public static final int Marsala_Dark = 0x7f0c0030;
        public static final int Marsala_Primary = 0x7f0c0033;
        public static final int Marsala_Light = 0x7f0c0032;
        public static final int Marsala_Darker = 0x7f0c0031;
        public static final int Marsala_Translucence = 0x7f0c0034;
        public static final int Marsala_Transparent = 0x7f0c0035;
        public static final int Sandstone_Dark = 0x7f0c0036;
        public static final int Sandstone_Primary = 0x7f0c0039;
        public static final int Sandstone_Light = 0x7f0c0038;
        public static final int Sandstone_Darker = 0x7f0c0037;
        public static final int Sandstone_Translucence = 0x7f0c003a;
        public static final int Sandstone_Transparent = 0x7f0c003b;
        public static final int ScubaBlue_Dark = 0x7f0c003c;
        public static final int ScubaBlue_Primary = 0x7f0c003f;
        public static final int ScubaBlue_Light = 0x7f0c003e;
        public static final int ScubaBlue_Darker = 0x7f0c003d;
        public static final int ScubaBlue_Translucence = 0x7f0c0040;
        public static final int ScubaBlue_Transparent = 0x7f0c0041;
        public static final int StrawberryIce_Dark = 0x7f0c0042;
        public static final int StrawberryIce_Primary = 0x7f0c0045;
        public static final int StrawberryIce_Light = 0x7f0c0044;
        public static final int StrawberryIce_Darker = 0x7f0c0043;
        public static final int StrawberryIce_Translucence = 0x7f0c0046;
        public static final int StrawberryIce_Transparent = 0x7f0c0047;
        public static final int Tangerine_Dark = 0x7f0c0048;
        public static final int Tangerine_Primary = 0x7f0c004b;
        public static final int Tangerine_Light = 0x7f0c004a;
        public static final int Tangerine_Darker = 0x7f0c0049;
        public static final int Tangerine_Translucence = 0x7f0c004c;
        public static final int Tangerine_Transparent = 0x7f0c004d;
        public static final int Titanium_Dark = 0x7f0c004e;
        public static final int Titanium_Primary = 0x7f0c0051;
        public static final int Titanium_Light = 0x7f0c0050;
        public static final int Titanium_Darker = 0x7f0c004f;
        public static final int Titanium_Translucence = 0x7f0c0052;
        public static final int Titanium_Transparent = 0x7f0c0053;
        public static final int ToastedAlmond_Dark = 0x7f0c0054;
        public static final int ToastedAlmond_Primary = 0x7f0c0057;
        public static final int ToastedAlmond_Light = 0x7f0c0056;
        public static final int ToastedAlmond_Darker = 0x7f0c0055;
        public static final int ToastedAlmond_Translucence = 0x7f0c0058;
        public static final int ToastedAlmond_Transparent = 0x7f0c0059;
        public static final int Treetop_Dark = 0x7f0c005a;
        public static final int Treetop_Primary = 0x7f0c005d;
        public static final int Treetop_Light = 0x7f0c005c;
        public static final int Treetop_Darker = 0x7f0c005b;
        public static final int Treetop_Translucence = 0x7f0c005e;
        public static final int Treetop_Transparent = 0x7f0c005f;
        public static final int Woodbine_Dark = 0x7f0c0060;
        public static final int Woodbine_Primary = 0x7f0c0063;
        public static final int Woodbine_Light = 0x7f0c0062;
        public static final int Woodbine_Darker = 0x7f0c0061;
        public static final int Woodbine_Translucence = 0x7f0c0064;
        public static final int Woodbine_Transparent = 0x7f0c0065;
    }

    public static final class id {
        public static final int none = 0x7f0d000b;

        public static final int move = 0x7f0d001b;

        public static final int press = 0x7f0d001c;

        public static final int ripple = 0x7f0d001d;

        public static final int darker = 0x7f0d001e;

        public static final int main = 0x7f0d001f;

        public static final int ease = 0x7f0d001a;

        public static final int light = 0x7f0d000a;

        public static final int dark = 0x7f0d0009;

        public static final int rect = 0x7f0d002a;

        public static final int circle = 0x7f0d0029;
    }

    public static final class styleable {
        public static final int[] GeniusButton = {
                0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
                0x7f010006, 0x7f010007, 0x7f010037, 0x7f010038,
                0x7f010039, 0x7f01003a
        };

        public static final int GeniusButton_g_touchEffect = 6;

        public static final int GeniusButton_g_touchEffectColor = 7;

        public static final int GeniusButton_g_blockButtonEffectHeight = 8;

        public static final int GeniusButton_g_delayClick = 9;

        public static final int GeniusButton_g_theme = 5;

        public static final int GeniusButton_g_textAppearance = 4;

        public static final int GeniusButton_g_fontWeight = 3;

        public static final int GeniusButton_g_fontFamily = 2;

        public static final int GeniusButton_g_fontExtension = 1;

        public static final int GeniusButton_g_cornerRadius = 0;

        public static final int[] GeniusCheckBox = {
                0x7f010007, 0x7f01003b, 0x7f01003c, 0x7f01003d,
                0x7f01003e
        };

        public static final int GeniusCheckBox_g_checked = 3;

        public static final int GeniusCheckBox_g_enabled = 4;

        public static final int GeniusCheckBox_g_circleRadius = 2;

        public static final int GeniusCheckBox_g_ringWidth = 1;

        public static final int GeniusCheckBox_g_theme = 0;

        public static final int[] GeniusTextView = {
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
                0x7f010005, 0x7f010007, 0x7f01003f, 0x7f010040,
                0x7f010041
        };

        public static final int GeniusTextView_g_textColor = 6;

        public static final int GeniusTextView_g_theme = 5;

        public static final int GeniusTextView_g_fontWeight = 4;

        public static final int GeniusTextView_g_fontFamily = 3;

        public static final int GeniusTextView_g_fontExtension = 2;

        public static final int GeniusTextView_g_cornerRadius = 1;

        public static final int GeniusTextView_g_backgroundColor = 7;

        public static final int GeniusTextView_g_customBackgroundColor = 8;

        public static final int GeniusTextView_g_borderWidth = 0;

        public static final int[] ProgressWheel = {
                0x7f01004c, 0x7f01004d, 0x7f01004e,
                0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
                0x7f010053, 0x7f010054, 0x7f010055
        };

        public static final int ProgressWheel_progressIndeterminate = 0;

        public static final int ProgressWheel_rimWidth = 3;

        public static final int ProgressWheel_spinSpeed = 4;

        public static final int ProgressWheel_barSpinCycleTime = 5;

        public static final int ProgressWheel_circleRadius = 6;

        public static final int ProgressWheel_fillRadius = 7;

        public static final int ProgressWheel_barWidth = 8;

        public static final int ProgressWheel_linearProgress = 9;

        public static final int ProgressWheel_barColor = 1;

        public static final int ProgressWheel_rimColor = 2;

        public static final int[] PtrClassicHeader = {
                0x7f010056
        };

        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

        public static final int[] PtrFrameLayout = {
                0x7f010057, 0x7f010058, 0x7f010059,
                0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
                0x7f01005e
        };

        public static final int PtrFrameLayout_ptr_header = 0;

        public static final int PtrFrameLayout_ptr_content = 1;

        public static final int PtrFrameLayout_ptr_duration_to_close = 4;

        public static final int PtrFrameLayout_ptr_resistance = 2;

        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;

        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;

        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;

        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;

        public static final int[] SelectableRoundedImageView = {
                0x101011d,
                0x7f01006c,
                0x7f01006d,
                0x7f01006e,
                0x7f01006f,
                0x7f010070,
                0x7f010071,
                0x7f010072
        };

        public static final int SelectableRoundedImageView_android_scaleType = 0;

        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;

        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;

        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;

        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;

        public static final int SelectableRoundedImageView_sriv_border_width = 5;

        public static final int SelectableRoundedImageView_sriv_border_color = 6;

        public static final int SelectableRoundedImageView_sriv_oval = 7;

        public static final int[] slideswitch = {
                0x7f0100fa, 0x7f0100fb,
                0x7f0100fc
        };

        public static final int slideswitch_themeColor = 0;

        public static final int slideswitch_isOpen = 1;

        public static final int slideswitch_shape = 2;
    }

    public static final class array {
        public static final int Aquamarine = 0x7f0b0000;

        public static final int ClassicBlue = 0x7f0b0001;

        public static final int Custard = 0x7f0b0002;

        public static final int Dark = 0x7f0b0003;

        public static final int DuskBlue = 0x7f0b0004;

        public static final int GlacierGray = 0x7f0b0005;

        public static final int LavenderHerb = 0x7f0b0006;

        public static final int LuciteGreen = 0x7f0b0007;

        public static final int Marsala = 0x7f0b0008;

        public static final int Sandstone = 0x7f0b0009;

        public static final int ScubaBlue = 0x7f0b000a;

        public static final int StrawberryIce = 0x7f0b000b;

        public static final int Tangerine = 0x7f0b000c;

        public static final int Titanium = 0x7f0b000d;

        public static final int ToastedAlmond = 0x7f0b000e;

        public static final int Treetop = 0x7f0b000f;

        public static final int Woodbine = 0x7f0b0010;
    }

    public static final class attr {
        public static final int g_borderWidth = 0x7f010001;

        public static final int g_cornerRadius = 0x7f010002;

        public static final int g_fontExtension = 0x7f010003;

        public static final int g_fontFamily = 0x7f010004;

        public static final int g_fontWeight = 0x7f010005;

        public static final int g_textAppearance = 0x7f010006;

        public static final int g_theme = 0x7f010007;

        public static final int g_touchEffect = 0x7f010037;

        public static final int g_touchEffectColor = 0x7f010038;

        public static final int g_blockButtonEffectHeight = 0x7f010039;

        public static final int g_delayClick = 0x7f01003a;

        public static final int g_ringWidth = 0x7f01003b;

        public static final int g_circleRadius = 0x7f01003c;

        public static final int g_checked = 0x7f01003d;

        public static final int g_enabled = 0x7f01003e;

        public static final int g_textColor = 0x7f01003f;

        public static final int g_backgroundColor = 0x7f010040;

        public static final int g_customBackgroundColor = 0x7f010041;

        public static final int progressIndeterminate = 0x7f01004c;

        public static final int barColor = 0x7f01004d;

        public static final int rimColor = 0x7f01004e;

        public static final int rimWidth = 0x7f01004f;

        public static final int spinSpeed = 0x7f010050;

        public static final int barSpinCycleTime = 0x7f010051;

        public static final int circleRadius = 0x7f010052;

        public static final int fillRadius = 0x7f010053;

        public static final int barWidth = 0x7f010054;

        public static final int linearProgress = 0x7f010055;

        public static final int ptr_rotate_ani_time = 0x7f010056;

        public static final int ptr_header = 0x7f010057;

        public static final int ptr_content = 0x7f010058;

        public static final int ptr_resistance = 0x7f010059;

        public static final int ptr_ratio_of_header_height_to_refresh = 0x7f01005a;

        public static final int ptr_duration_to_close = 0x7f01005b;

        public static final int ptr_duration_to_close_header = 0x7f01005c;

        public static final int ptr_pull_to_fresh = 0x7f01005d;

        public static final int ptr_keep_header_when_refresh = 0x7f01005e;

        public static final int sriv_left_top_corner_radius = 0x7f01006c;

        public static final int sriv_right_top_corner_radius = 0x7f01006d;

        public static final int sriv_left_bottom_corner_radius = 0x7f01006e;

        public static final int sriv_right_bottom_corner_radius = 0x7f01006f;

        public static final int sriv_border_width = 0x7f010070;

        public static final int sriv_border_color = 0x7f010071;

        public static final int sriv_oval = 0x7f010072;

        public static final int themeColor = 0x7f0100fa;

        public static final int isOpen = 0x7f0100fb;

        public static final int shape = 0x7f0100fc;
    }
}
