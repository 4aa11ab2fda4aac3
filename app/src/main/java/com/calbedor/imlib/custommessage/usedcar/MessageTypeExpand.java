/*
 * Collects the message type names of the used-car messages as string constants, on top of those
 * inherited from ObjectName. Message classes pass these values to MessageTag, so each constant
 * fixes the type name of one message class and should stay unique within the set.
 */
package com.calbedor.imlib.custommessage.usedcar;

import com.calbedor.imlib.message.ObjectName;

public class MessageTypeExpand extends ObjectName {

    //【二手车】用户询问经纪人
    //经纪人跳转商家，展示微信/电话
    public static final String UC_JJ_DEALER_SHOP = "ATC:RobotC2sc2Msg";
    /**
     * Used as the MessageTag value of UCJJDealerPhoneMessage.
     */
    public static final String UC_JJ_DEALER_PHONE = "ATC:RobotC2sc3Msg";
    public static final String UC_JJ_DEALER_WX = "ATC:RobotC2sc4Msg";
    //经纪人请求获取用户信息
    public static final String UC_JJ_ASK_FOR_USER_PHONE = "ATC:RobotC2sc5Msg";
    public static final String UC_JJ_ASK_FOR_USER_WX = "ATC:RobotC2sc6Msg";
    //二手车询价车卡片
    public static final String UC_CAR_CARD = "ATC:CarInfoMsg";

    //【二手车】
    //小程序过来的消息
    //用户请求微信消息
    public static final String UC_USER_RQ_WX = "ATC:C2BAFWMsgOnly";
    public static final String UC_USER_RQ_WX_AUTO_REPLY = "ATC:ReceiveAutoWeChatMsg";
    public static final String UC_USER_RQ_WX_DEALER_REPLY = "ATC:C2BAFWBAgreeMsg";

    /**
     * Used by UCDealerRqWxMessage; the two below tag the agree and refuse replies to it.
     */
    public static final String UC_DEALER_RQ_WX = "ATC:B2CAFWMsg";
    public static final String UC_DEALER_RQ_WX_USER_AGREE = "ATC:B2CAFWCAgreeMsg";
    public static final String UC_DEALER_RQ_WX_USER_NO = "ATC:B2CAFWCRefuseMsg";

    //JJ价值告知消息
    //转人工上报消息
    public static final String UC_JJ_TRANSFER_LABOR_SERVICE="ATC:PrivacyRobotServerInfo";
    //普通的触达JJ的文本消息
    public static final String UC_JJ_TEXT="ATC:RobotC2sc0Msg";
    //一键打招呼消息
    public static final String UC_JJ_SAY_HELLO = "ATC:RobotC2sc1Msg";
    //隐私条款的用户和机器人交互的文本消息
    public static final String UC_JJ_PRIVACY_TEXT="ATC:PrivacyTextMessage";
    //隐私条款(用户和经纪人、订阅号之间交流)
    public static final String UC_PRIVACY_TIP="ATC:PrivacyAgreement";
}
