package com.calbedor.danmaku;

public final class R {

    private R() {
    }

    /**
     * 布局列表
     */
    public static final class layout {
        public static final int barrage_item_common = 2131493292;
        public static final int barrage_item_guide = 2131493293;

        public static final int barrage_item_others_reply_others = 2131493294;
        public static final int barrage_item_others_reply_own = 2131493295;
        public static final int barrage_item_own_reply_others = 2131493296;
        public static final int barrage_item_own_send = 2131493297;

        private layout() {
        }
    }

    /**
     * id列表
     */
    public static final class id {
        public static final int barrage_view_holder = 2131362190;
        public static final int item_common_content = 2131362913;
        public static final int item_common_root = 2131362914;
        public static final int item_guide_content = 2131362915;

        public static final int item_others_reply_others_container = 2131362918;
        public static final int item_others_reply_others_prefix = 2131362919;
        public static final int item_others_reply_others_root = 2131362920;
        public static final int item_others_reply_others_suffix = 2131362921;

        public static final int item_others_reply_own_container = 2131362922;
        public static final int item_others_reply_own_prefix = 2131362923;
        public static final int item_others_reply_own_root = 2131362924;
        public static final int item_others_reply_own_suffix = 2131362925;

        public static final int item_own_reply_others_container = 2131362926;
        public static final int item_own_reply_others_prefix = 2131362927;
        public static final int item_own_reply_others_root = 2131362928;
        public static final int item_own_reply_others_suffix = 2131362929;

        public static final int item_own_send_content = 2131362930;
        public static final int item_own_send_root = 2131362931;

        private id() {
        }
    }

    public static final class drawable {
        public static final int barrage_item_bg_roundcorner = 2131231917;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755123;

        private string() {
        }
    }
}
