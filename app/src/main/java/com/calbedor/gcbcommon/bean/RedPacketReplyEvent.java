/*
 * Event object pairing one quick-reply phrase with a flag marking whether the server sent it
 * automatically.
 */
package com.calbedor.gcbcommon.bean;

public class RedPacketReplyEvent {
    public RedPacketInfoResponseBean.Result.QuickMsgListItem data;
    public boolean isAutoSendFromServer = false;

    public RedPacketReplyEvent(RedPacketInfoResponseBean.Result.QuickMsgListItem data,boolean isAutoSendFromServer) {
        this.data = data;
        this.isAutoSendFromServer = isAutoSendFromServer;
    }
}
