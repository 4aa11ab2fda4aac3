/*
 * String keys naming each message type. MessageTag annotations use them, and Message.obtain copies
 * them into objectName, so changing a value changes what is sent and matched.
 */
package com.calbedor.imlib.message;

/**
 * 消息类型
 */
public class ObjectName {

    public static final String AC_TEXT = "ac_text";//文字

    public static final String AC_IMG = "ac_img";//图片

    public static final String AC_UNKNOWN = "ac_unknown";//未知

    public static final String AC_INFONOTICE = "ac_infonotice";

    public static final String AC_RECALLCOMMAND = "ac_recall";//消息撤回命令

    public static final String AC_RECALLMESSAGE = "ac_recallMessage";//消息撤回提示消息

    public static final String AC_GRPNTF = "ac_grpntf";

    /*voice*/
    public static final String AC_VOICE = "ac_voice";
    /*video*/
    public static final String AC_VIDEO = "ac_video";
}
