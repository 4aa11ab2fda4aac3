package com.pingan.mini.sdk.account.sync;

import com.pingan.mini.pgmini.login.AccessTokenGet;
import com.pingan.mini.sdk.core.mina.MinaManager;

/**
 * After a login, gets the access token of the mini-program that asked for it, so its pages see
 * the user logged in.
 */
public class TokenSyncManager {

    private static final TokenSyncManager INSTANCE = new TokenSyncManager();

    public static TokenSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        String minaId = MinaManager.getInstance().getMinaId();
        if (minaId != null) {
            AccessTokenGet.requestAccessTokenAsync(minaId);
        }
    }
}
