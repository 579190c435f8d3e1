package com.fenvero.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int centerColor = 2130968686;
        public static final int contentColor = 2130968742;
        public static final int contentMarginLeft = 2130968750;
        public static final int contentSize = 2130968757;
        public static final int content_gravity = 2130968758;
        public static final int contents = 2130968759;
        public static final int endColor = 2130968798;
        public static final int image = 2130968883;
        public static final int image_height = 2130968885;
        public static final int image_widget = 2130968886;
        public static final int isShowPress = 2130968900;
        public static final int left_bottom_radius = 2130968991;
        public static final int left_top_radius = 2130968992;
        public static final int miv_border_color = 2130969048;
        public static final int miv_border_overlay = 2130969049;
        public static final int miv_border_width = 2130969050;
        public static final int miv_corner_radius = 2130969051;
        public static final int miv_fill_color = 2130969052;
        public static final int miv_rotate_angle = 2130969053;
        public static final int miv_sides = 2130969054;
        public static final int pressEndColor = 2130969109;
        public static final int pressStartColor = 2130969110;
        public static final int pressTextColor = 2130969111;
        public static final int radius = 2130969131;
        public static final int right_bottom_radius = 2130969140;
        public static final int right_top_radius = 2130969141;
        public static final int round_left_bottom_radius = 2130969145;
        public static final int round_left_top_radius = 2130969146;
        public static final int round_radius = 2130969147;
        public static final int round_right_bottom_radius = 2130969148;
        public static final int round_right_top_radius = 2130969149;
        public static final int startColor = 2130969256;
        public static final int strokeColor = 2130969265;
        public static final int strokeSize = 2130969266;
        public static final int type = 2130969440;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131099686;
        public static final int purple_200 = 2131099804;
        public static final int purple_500 = 2131099805;
        public static final int purple_700 = 2131099806;
        public static final int teal_200 = 2131099839;
        public static final int teal_700 = 2131099840;
        public static final int white = 2131099868;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230985;
        public static final int ic_launcher_foreground = 2131230986;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131624000;
        public static final int ic_launcher_round = 2131624001;
        public static final int icon_defult_pic = 2131624068;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820614;

        private string() {
        }
    }

    public static final class styleable {
        public static final int MultiImageView_miv_border_color = 0;
        public static final int MultiImageView_miv_border_overlay = 1;
        public static final int MultiImageView_miv_border_width = 2;
        public static final int MultiImageView_miv_corner_radius = 3;
        public static final int MultiImageView_miv_fill_color = 4;
        public static final int MultiImageView_miv_rotate_angle = 5;
        public static final int MultiImageView_miv_sides = 6;
        public static final int MultiImageView_type = 7;
        public static final int[] MultiImageView = new int[]{R.attr.miv_border_color, R.attr.miv_border_overlay, R.attr.miv_border_width, R.attr.miv_corner_radius, R.attr.miv_fill_color, R.attr.miv_rotate_angle, R.attr.miv_sides, R.attr.type};
        public static final int RoundCornerImageView_round_left_bottom_radius = 0;
        public static final int RoundCornerImageView_round_left_top_radius = 1;
        public static final int RoundCornerImageView_round_radius = 2;
        public static final int RoundCornerImageView_round_right_bottom_radius = 3;
        public static final int RoundCornerImageView_round_right_top_radius = 4;
        public static final int[] RoundCornerImageView = new int[]{R.attr.round_left_bottom_radius, R.attr.round_left_top_radius, R.attr.round_radius, R.attr.round_right_bottom_radius, R.attr.round_right_top_radius};
        public static final int gradientView_centerColor = 0;
        public static final int gradientView_contentColor = 1;
        public static final int gradientView_contentMarginLeft = 2;
        public static final int gradientView_contentSize = 3;
        public static final int gradientView_content_gravity = 4;
        public static final int gradientView_contents = 5;
        public static final int gradientView_endColor = 6;
        public static final int gradientView_image = 7;

        private styleable() {
        }

        public static final int gradientView_image_height = 8;
        public static final int gradientView_image_widget = 9;
        public static final int gradientView_isShowPress = 10;
        public static final int gradientView_left_bottom_radius = 11;
        public static final int gradientView_left_top_radius = 12;
        public static final int gradientView_pressEndColor = 13;
        public static final int gradientView_pressStartColor = 14;
        public static final int gradientView_pressTextColor = 15;
        public static final int gradientView_radius = 16;
        public static final int gradientView_right_bottom_radius = 17;
        public static final int gradientView_right_top_radius = 18;
        public static final int gradientView_startColor = 19;
        public static final int gradientView_strokeColor = 20;
        public static final int gradientView_strokeSize = 21;
        public static final int[] gradientView = new int[]{R.attr.centerColor, R.attr.contentColor, R.attr.contentMarginLeft, R.attr.contentSize, R.attr.content_gravity, R.attr.contents, R.attr.endColor, R.attr.image, R.attr.image_height, R.attr.image_widget, R.attr.isShowPress, R.attr.left_bottom_radius, R.attr.left_top_radius, R.attr.pressEndColor, R.attr.pressStartColor, R.attr.pressTextColor, R.attr.radius, R.attr.right_bottom_radius, R.attr.right_top_radius, R.attr.startColor, R.attr.strokeColor, R.attr.strokeSize};
    }

}
