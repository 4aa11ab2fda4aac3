/*
 * Integer codes passed to GameListener.onError; the surface view reports CANVAS_ERROR,
 * BUSINESS_ERROR and START_ERROR.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

public class ErrorCode {
    /**
     * 错误编码，主要用于统计，区分错误类型
     * */

    //重启游戏失败
    public static final int RESTARTINT_ERROR = 10000;
    //画布获取错误
    public static final int CANVAS_ERROR = 20000;
    //控制层错误
    public static final int BUSINESS_ERROR = 30000;
    //红包口令错误
    public static final int REDCOUNT_ERROR = 40000;
    //启动失败
    public static final int START_ERROR = 50000;
}
