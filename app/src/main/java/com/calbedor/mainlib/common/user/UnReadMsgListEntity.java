package com.calbedor.mainlib.common.user;

/**
 * 消息中心的未读消息数
 */
public class UnReadMsgListEntity {

    private final int total;

    public UnReadMsgListEntity(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
