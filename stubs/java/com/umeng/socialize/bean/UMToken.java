/*
 * Stand-in for the Umeng social SDK's token: a platform user and its access token.
 */
package com.umeng.socialize.bean;

public class UMToken {
    public final SNSPair pair;
    public final String accessToken;

    private UMToken(SNSPair pair, String accessToken) {
        this.pair = pair;
        this.accessToken = accessToken;
    }

    public static UMToken buildToken(SNSPair pair, String accessToken) {
        return new UMToken(pair, accessToken);
    }
}
