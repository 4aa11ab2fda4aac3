/*
 * Login screen launched by BaseLoginActivity.start for the :pgmini1 process.
 */
package com.pingan.mini.pgmini.login.activity;

public class LoginActivity extends BaseLoginActivity {

}
