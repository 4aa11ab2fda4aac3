/*
 * Serializable holder for a password-reset response, with a return code, a message, a user id and
 * two string fields exposed through getters and setters.
 */
package com.calbedor.loginservice.bean;

import java.io.Serializable;

public class ResetPwdEntity implements Serializable {
    /**
     * Fixed so that serialized data stays readable while the field layout remains compatible;
     * changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -1489343454802162632L;
    /**
     * Starts at -1, so an instance whose code was never assigned reports -1 rather than 0.
     */
    public int returncode = -1;
    public String message;
    public String pcbclub;
    public int userid;
    private String sessionLogin;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPcbclub() {
        return pcbclub;
    }

    public void setPcbclub(String pcbclub) {
        this.pcbclub = pcbclub;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getSessionLogin() {
        return sessionLogin;
    }

    public void setSessionLogin(String sessionLogin) {
        this.sessionLogin = sessionLogin;
    }
}
