package com.miravex.autohome.statistic;

/**
 * Startup timestamps and durations kept across the process; -1 means not yet recorded.
 */
public class ApplicationOptData {
    /**
     * application attachBaseContext 时间
     */
    public static long applicationAttachBaseContextTime = -1;
    /**
     * application onCreate 结束的时间
     */
    public static long applicationCreateEnd = -1;

    /**
     * application onCreate 时间
     */
    public static long applicationCreateTime = -1;

    public static void logoActivityOnCreate() {
        /**
         * 当前时间与application onCreate时间间隔 - 2秒之后 开屏页才创建，我们认为当前App已经启动完成
         * 那么冷启动App ---> Home 键 app到后台 ---> 点击icon进入。此时走的还是开屏页，因此我们需要把冷start up的时间修改为0
         */
        if (applicationCreateEnd != -1){
            if (System.currentTimeMillis() - applicationCreateEnd > 2 * 1000){
                // 0 marks this launch as warm: the cold report still goes out, with A1 counted as
                // 0.
                applicationCreateTime = 0;
            }
        }
    }
}
