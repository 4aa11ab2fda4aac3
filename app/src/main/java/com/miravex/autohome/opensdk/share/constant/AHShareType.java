/*
 * Share destinations with fixed integer codes; value() exposes the code that
 * ShareTranslateActivity compares against the incoming share type extra to pick how it builds the
 * share link.
 */
package com.miravex.autohome.opensdk.share.constant;

/***
 * 汽车之家SDK分享出口的业务类型
 */
public enum AHShareType {

    /**
     * 分享到车友首页会话类型
     */
    CAR_FRIEND_CONVERSATION(1),

    /**
     * 分享到车友动态类型
     */
    CAR_FRIEND_DYNAMIC(2),

    ;

    /**
     * 业务类型
     */
    int type;

    AHShareType(int type) {
        this.type = type;
    }

    public int value() {
        return this.type;
    }
}
