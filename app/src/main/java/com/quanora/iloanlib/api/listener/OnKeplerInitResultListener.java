/*
 * Callback contract for reporting how an initialization ended: onFinish gets one of the codes
 * below, a message and an optional payload. Code 1 is success; the others name the failing stage,
 * grouped as interface data (100), policy, third-party SDK and channel (120s), resources and
 * hybrid setup (130s), and login (140s).
 */
package com.quanora.iloanlib.api.listener;

/**
 * 口令初始化接口回调
 */
public interface OnKeplerInitResultListener {
    int INIT_SUCCESS = 1;// 初始化成功
    int INIT_FAILED_LACKING_API_METHOD = 100;// 接口数据有缺失
    int INIT_FAILED_KEPLER_POLICY_PARAMS_LACKING = 120;// 加载口令策略缺失,判定策略的必填参数缺失
    int INIT_FAILED_THIRD_SDK = 121;// 第三方sdk初始化失败
    int INIT_FAILED_UNKNOWN_CHANNEL = 122;// 未知渠道
    int INIT_FAILED_LOADING_LOCAL_RES = 130;// 加载本地资源失败
    int INIT_FAILED_ONLINE_RES_NOT_EXITS = 131;// 获取在线资源失败
    int INIT_FAILED_NET_EXCEPTION_TO_UPDATE_RES = 132;// 在线更新口令模版出现网络异常
    int INIT_FAILED_COMPRESS_RES = 133;// 在线压缩资源失败
    int INIT_FAILED_INIT_HYBRID_FRAMEWORK = 134;// hybrid初始化失败
    int INIT_FAILED_LOGIN_POLICY_PARAMS_LACKING = 140;// 登录策略缺失
    int INIT_FAILED_LOGIN_POLICY_PARAMS_NOT_SUPPORT = 141;// 不支持的登陆策略
    int INIT_FAILED_NET_EXCEPTION_TO_LOGIN = 142;// 登录中网络异常
    int INIT_FAILED_LOGIN_REQUEST_TIMEOUT = 143;// 登录中网络超时
    int INIT_FAILED_LOGIN_RETURN_FAILED = 144;// 自动登录失败

    void onFinish(int errorCode, String errorMsg, Object data);
}
