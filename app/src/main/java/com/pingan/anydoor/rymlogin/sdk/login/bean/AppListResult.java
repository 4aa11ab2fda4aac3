package com.pingan.anydoor.rymlogin.sdk.login.bean;

/**
 * The apps the account has signed in to; its fields are read by the sign-in screens.
 */
public class AppListResult {
}
