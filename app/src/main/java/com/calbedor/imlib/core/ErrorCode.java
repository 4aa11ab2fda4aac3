/*
 * Defines the library's error codes as shared ErrorCode constants, each a number with a Chinese
 * default message, and maps numeric codes from two sources onto them. getErrorCode handles one
 * table of codes and getErrorCodeForRC another. A code found in either table yields a shared
 * constant. Any other code yields a new ErrorCode that carries the caller's code and message
 * unchanged. The 670000 range holds general failures and the 671000 range holds connection
 * failures.
 */
package com.calbedor.imlib.core;

/**
 * CSE消息错误码类，对于错误提示信息，可以根据错误码自行自定义
 */
public class ErrorCode {
    /**
     * General errors count up from 670000, and every code in this class is distinct, so the code
     * alone identifies a constant.
     */
    public final static ErrorCode UNKNOWN_ERROR                 = new ErrorCode(670000, "未知错误");  //未知错误
    public final static ErrorCode UNCONNECTED                   = new ErrorCode(670001, "当前未连接服务器");  //当前未连接服务器
    public final static ErrorCode NETWORK_UNAVAILABLE        	= new ErrorCode(670002, "无网络连接");  //无网络连接
    public final static ErrorCode DATABASE_NO_OPEN_ERROR        = new ErrorCode(670003, "数据库未打开");  //数据库未打开
    public final static ErrorCode CONNECT_CLOSED                = new ErrorCode(670004, "连接已关闭");  //连接已关闭
    public final static ErrorCode GET_TOKEN_ERROR              	= new ErrorCode(670005, "获取token错误");  //获取token错误
    public final static ErrorCode MESSAGE_NULL_ERROR          	    = new ErrorCode(670007, "message为空");  //message为空
    public final static ErrorCode MESSAGE_TARGETID_ERROR        = new ErrorCode(670008, "targetid错误");  //targetid错误
    public final static ErrorCode MESSAGE_CONTENT_ERROR        	= new ErrorCode(670009, "content错误");  // content错误
    public final static ErrorCode MESSAGE_OBJECTNAME_ERROR      = new ErrorCode(670010, "objectname错误");  //objectname错误
    public final static ErrorCode MESSAGE_LOCALPATH_ERROR       = new ErrorCode(670011, "发送图片时，没本地路径");  // localPath为空
    public final static ErrorCode MESSAGE_CONTENT_LENTH_ERROR   = new ErrorCode(670012, "content内容过长");  // content内容过长
    public final static ErrorCode MESSAGE_SAVE_ERROR            = new ErrorCode(670013, "插入数据库错误");  //数据库存储失败
    public final static ErrorCode IMAGE_COMPRESS_ERROR          = new ErrorCode(670014, "图片压缩错误");  //图片压缩错误
    public final static ErrorCode MESSGAE_NO_USERID_ERROR       = new ErrorCode(670015, "消息没有userid");  //消息没有userid

    /**
     * 非法参数
     */
    public final static ErrorCode MISSING_PARAMETERS             = new ErrorCode(670016, "缺少参数");  //缺少参数
    public final static ErrorCode PARAMETER_ERROR             	= new ErrorCode(670017, "参数错误");  //参数错误

    /**
     * 非群组成员
     */
    public final static ErrorCode NOT_IN_GROUP                = new ErrorCode(670018, "非群组成员");  //非群组成员
    public final static ErrorCode SERVER_ERROR                  = new ErrorCode(670019, "服务器错误");  //服务器错误
    public final static ErrorCode FORBIDDEN_ERROR               = new ErrorCode(670020, "您因违规已被禁言");  //您因违规已被禁言
    public final static ErrorCode MESSGAE_NO_MESSAGEID          = new ErrorCode(670021, "消息没有messageid");  //消息没有messageid
    public final static ErrorCode CONNECT_CHANNEL_UNKNOWN       = new ErrorCode(670022, "连接通道没有确定");  // 连接通道没有确定
    public final static ErrorCode CONVERSATION_TYPE_NOSUPPORT   = new ErrorCode(670023, "会话类型不支持");  // 会话类型不支持
    public final static ErrorCode SERVICE_URLTIMEOUT            = new ErrorCode(670024, "接口请求超时");  // 接口请求超时

    /**
     * 连接时的错误
     */
    public final static ErrorCode CONNECT_UNKNOWN_ERROR         = new ErrorCode(671000, "连接时的未知错误");  // 连接时的未知错误
    public final static ErrorCode CONNECT_PARAMETER_ERROR		= new ErrorCode(671001, "连接时的参数错误");  // 连接时的参数错误
    public final static ErrorCode CONNECT_TOKEN_EXPIRATION      = new ErrorCode(671002, "连接时的token已过期");  // 连接时的token已过期
    public final static ErrorCode CONNECT_ACCOUNT_NOT_EXIST     = new ErrorCode(671003, "连接时的账号不存在");  // 连接时的账号不存在
    public final static ErrorCode CONNECT_ACCOUNT_FORBID        = new ErrorCode(671004, "连接时的账号被封禁");  // 连接时的账号被封禁
    public final static ErrorCode CONNECT_RESULT_PARSE_ERROR    = new ErrorCode(671005, "连接结果解析错误");  // 连接结果解析错误
    public final static ErrorCode CONNECT_TOKEN_ERROR           = new ErrorCode(671006, "连接时的token错误");  // 连接时的token错误
    public final static ErrorCode CONNECT_FREQUENCY_ERROR       = new ErrorCode(671007, "重复连接（连接过于频繁错误）");  // 重复连接（连接过于频繁错误）

    /**
     * Both fields are mutable, and the constants and mapping methods hand out the same instances,
     * so setting either field on a constant changes it for all later lookups.
     */
    private int code;
    private String message;

    public ErrorCode(int errorCode, String errorMessage) {
        this.code = errorCode;
        this.message = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Four codes map to shared constants and the given message is then ignored: 101 to
     * MISSING_PARAMETERS, 102 to PARAMETER_ERROR, 1001 to NOT_IN_GROUP and 1004 to SERVER_ERROR.
     * Every other code, 2100 included, gets a new instance. For example, getErrorCode(2100, "x")
     * returns code 2100 with message "x", and a null message stays null.
     */
    public static ErrorCode getErrorCode(int code, String message){
        if(code == 101)
            return ErrorCode.MISSING_PARAMETERS;
        else if(code == 102)
            return ErrorCode.PARAMETER_ERROR;
        else if(code == 1001)
            return ErrorCode.NOT_IN_GROUP;
        else if(code == 1004)
            return ErrorCode.SERVER_ERROR;
        else if(code == 2100) {     // 重复连接
            return new ErrorCode(code, message);
        }
        else
            return new ErrorCode(code, message);
    }

    /**
     * 接口返回的错误
     */
    public static ErrorCode getErrorCodeForRC(int errorCode, String errorMag){
        // Five codes map to shared constants and errorMag is discarded for them: 22406 to
        // NOT_IN_GROUP, 22408 to FORBIDDEN_ERROR, 30015 to CONNECT_FREQUENCY_ERROR, and both 31004
        // and 31009 to CONNECT_TOKEN_ERROR. Any other code, such as 12345, comes back as new
        // ErrorCode(12345, errorMag).
        if(errorCode == 22406)
            return ErrorCode.NOT_IN_GROUP;
        else if(errorCode == 22408)
            return ErrorCode.FORBIDDEN_ERROR;
        else if(errorCode == 31004)
            return ErrorCode.CONNECT_TOKEN_ERROR;
        else if(errorCode == 31009)
            return ErrorCode.CONNECT_TOKEN_ERROR;
        else if(errorCode == 30015) {
            return ErrorCode.CONNECT_FREQUENCY_ERROR; // 重复连接
        }
        else
            return new ErrorCode(errorCode, errorMag);
    }
}
