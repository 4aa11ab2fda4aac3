/*
 * Numeric codes for internal error reports, plus two helpers that send either text or a stack
 * trace to the reflective log reporter. Both helpers pass TYPE_ERROR as the message type and the
 * caller's type as the error count, and both swallow any failure.
 */
package com.calbedor.ahcrashanalysis;

import android.util.Log;

class AHLogSystemUtil {

    public static class LOG{
        public static final int TYPE_ERROR = 138900;//错误上报的类型字段
        /**
         * Each subtype is TYPE_ERROR plus an offset. For example, getSubErrorType(2) gives 138902.
         */
        public static final int TYPE_CASE_SIZE = getSubErrorType(1);//个性化参数传递的数量超限
        public static final int TYPE_PLUGIN_ERROR = getSubErrorType(2);//插件异常
        public static final int TYPE_STR_SPLIT_ERROR = getSubErrorType(3);//字符串分割异常
        public static final int TYPE_CASE_SIZE_AND_CONTENT = getSubErrorType(4);//个性化参数传递的数量超限并且记录了内容
        public static final int TYPE_CRASH = getSubErrorType(10);//CRASH TYPE

        private static int getSubErrorType(int errorCount){
            return TYPE_ERROR + errorCount;
        }
    }

    public static void reportAHSystemLog(int type, String content){
        try{
            AHCrashInnerLogSystem.getInstance().reportErrorLog(null, null, null, 0, null,null, LOG.TYPE_ERROR,type, content, "");
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public static void reportAHSystemLog(int type, Throwable throwable){
        try{
            // Log.getStackTraceString turns the throwable into full trace text, and returns an
            // empty string for null.
            AHCrashInnerLogSystem.getInstance().reportErrorLog(null, null, null, 0, null,null, LOG.TYPE_ERROR, type, Log.getStackTraceString(throwable), "");
        }catch(Throwable throwable2){
            throwable2.printStackTrace();
        }
    }

}
