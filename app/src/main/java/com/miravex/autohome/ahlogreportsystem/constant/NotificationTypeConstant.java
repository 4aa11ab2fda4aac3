/*
 * Integer notification types for queue and database work, each offset from one private base.
 */
package com.miravex.autohome.ahlogreportsystem.constant;

/**
 * @description 队列进程通讯常量
 */

@SuppressWarnings("WeakerAccess")
public class NotificationTypeConstant {

    private static final int QUEUE_NOTIFICATION_BASE  = 224;

    /**
     * Base 224 gives 225 here and 229 for the retry type.
     */
    public static final int INFALLIBLE_QUEUE_ADD_DATA_TYPE = QUEUE_NOTIFICATION_BASE+1;
    public static final int ERRORRETRY_QUEUE_ADD_DATA_TYPE = QUEUE_NOTIFICATION_BASE+5;

    /**
     * These take 226, 227 and 228, so all five types stay distinct.
     */
    public static final int SQL_DELET_DATA_TYPE            = QUEUE_NOTIFICATION_BASE+2;
    public static final int SQL_UPDATE_STATUS_TYPE         = QUEUE_NOTIFICATION_BASE+3;
    public static final int USR_INSERT_DB_TYPE             = QUEUE_NOTIFICATION_BASE+4;

}
