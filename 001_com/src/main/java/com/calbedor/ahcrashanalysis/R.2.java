package com.calbedor.ahcrashanalysis;

public final class R {
    public static final class layout {
        public static final int activity_main = 0x7f040022;
    }

    public static final class id {
        public static final int anr_btn = 0x7f1000ee;
        public static final int anr_btn2 = 0x7f1000ef;
        public static final int block1_btn = 0x7f1000f1;
        public static final int block2_btn = 0x7f1000f2;
        public static final int java_crash_npe_btn = 0x7f1000eb;
        public static final int java_crash_oom_btn = 0x7f1000ec;
        public static final int java_crash_pthread_btn = 0x7f1000ed;
        public static final int native_crash_btn = 0x7f1000f0;
    }
}
