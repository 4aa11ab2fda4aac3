package com.calbedor.aheventbus;

/**
 * Each subscriber method has a thread mode, which determines in which thread the method is to be called by EventBus.
 * 订阅线程修饰 ：
 *
 *                - POSTING :在发送事件的线程中执行
 *                - MAIN : 在UI主线程中执行
 *                - BACKGROUND :  手动发送事件时在线程中执行，非手动发送事件则将单独使用一个线程执行
 *                - ASYNC :  使用单独的线程执行
 */
public enum ThreadMode
{

    /**
     * The names and declaration order of these constants fix each value's name() and ordinal(), so
     * renaming or reordering changes both.
     */
    POSTING,

    MAIN,

    BACKGROUND,

    ASYNC
}
