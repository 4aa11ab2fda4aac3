/*
 * Login screen launched by BaseLoginActivity.start for the :pgmini5 process.
 */
package com.pingan.mini.pgmini.login.activity;

public class LoginActivity5 extends BaseLoginActivity {
}
