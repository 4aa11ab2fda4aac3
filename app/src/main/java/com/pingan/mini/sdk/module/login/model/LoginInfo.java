/*
 * Login data holder whose toString builds JSON from its fields through JsonUtil. It returns null
 * instead of throwing when reflection or JSON building fails. accessTicket starts as an empty
 * string, not null.
 */
package com.pingan.mini.sdk.module.login.model;

import com.pingan.mini.library.http.converter.JsonUtil;

import org.json.JSONException;

public class LoginInfo {
    public String accessTicket = "";

    public String clientNo;
    public String isPaUser;
    public String rymuuid;
    public String loginType;
    public int status;
    @Override
    public String toString() {
        String loginString = null;
        try {
            loginString = JsonUtil.objectToJsonString(this);
        } catch (IllegalAccessException | JSONException e) {
            loginString = null;
        }
        return loginString;
    }
}
