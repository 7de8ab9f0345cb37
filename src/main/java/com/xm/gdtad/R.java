package com.xm.gdtad;

public final class R {

    private R() {
    }

    public static final class anim {
        public final static int slide_right_in = 2130771982;
        public final static int slide_up = 2130771983;

        private anim() {
        }
    }

    public static final class drawable {
        public final static int clear_all = 2131099739;
        public final static int gdt_ic_back = 2131099746;
        public final static int gdt_ic_browse = 2131099747;
        public final static int gdt_ic_download = 2131099748;
        public final static int gdt_ic_enter_fullscreen = 2131099749;
        public final static int gdt_ic_exit_fullscreen = 2131099750;
        public final static int gdt_ic_express_back_to_port = 2131099751;
        public final static int gdt_ic_express_close = 2131099752;
        public final static int gdt_ic_express_enter_fullscreen = 2131099753;
        public final static int gdt_ic_express_pause = 2131099754;
        public final static int gdt_ic_express_play = 2131099755;
        public final static int gdt_ic_express_volume_off = 2131099756;
        public final static int gdt_ic_express_volume_on = 2131099757;
        public final static int gdt_ic_gesture_arrow_down = 2131099758;
        public final static int gdt_ic_gesture_arrow_right = 2131099759;
        public final static int gdt_ic_gesture_hand = 2131099760;
        public final static int gdt_ic_native_back = 2131099761;
        public final static int gdt_ic_native_download = 2131099762;
        public final static int gdt_ic_native_volume_off = 2131099763;
        public final static int gdt_ic_native_volume_on = 2131099764;
        public final static int gdt_ic_pause = 2131099765;
        public final static int gdt_ic_play = 2131099766;
        public final static int gdt_ic_progress_thumb_normal = 2131099767;
        public final static int gdt_ic_replay = 2131099768;
        public final static int gdt_ic_seekbar_background = 2131099769;
        public final static int gdt_ic_seekbar_progress = 2131099770;
        public final static int gdt_ic_volume_off = 2131099771;
        public final static int gdt_ic_volume_on = 2131099772;

        private drawable() {
        }
    }

    public static final class id {
        public final static int banner_container = 2131165247;
        public final static int fl_close = 2131165289;
        public final static int iv_close = 2131165309;
        public final static int native_ad_container = 2131165523;
        public final static int rl_banner = 2131165543;

        private id() {
        }
    }

    public static final class layout {
        public final static int banner_layout = 2131296289;
        public final static int native_ad_layout = 2131296357;

        private layout() {
        }
    }

    public static final class string {
        public final static int app_name = 2131492914;

        private string() {
        }
    }

    public static final class style {
        public final static int DialogAnimationRight = 2131558563;
        public final static int DialogAnimationUp = 2131558564;
        public final static int DialogFullScreen = 2131558565;

        private style() {
        }
    }

    public static final class xml {
        public final static int gdt_file_path = 2131689475;

        private xml() {
        }
    }

}
