/*
 * String keys and the preferences file name used for stored login data. NEW_RYM_UUID is the only
 * field that is not final, so it is shared state that can change.
 */
package com.pingan.mini.sdk.module.login.model;

public class LoginConstant {
    public static final String CLIENTNO = "clientNo";
    public static final String ISPAUSER = "";
    public static final String RYMUUID = "";
    public static final String ACCESS_TICKET_NEW="accessTicketNew";
    public static final String RYM_UUID = "";
    public static String  NEW_RYM_UUID = "";
    public static final String PREFERENCE_LOGIN_NAME = "pamini_preferences_loginingo";
    public static final String LOGINTYPE = "loginType";
    public static final String STATUS = "status";
}
