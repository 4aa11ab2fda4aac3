package com.miravex.autohome.common.push;

/**
 * 一类未读消息：类型与条数
 */
public class UnReadMsgEntity {

    private int typeId;
    private int count;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
