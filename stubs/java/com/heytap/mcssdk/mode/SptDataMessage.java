/*
 * Stand-in for the Oppo (heytap) push SDK's SptDataMessage: the app only logs it.
 */
package com.heytap.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SptDataMessage{content=" + content + "}";
    }
}
