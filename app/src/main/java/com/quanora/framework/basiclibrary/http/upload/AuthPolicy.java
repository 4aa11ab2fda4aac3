package com.quanora.framework.basiclibrary.http.upload;

import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;

import java.util.HashMap;

/**
 * The upload token used when the caller gives no TokenCallback: the framework config's values
 * under TokenCallback's keys.
 */
public class AuthPolicy {

    public static HashMap<String, String> getDefaultToken() {
        HashMap<String, String> token = new HashMap<String, String>();
        token.put(TokenCallback.KEY_TOKEN, PaemConfigMgr.getConfig(TokenCallback.KEY_TOKEN));
        token.put(TokenCallback.KEY_ETC, PaemConfigMgr.getConfig(TokenCallback.KEY_ETC));
        token.put(TokenCallback.KEY_JID, PaemConfigMgr.getConfig(TokenCallback.KEY_JID));
        return token;
    }
}
