package com.teltavel.javan.wonder_anim;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int wander_frame_1 = 2131165493;
        public static int wander_frame_10 = 2131165494;
        public static int wander_frame_11 = 2131165495;
        public static int wander_frame_12 = 2131165496;
        public static int wander_frame_13 = 2131165497;
        public static int wander_frame_14 = 2131165498;
        public static int wander_frame_15 = 2131165499;
        public static int wander_frame_16 = 2131165500;
        public static int wander_frame_17 = 2131165501;
        public static int wander_frame_18 = 2131165502;
        public static int wander_frame_19 = 2131165503;
        public static int wander_frame_2 = 2131165504;
        public static int wander_frame_20 = 2131165505;
        public static int wander_frame_3 = 2131165506;
        public static int wander_frame_4 = 2131165507;
        public static int wander_frame_5 = 2131165508;
        public static int wander_frame_6 = 2131165509;
        public static int wander_frame_7 = 2131165510;
        public static int wander_frame_8 = 2131165511;
        public static int wander_frame_9 = 2131165512;

        private drawable() {
        }
    }

    public static final class id {
        public static int handyImageView = 2131230987;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_wonder = 2131427366;

        private layout() {
        }
    }
}
