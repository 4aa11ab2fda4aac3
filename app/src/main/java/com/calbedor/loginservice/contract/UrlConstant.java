/*
 * Builds the login service's endpoint URLs as public static strings fixed at class initialization.
 * Most are made by joining one of two base domains with a path through the two private helpers.
 * CHECK_AUTH_URL and LOGIN_FOR_OPERATER are written as full literals, so changing a base constant
 * does not move them. The /Dubious paths are the 140-error-page variants of the same-named
 * /UserApi paths.
 */
package com.calbedor.loginservice.contract;

public class UrlConstant {
    private static final String OTHER_DOMAINNAME = "https://user-service.example/api";
    private static final String MOBILE_DOMAINNAME = "https://client-gateway.example";

    /**
     * 其它请求地址
     */
    private static String getOtherRequestUrl(String path) {
        return (OTHER_DOMAINNAME.trim().concat(path)).trim();
    }

    /**
     * 用户注册相关请求地址
     */
    private static String getUseregCommRequestUrl(String path) {
        return (MOBILE_DOMAINNAME.trim().concat(path)).trim();
    }

    /**
     * 校验授权
     */
    public static final String CHECK_AUTH_URL = "https://client-gateway.example/user_v8.3.5/user/checkauth";

    /**
     * getImgLoginCode 获取登录图片验证码
     */
    public static final String IMG_LOGIN_CODE = getOtherRequestUrl("/userapi/CreateImgLoginCode");
    /**
     * CREATE_REG_LOGIN_MOBILE_CODE 发送登录短信验证码
     */
    public static final String CREATLOGINCODE_URL = getOtherRequestUrl("/UserApi/CreateRegLoginMobileCodeNew");
    /**
     * getPhoneRegisterCode 获取手机注册图片验证码
     */
    public static final String GET_PHONE_REGISTER_CODE = getOtherRequestUrl("/userapi/CreateImgCode");
    /**
     * 通过手机验证码登录或注册
     */
    public static final String OWNER_LOGIN_MOBILE_CODE = getOtherRequestUrl("/UserApi/RegOrLoginByMobileCode");

    /**
     * StandardLogin 普通登录
     */
    public static final String STANDARD_LOGIN = getOtherRequestUrl("/UserApi/StandardLogin");



    /**
     * WebService 地址
     */
    public static final String LOGIN_FOR_OPERATER = "https://user-service.example/api/userlogin/verifyMobile";
    /**
     * SentCheckCode 发送手机校验码,用于验证用户信息
     */
    public static final String SENT_CHECK_CODE = getUseregCommRequestUrl("/usereg_v7.4.0/user/SentCheckCode.ashx");

    /**
     * MOBILE_AUTH 提交手机验证码,用于验证用户信息
     */
    public static final String MOBILE_AUTH = getUseregCommRequestUrl("/usereg_v7.4.0/user/mobileauthpost");

    /**
     * 找回密码 发送手机找回密码短信验证码
     */
    public static final String CREATE_FIND_PWD_MOBILE_CODE = getOtherRequestUrl("/UserApi/CreateFindPwdMobileCode");

    /**
     * 重新获取140错误提示页的短信验证码
     */
    public static final String CREATE_SMSCODE_140ERROR_CODE = getOtherRequestUrl("/Dubious/CreateFindPwdMobileCode");

    /**
     * 校验验证码
     */
    public static final String CHECK_VALIDCODE = getOtherRequestUrl("/UserApi/CheckValidCode");

    /**
     * 校验140错误提示页的短信验证码
     */
    public static final String CHECK_140ERROR_SMS_VALIDCODE = getOtherRequestUrl("/Dubious/CheckValidCode");


    /**
     * 重新设置用户密码
     */
    public static final String NEW_PWD = getOtherRequestUrl("/UserApi/NewPwd");

    /**
     * The /Dubious counterpart of NEW_PWD, paired with CREATE_SMSCODE_140ERROR_CODE and
     * CHECK_140ERROR_SMS_VALIDCODE; it resolves to the first base plus "/Dubious/NewPwd".
     */
    public static final String NEW_PWD_140ERROR_URL = getOtherRequestUrl("/Dubious/NewPwd");

    /**
     * 校验手机验证码
     */
    public static final String CHECK_MOBILE_VALIDCODE = getOtherRequestUrl("/UserApi/CheckMobileValidCode");

    /**
     * 发送登录注册短信验证码
     */
    public static final String REMOTE_LOGIN_CREATE_CHECK_VALIDCODE = getOtherRequestUrl("/UserApi/CreateRegLoginMobileCode");
}
