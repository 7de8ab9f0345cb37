package com.xm.cmycontrol;

public final class R {

    private R() {}

    public static final class drawable {
        /**
         * 全部清理
         */
        public final static int clear_all = 2131099739;

        private drawable() {}
    }

    public static final class id {
        /**
         * banner广告容器ID
         */
        public final static int banner_container = 2131165247;
        /**
         * 关闭banner广告按钮容器父容器ID
         */
        public final static int fl_close = 2131165289;
        /**
         * 关闭banner广告按钮ID
         */
        public final static int iv_close = 2131165309;
        /**
         * 原生广告容器ID
         */
        public final static int native_ad_container = 2131165523;
        /**
         * banner广告容器RelativeLayout ID
         */
        public final static int rl_banner = 2131165543;

        private id() {}
    }

    public static final class layout {
        /**
         * banner广告布局
         */
        public final static int banner_layout = 2131296289;
        /**
         * 原生广告布局
         */
        public final static int native_ad_layout = 2131296357;

        private layout() {}
    }

    public static final class string {
        /**
         * 应用名称
         */
        public final static int app_name = 2131492914;

        private string() {}
    }

}
