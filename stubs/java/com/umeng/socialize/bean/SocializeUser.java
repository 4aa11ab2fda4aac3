/*
 * Stand-in for the Umeng social SDK's user: the platform accounts bound to it.
 */
package com.umeng.socialize.bean;

import java.util.List;

public class SocializeUser {
    public List<SnsAccount> mAccounts;
}
