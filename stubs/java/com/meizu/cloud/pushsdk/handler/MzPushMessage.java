/*
 * Stand-in for the Meizu push SDK's notification message: only what the app calls.
 */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String taskId;
    private String title;
    private String content;
    private String selfDefineContentString;

    public MzPushMessage(String taskId, String title, String content, String selfDefineContentString) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
