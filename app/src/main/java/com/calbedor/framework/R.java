package com.calbedor.framework;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int action_settings = 2131755053;
        public static final int app_name = 2131755123;
        public static final int hello_world = 2131755186;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2131492908;
        public static final int mylayout = 2131493491;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131232182;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131165260;
        public static final int activity_vertical_margin = 2131165261;
    }
}
