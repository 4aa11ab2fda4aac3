/*
 * Plain login record whose public fields other code fills and reads directly; toString turns the
 * object into a JSON string through JsonUtil instead of the default identity text.
 */
package com.pingan.anydoor.sdk.module.login.model;

import com.pingan.mini.library.http.converter.JsonUtil;

import org.json.JSONException;

public class LoginInfo {
    /**
     * 平安用户标识
     */
    public String isPaUser;
    /**
     * 客户号
     */
    public String clientNo;

    public String rymuuid;
    /**
     * 登录方式
     */
    public String loginWay;
    /**
     * 登录类型
     */
    public String loginType;
    /**
     * 访问令牌
     */
    public String accessTicket = "";

    public String loginTime;
    /**
     * 登录状态
     */
    public int status;

    @Override
    public String  toString(){
        String ret;
        try {
            ret = JsonUtil.objectToJsonString(this);
        } catch (IllegalAccessException | JSONException e) {
            // A reflection or JSON failure yields null rather than an exception, so callers
            // printing this must accept null.
            ret = null;
        }
        return ret;
    }
}
