/*
 * Holds the endpoint addresses for the IM servants as public string constants. Each one is formed
 * by appending a fixed path to the private HOST_MESSAGE. Recall, send and history endpoints come
 * in user, group and periodical variants; RecallMessageServant, for example, picks among the three
 * recall addresses by conversation type.
 */
package com.calbedor.imlib.servant;

/**
 * 接口地址常量
 */
public class UrlConstant {

    /**
     * Every public constant below is built from this host, so changing it moves all endpoints at
     * once. Because each sum is a constant expression, Java inlines the result into the classes
     * that use it, and those classes must be recompiled to see a new value.
     */
    private static final String HOST_MESSAGE = "https://msg.api.chatservice.example";
    // 获取用户 token
    public static final String GET_AUTOHOME_TOKEN = HOST_MESSAGE + "/api/custom/getImToken";

    // 获取游客 token
    public static final String GET_AUTOHOME_TOKEN_TEMPORARY = HOST_MESSAGE + "/api/custom/getImVisitorToken";

    // 根据用户 token 获取融云 token
    public static final String GET_RONGCOULD_TOKEN = HOST_MESSAGE + "/api/custom/getRongcloudToken";

    // 游客根据 token 获取融云 token
    public static final String GET_RONGCOULD_TOKEN_TEMPORARY = HOST_MESSAGE + "/api/custom/getRongcloudVisitorToken";

    // 获取聊天历史记录(个人)
    public static final String GET_HISTORY_USER_MESSAGE = HOST_MESSAGE + "/api/user/tokenGetHistoryMessage";

    // 获取聊天历史记录(群聊)
    public static final String GET_HISTORY_GROUP_MESSAGE = HOST_MESSAGE + "/api/group/tokenGetHistoryMessage";

    // 获取聊天历史记录(公众号)
    public static final String GET_HISTORY_PERIODICAL_MESSAGE = HOST_MESSAGE + "/api/periodical/tokenGetHistoryMessage";

    // 发送消息(个人)
    public static final String SEND_MESSAGE_USER = HOST_MESSAGE + "/api/user/tokenSendMessage";

    // 发送消息(群)
    public static final String SEND_GROUP_MESSAGE = HOST_MESSAGE + "/api/group/tokenSendMessage";

    // 发送消息(公众号)
    public static final String SEND_PERIODICAL_MESSAGE = HOST_MESSAGE + "/api/periodical/tokenSendMessage";

    // 上传图片
    public static final String UPLOAD_IMAGE = HOST_MESSAGE + "/api/sys/tokenUploadImage";

    // 加入聊天室
    public static final String JOIN_CHATROOM = HOST_MESSAGE + "/api/chatroom/tokenJoin";

    // 退出聊天室
    public static final String QUIT_CHATROOM = HOST_MESSAGE + "/api/chatroom/tokenQuit";

    // 发送消息(聊天室)
    public static final String SEND_MESSAGE_CHATROOM = HOST_MESSAGE + "/api/chatroom/tokenSendMessage";

    // 设置接受状态
    public static final String SET_ACCEPT_STATE = HOST_MESSAGE + "/api/conversation/tokenSetAcceptState";

    // 网络开关，截取屏幕
    public static final String IMSWITCH = HOST_MESSAGE + "/api/sys/imswitch";

    // 日志接口
    public static final String LOG_REPORTING = HOST_MESSAGE + "/api/custom/logReporting";

    // 打点接口
    public static final String GLOBAL_REPORTING = HOST_MESSAGE + "/api/custom/globalReporting";

    // 消息撤回(个人)
    public static final String RECALL_USER_MESSAGE = HOST_MESSAGE + "/api/user/tokenRecallMessage";

    // 消息撤回(群)
    public static final String RECALL_GROUP_MESSAGE = HOST_MESSAGE + "/api/group/tokenRecallMessage";

    // 消息撤回(公众号)
    public static final String RECALL_PERIODICAL_MESSAGE = HOST_MESSAGE + "/api/periodical/tokenRecallMessage";
}
