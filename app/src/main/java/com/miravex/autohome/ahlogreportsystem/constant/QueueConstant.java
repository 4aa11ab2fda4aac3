/*
 * Fixed capacities for two queues, holding 2000 and 100 entries.
 */
package com.miravex.autohome.ahlogreportsystem.constant;

public class QueueConstant {

    //高可用队列容量
    public static final int REAL_TIME_QUEUE_LEN = 2000;
    //宽容队列容量
    public static final int INFALLIBLE_QUEUE_LEN = 100;

}
