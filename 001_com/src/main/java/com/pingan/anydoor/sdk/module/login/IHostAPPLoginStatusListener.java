package com.pingan.anydoor.sdk.module.login;

/**
 * The host's login hook under the name these callers import; see the mini SDK's IHostAPPLoginStatusListener.
 */
public interface IHostAPPLoginStatusListener extends com.pingan.mini.sdk.module.login.IHostAPPLoginStatusListener {
}
