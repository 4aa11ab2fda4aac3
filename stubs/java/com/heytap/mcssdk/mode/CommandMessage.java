/*
 * Stand-in for the Oppo (heytap) push SDK's CommandMessage: the app only logs it.
 */
package com.heytap.mcssdk.mode;

public class CommandMessage {
    private String content;

    public CommandMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CommandMessage{content=" + content + "}";
    }
}
