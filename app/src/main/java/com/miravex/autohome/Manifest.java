/*
 * Holds custom permission name strings as constants, grouped under the nested class permission so
 * code can refer to them as Manifest.permission.NAME instead of repeating the literals.
 */
package com.miravex.autohome;

public final class Manifest {
    /**
     * Constants only, with no behavior; changing a value changes the permission name that code
     * using the constant checks or declares.
     */
    public static final class permission {
        public static final String EDIT_RESULT = "com.calbedor.plugin.littlevideoshot.EDIT_RESULT";
        public static final String MESSAGE = "com.miravex.autohome.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.miravex.autohome.permission.C2D_MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.miravex.autohome.permission.PROCESS_PUSH_MSG";
        public static final String JPUSH_MESSAGE = "com.miravex.autohome.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.miravex.autohome.permission.MIPUSH_RECEIVE";
        public static final String AH_BROADCAST = "com.calbedor.permissions.broadcast.AH_BROADCAST";
        /**
         * The field name is lowercase, unlike the other constants, so references must use it
         * exactly as written.
         */
        public static final String autohome = "getui.permission.GetuiService.com.cubic.autohome";
        public static final String baidulocation = "android.permission.BAIDU_LOCATION_SERVICE.autohome.baidulocation";
    }
}
