package com.calbedor.gcbcommon.bean;

/**
 * Stored as JSON in a red packet chat message's extra: the open status the user saw (3 received,
 * 1 and 2 the fail states).
 */
public class RedPacketExtraBean {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
