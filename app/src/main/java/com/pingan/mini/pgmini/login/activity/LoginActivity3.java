/*
 * Login screen launched by BaseLoginActivity.start for the :pgmini3 process.
 */
package com.pingan.mini.pgmini.login.activity;

public class LoginActivity3 extends BaseLoginActivity {
}
