/*
 * Stand-in for the Oppo (heytap) push SDK's AppMessage: the app only logs it.
 */
package com.heytap.mcssdk.mode;

public class AppMessage {
    private String content;

    public AppMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "AppMessage{content=" + content + "}";
    }
}
