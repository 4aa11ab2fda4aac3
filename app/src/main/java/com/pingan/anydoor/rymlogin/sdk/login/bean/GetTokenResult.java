package com.pingan.anydoor.rymlogin.sdk.login.bean;

/**
 * The token handed to the app that asked for the user's authorization.
 */
public class GetTokenResult {

    public String token;
}
