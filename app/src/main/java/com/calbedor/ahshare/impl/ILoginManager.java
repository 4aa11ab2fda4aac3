/*
 * Login contract: start login reporting to an AHAuthListener, and receive forwarded activity
 * results.
 */
package com.calbedor.ahshare.impl;

import android.content.Intent;

/**
 * 登录验证基本类
 */

public interface ILoginManager {

    void login(AHAuthListener listener);
    void onActivityResult(int uiRequestCode, int resultCode, Intent data);
}
