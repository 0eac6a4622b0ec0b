package com.prinodex.javan.promo;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 2131165379;
        public static int round_rect_shape = 2131165477;
        public static int round_rect_shape_white = 2131165478;
        private drawable() {}
    }

    public static final class id {
        public static int parentRelative = 2131231147;
        public static int parentRelative02 = 2131231148;
        public static int parentRelative3 = 2131231149;
        public static int spindleImageView = 2131231234;
        public static int viewAd_Button = 2131231320;
        public static int viewFlipper = 2131231321;
        private id() {}
    }

    public static final class layout {
        public static int layout_ad_material_dialog = 2131427397;
        public static int layout_wonder_fan = 2131427399;
        private layout() {}
    }
}
