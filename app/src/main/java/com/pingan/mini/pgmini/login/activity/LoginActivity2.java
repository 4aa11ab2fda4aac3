/*
 * Login screen launched by BaseLoginActivity.start for the :pgmini2 process.
 */
package com.pingan.mini.pgmini.login.activity;

public class LoginActivity2 extends BaseLoginActivity {
}
