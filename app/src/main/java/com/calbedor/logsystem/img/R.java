package com.calbedor.logsystem.img;

public final class R {
    public static final class string {
        /**
         *  application name
        */
        public static final int app_name = 2131230842;
    }
}
