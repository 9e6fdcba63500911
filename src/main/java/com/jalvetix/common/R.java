package com.jalvetix.common;

/**
 * Android自动生成相关资源文件.
 * 该文件由Android自动生成.
 * 注意: 不建议修改该文件.
 */
public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 0x7f040017;
        public static final int slide_in_from_top = 0x7f040018;
        public static final int slide_out_to_bottom = 0x7f040019;
        public static final int slide_out_to_top = 0x7f04001a;
    }

    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010139;
        public static final int ptrAnimationStyle = 0x7f010135;
        public static final int ptrDrawable = 0x7f01012f;
        public static final int ptrDrawableBottom = 0x7f01013b;
        public static final int ptrDrawableEnd = 0x7f010131;
        public static final int ptrDrawableStart = 0x7f010130;
        public static final int ptrDrawableTop = 0x7f01013a;
        public static final int ptrHeaderBackground = 0x7f01012a;
        public static final int ptrHeaderSubTextColor = 0x7f01012c;
        public static final int ptrHeaderTextAppearance = 0x7f010133;
        public static final int ptrHeaderTextColor = 0x7f01012b;
        public static final int ptrListViewExtrasEnabled = 0x7f010137;
        public static final int ptrMode = 0x7f01012d;
        public static final int ptrOverScroll = 0x7f010132;
        public static final int ptrRefreshableViewBackground = 0x7f010129;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010138;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010136;
        public static final int ptrShowIndicator = 0x7f01012e;
        public static final int ptrSubHeaderTextAppearance = 0x7f010134;
    }

    public static final class drawable {
        public static final int b001 = 0x7f02006f;
        public static final int b002 = 0x7f020070;
        public static final int b003 = 0x7f020071;
        public static final int b004 = 0x7f020072;
        public static final int b005 = 0x7f020073;
        public static final int b006 = 0x7f020074;
        public static final int b007 = 0x7f020075;
        public static final int b008 = 0x7f020076;
        public static final int b009 = 0x7f020077;
        public static final int b010 = 0x7f020078;
        public static final int b011 = 0x7f020079;
        public static final int b012 = 0x7f02007a;
        public static final int b013 = 0x7f02007b;
        public static final int b014 = 0x7f02007c;
        public static final int b015 = 0x7f02007d;
        public static final int b041 = 0x7f02007e;
        public static final int default_ptr_flip = 0x7f0200bd;
        public static final int default_ptr_rotate = 0x7f0200be;
        public static final int icon_info = 0x7f02011c;
        public static final int indicator_arrow = 0x7f02011e;
        public static final int indicator_bg_bottom = 0x7f02011f;
        public static final int indicator_bg_top = 0x7f020120;
        public static final int infoicon = 0x7f020125;
        public static final int ump_background = 0x7f020237;
        public static final int ump_background_loading = 0x7f020238;
        public static final int ump_background_loading_landscape = 0x7f020239;
        public static final int ump_background_loading_portrait = 0x7f02023a;
        public static final int ump_background_popup = 0x7f02023b;
        public static final int ump_background_textbox = 0x7f02023c;
        public static final int ump_bg_pop = 0x7f02023d;
        public static final int ump_bg_pop1 = 0x7f02023e;
        public static final int ump_bg_textbox = 0x7f02023f;
        public static final int ump_btn_default_normal = 0x7f020240;
        public static final int ump_btn_disable = 0x7f020241;
        public static final int ump_btn_forcus = 0x7f020242;
        public static final int ump_btn_normal = 0x7f020243;
        public static final int ump_footer_bg = 0x7f020244;
        public static final int ump_forward_btn_forcus = 0x7f020245;
        public static final int ump_forward_btn_normal = 0x7f020246;
        public static final int ump_header_back_btn_forcus = 0x7f020247;
        public static final int ump_header_back_btn_normal = 0x7f020248;
        public static final int ump_header_bg = 0x7f020249;
        public static final int ump_header_help_btn_forcus = 0x7f02024a;
        public static final int ump_header_help_btn_normal = 0x7f02024b;
        public static final int ump_help_arrow_off = 0x7f02024c;
        public static final int ump_help_lable_on_bg = 0x7f02024d;
        public static final int ump_icon = 0x7f02024e;
        public static final int ump_icon_back_forcus = 0x7f02024f;
        public static final int ump_icon_back_normal = 0x7f020250;
        public static final int ump_icon_error = 0x7f020251;
        public static final int ump_icon_help_forcus = 0x7f020252;
        public static final int ump_icon_help_normal = 0x7f020253;
        public static final int ump_icon_hlep_11 = 0x7f020254;
        public static final int ump_icon_next = 0x7f020255;
        public static final int ump_icon_pay_failure = 0x7f020256;
        public static final int ump_icon_pay_success = 0x7f020257;
        public static final int ump_icon_right = 0x7f020258;
        public static final int ump_icon_warning = 0x7f020259;
        public static final int ump_icon_wrong = 0x7f02025a;
        public static final int ump_img_help_cvn = 0x7f02025b;
        public static final int ump_input_edti_bg = 0x7f02025c;
        public static final int ump_line = 0x7f02025d;
        public static final int ump_line_1 = 0x7f02025e;
        public static final int ump_line_h = 0x7f02025f;
        public static final int ump_logo_loading_bottom = 0x7f020260;
        public static final int ump_logo_loading_center = 0x7f020261;
        public static final int ump_part_content_bg = 0x7f020262;
        public static final int ump_result_face_error = 0x7f020263;
        public static final int ump_result_face_success = 0x7f020264;
        public static final int ump_tab_all_off = 0x7f020265;
        public static final int ump_tab_all_on = 0x7f020266;
        public static final int ump_tab_center_off = 0x7f020267;
        public static final int ump_tab_center_on = 0x7f020268;
        public static final int ump_tab_left_off = 0x7f020269;
        public static final int ump_tab_left_on = 0x7f02026a;
        public static final int ump_tab_right_off = 0x7f02026b;
        public static final int ump_tab_right_on = 0x7f02026c;
        public static final int ump_titlebar_bottom = 0x7f02026d;
        public static final int ump_titlebar_second = 0x7f02026e;
        public static final int ump_titlebar_top = 0x7f02026f;
        public static final int ump_top001 = 0x7f020270;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 0x7f08008c;
        public static final int header_footer_top_bottom_padding = 0x7f08008d;
        public static final int indicator_corner_radius = 0x7f080098;
        public static final int indicator_internal_padding = 0x7f080099;
        public static final int indicator_right_padding = 0x7f08009a;
    }

    public static final class id {
        public static final int both = 0x7f0e0056;
        public static final int disabled = 0x7f0e0057;
        public static final int fl_inner = 0x7f0e04e6;
        public static final int flip = 0x7f0e005d;
        public static final int gridview = 0x7f0e0009;
        public static final int manualOnly = 0x7f0e0058;
        public static final int pullDownFromTop = 0x7f0e0059;
        public static final int pullFromEnd = 0x7f0e005a;
        public static final int pullFromStart = 0x7f0e005b;
        public static final int pullUpFromBottom = 0x7f0e005c;
        public static final int pull_to_refresh_image = 0x7f0e04e7;
        public static final int pull_to_refresh_progress = 0x7f0e04e8;
        public static final int pull_to_refresh_sub_text = 0x7f0e04ea;
        public static final int pull_to_refresh_text = 0x7f0e04e9;
        public static final int rotate = 0x7f0e005e;
        public static final int scrollview = 0x7f0e000f;
        public static final int webview = 0x7f0e0017;
    }

    public static final class layout {
        public static final int pull_to_refresh_header_horizontal = 0x7f03011d;
        public static final int pull_to_refresh_header_vertical = 0x7f03011e;
    }

    public static final class string {
        public static final int alipay_version_check = 0x7f070051;
        public static final int app_name = 0x7f070053;
        public static final int cancel = 0x7f070068;
        public static final int confirm_install = 0x7f07008d;
        public static final int confirm_install_hint = 0x7f07008e;
        public static final int ensure = 0x7f070096;
        public static final int mx_paying_message = 0x7f070124;
        public static final int mx_payment_tips = 0x7f070125;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070159;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f07015a;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f07015b;
        public static final int pull_to_refresh_pull_label = 0x7f07015c;
        public static final int pull_to_refresh_refreshing_label = 0x7f07015d;
        public static final int pull_to_refresh_release_label = 0x7f07015e;
        public static final int remote_call_failed = 0x7f070166;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f09000c;
        public static final int AppTheme = 0x7f0900a9;
    }

    public static final class styleable {
        public static final int[] PullToRefresh = { 0x7f010129, 0x7f01012a, 0x7f01012b, 0x7f01012c, 0x7f01012d, 0x7f01012e, 0x7f01012f, 0x7f010130, 0x7f010131, 0x7f010132, 0x7f010133, 0x7f010134, 0x7f010135, 0x7f010136, 0x7f010137, 0x7f010138, 0x7f010139, 0x7f01013a, 0x7f01013b };
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
        public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
        public static final int PullToRefresh_ptrDrawable = 0x00000006;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
        public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
        public static final int PullToRefresh_ptrMode = 0x00000004;
        public static final int PullToRefresh_ptrOverScroll = 0x00000009;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;
    }
}
