package com.calbedor.ahcrashanalysis;

public final class R {
    private R() {
    }

    public static final class layout {
        public final static int activity_main = 2131492908;
        public final static int activity_main_test = 2131492909;

        private layout() {
        }
    }

    public static final class id {
        public final static int anr_btn = 2131362150;
        public final static int anr_btn2 = 2131362151;
        public final static int block1_btn = 2131362198;
        public final static int block2_btn = 2131362199;
        public final static int java_crash_npe_btn = 2131363006;
        public final static int java_crash_oom_btn = 2131363007;
        public final static int java_crash_pthread_btn = 2131363008;
        public final static int native_crash_btn = 2131363224;
        public final static int tv = 2131364017;

        private id() {
        }
    }
}
