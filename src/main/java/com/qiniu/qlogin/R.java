package com.qiniu.qlogin;

public final class R {
    private R() {}

    public static final class anim {
        public static final int login_demo_bottom_in_anim = 2130771997;
        public static final int login_demo_bottom_out_anim = 2130771998;
        public static final int umcsdk_anim_loading = 2130772009;

        private anim() {}
    }

    public static final class attr {
        public static final int innerPrivacyColor = 2130968889;
        public static final int privacy_color1 = 2130969113;
        public static final int privacy_color2 = 2130969114;
        public static final int privacy_color3 = 2130969115;
        public static final int privacy_color4 = 2130969116;
        public static final int privacy_text1 = 2130969117;
        public static final int privacy_text2 = 2130969118;
        public static final int privacy_text3 = 2130969119;
        public static final int privacy_text4 = 2130969120;
        public static final int privacy_tip = 2130969121;
        public static final int privacy_url1 = 2130969122;
        public static final int privacy_url2 = 2130969123;
        public static final int privacy_url3 = 2130969124;
        public static final int privacy_url4 = 2130969125;

        private attr() {}
    }

    public static final class drawable {
        public static final int qlogin_btn_normal = 2131231119;
        public static final int qlogin_check_box = 2131231120;
        public static final int qlogin_load_dot_white = 2131231121;
        public static final int qlogin_shape_btn_press = 2131231122;
        public static final int qlogin_shape_loading_bg = 2131231123;
        public static final int qlogin_shape_progress_anim = 2131231124;
        public static final int qloign_shape_btn_bg = 2131231125;
        public static final int umcsdk_check_image = 2131231265;
        public static final int umcsdk_load_dot_white = 2131231266;
        public static final int umcsdk_login_btn_bg = 2131231267;
        public static final int umcsdk_mobile_logo = 2131231268;
        public static final int umcsdk_return_bg = 2131231269;
        public static final int umcsdk_fenronia_authbackground = 2131231270;
        public static final int umcsdk_fenronia_btn_normal = 2131231271;
        public static final int umcsdk_fenronia_btn_press = 2131231272;
        public static final int umcsdk_fenronia_loading_bg = 2131231273;
        public static final int umcsdk_fenronia_progress_anim = 2131231274;
        public static final int umcsdk_fenronia_progress_bar_states = 2131231275;
        public static final int umcsdk_uncheck_image = 2131231276;

        private drawable() {}
    }

    public static final class id {
        public static final int progressBar = 2131297372;
        public static final int qn_btn_one_key_login = 2131297376;
        public static final int qn_checkbox_privacy_status = 2131297377;
        public static final int qn_iv_navigationbar_back = 2131297378;
        public static final int qn_ll_privacy = 2131297379;
        public static final int qn_tv_identify_tip = 2131297380;
        public static final int qn_tv_per_code = 2131297381;
        public static final int qn_tv_privacy_text = 2131297382;
        public static final int qn_tv_tittle = 2131297383;
        public static final int qn_view_loading = 2131297384;
        public static final int fenronia_view_authority_finish = 2131297466;
        public static final int fenronia_view_baseweb_webview = 2131297467;
        public static final int fenronia_view_bt_one_key_login = 2131297468;
        public static final int fenronia_view_identify_tv = 2131297469;
        public static final int fenronia_view_loading = 2131297470;
        public static final int fenronia_view_loading_parent = 2131297471;
        public static final int fenronia_view_log_image = 2131297472;
        public static final int fenronia_view_login_boby = 2131297473;
        public static final int fenronia_view_login_layout = 2131297474;
        public static final int fenronia_view_navigationbar_back = 2131297475;
        public static final int fenronia_view_navigationbar_back_root = 2131297476;
        public static final int fenronia_view_navigationbar_include = 2131297477;
        public static final int fenronia_view_navigationbar_title = 2131297478;
        public static final int fenronia_view_onkeylogin_loading = 2131297479;
        public static final int fenronia_view_privace_cancel = 2131297480;
        public static final int fenronia_view_privacy_checkbox = 2131297481;
        public static final int fenronia_view_privacy_checkbox_rootlayout = 2131297482;
        public static final int fenronia_view_privacy_ensure = 2131297483;
        public static final int fenronia_view_privacy_include = 2131297484;
        public static final int fenronia_view_privacy_layout = 2131297485;
        public static final int fenronia_view_privacy_text = 2131297486;
        public static final int fenronia_view_fenronia_navigationbar_root = 2131297487;
        public static final int fenronia_view_fenronia_privacy_rootlayout = 2131297488;
        public static final int fenronia_view_slogan = 2131297489;
        public static final int fenronia_view_tv_per_code = 2131297490;
        public static final int webView = 2131297727;

        private id() {}
    }

    public static final class layout {
        public static final int layout_fenronia_dialog_privacy = 2131493179;
        public static final int layout_fenronia_dialog_privacy_land = 2131493180;
        public static final int layout_fenronia_loading_item = 2131493181;
        public static final int layout_fenronia_login = 2131493182;
        public static final int layout_fenronia_navigationbar_item = 2131493183;
        public static final int layout_fenronia_privacy = 2131493184;
        public static final int layout_fenronia_privacy_item = 2131493185;
        public static final int qlogin_activity_privacy = 2131493226;
        public static final int qlogin_activity_quick_login = 2131493227;

        private layout() {}
    }

    public static final class mipmap {
        public static final int qlogin_check_image = 2131624250;
        public static final int qlogin_ic_logo = 2131624251;
        public static final int qlogin_ic_return_bg = 2131624252;
        public static final int qlogin_ic_return_white = 2131624253;
        public static final int qlogin_uncheck_image = 2131624254;

        private mipmap() {}
    }

    public static final class style {
        public static final int QDialogStyle = 2131886301;
        public static final int Transparent = 2131886474;

        private style() {}
    }

    public static final class styleable {
        public static final int[] PrivacyTextView = {2130968889, 2130969113, 2130969114,
                2130969115, 2130969116, 2130969117, 2130969118, 2130969119,
                2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125};
        public static final int PrivacyTextView_innerPrivacyColor = 0;
        public static final int PrivacyTextView_privacy_color1 = 1;
        public static final int PrivacyTextView_privacy_color2 = 2;
        public static final int PrivacyTextView_privacy_color3 = 3;
        public static final int PrivacyTextView_privacy_color4 = 4;
        public static final int PrivacyTextView_privacy_text1 = 5;
        public static final int PrivacyTextView_privacy_text2 = 6;
        public static final int PrivacyTextView_privacy_text3 = 7;
        public static final int PrivacyTextView_privacy_text4 = 8;
        public static final int PrivacyTextView_privacy_tip = 9;
        public static final int PrivacyTextView_privacy_url1 = 10;
        public static final int PrivacyTextView_privacy_url2 = 11;
        public static final int PrivacyTextView_privacy_url3 = 12;
        public static final int PrivacyTextView_privacy_url4 = 13;

        private styleable() {}
    }
}
