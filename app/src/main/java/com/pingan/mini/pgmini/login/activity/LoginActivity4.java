/*
 * Login screen launched by BaseLoginActivity.start for the :pgmini4 process.
 */
package com.pingan.mini.pgmini.login.activity;

public class LoginActivity4 extends BaseLoginActivity {
}
