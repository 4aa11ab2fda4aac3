/*
 * Holds the two endpoint URLs used by the push module, one for notification rules and one for
 * local pushes. The class cannot be instantiated.
 */
package com.calbedor.push.constants;

/**
 * 描述：url的常量
 *
 */
public final class URLConstants {
    /**
     * 请求获取通知规则
     */
    public static final String GET_NOTICE_RULE = "https://activity.app.example/ugapi/api/guide/getNoticeRule";

    /**
     * 本地推送接口
     */
    public static final String GET_LOCAL_PUSH = "https://push.app.example/localpush/getLocalPush";

    private URLConstants() {
    }
}
