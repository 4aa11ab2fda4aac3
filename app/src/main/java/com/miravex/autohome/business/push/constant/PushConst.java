/*
 * Shared push constants: the client id key, two custom broadcast actions, the codes for showing or
 * not showing a message in the app, and the action prefix that PushStatusReceiver appends to.
 */
package com.miravex.autohome.business.push.constant;

public class PushConst {
    
    /** 个推clientid  */
    public static final String PUSH_CLIENT_ID = "clientid";
    
    /**
     * 通知破角数量自定义广播
     */
    public static final String BROADCAST_COUNTER_ACTION = "com.cublic.autohome.msgcount.action";
    
    /**
     * 广播活动 -- 获取个人中心头像
     */
    public static final String BROADCAST_MYINFO_PIC_ACTION = "com.miravex.autohome.myinfo.pic.action";
    
    /** 不在应用内展示 */
    public static final int CODE_NOT_SHOW_IN_APP = 0;
    
    /** 在应用内展示 */
    public static final int CODE_SHOW_IN_APP = 1;

    
    /**
     * 推送广播Action前缀
     */
    public static final String PUSH_ACTION_PREFIX = "com.calbedor.push.";
}
