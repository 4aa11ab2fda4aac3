package com.pingan.mini.sdk.module.login;

/**
 * 宿主APP登陆回调
 */

public interface IHostLoginListener extends ILoginListener {

}
