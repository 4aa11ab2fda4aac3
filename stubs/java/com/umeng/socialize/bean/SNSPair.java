/*
 * Stand-in for the Umeng social SDK's platform and user id pair.
 */
package com.umeng.socialize.bean;

public class SNSPair {
    public final String platform;
    public final String usid;

    public SNSPair(String platform, String usid) {
        this.platform = platform;
        this.usid = usid;
    }
}
