package com.calbedor.patcher;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 2131755123;

        private string() {
        }
    }

    public static final class drawable {

        public static final int ic_launcher = 2131232182;

        private drawable() {
        }
    }
}
