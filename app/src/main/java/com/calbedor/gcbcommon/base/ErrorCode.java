/*
 * Holds integer error codes spaced 10000 apart, from RESTART_INIT_ERROR at 10000 up to START_ERROR
 * at 50000.
 */
package com.calbedor.gcbcommon.base;

public class ErrorCode {

    public static final int RESTART_INIT_ERROR = 10000;
    public static final int CANVAS_ERROR = 20000;
    public static final int BUSINESS_ERROR = 30000;
    public static final int RED_PACKET_COUNT_ERROR = 40000;
    public static final int START_ERROR = 50000;
}
