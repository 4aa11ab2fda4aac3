package com.pingan.anydoor.sdk.module.login;

/**
 * The host's login hook under the name these callers import; see the mini SDK's IHostLoginListener.
 */
public interface IHostLoginListener extends com.pingan.mini.sdk.module.login.IHostLoginListener {
}
