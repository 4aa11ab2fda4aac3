package com.pingan.mini.sdk.module.login;

/**
 * 任意门登录回调
 */
public interface IAnydoorLoginListener extends ILoginListener{

}
