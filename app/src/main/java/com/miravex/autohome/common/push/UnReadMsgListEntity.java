package com.miravex.autohome.common.push;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息：总数与各类的条数
 */
public class UnReadMsgListEntity {

    private int total;
    private ArrayList<UnReadMsgEntity> msgList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<UnReadMsgEntity> getMsgList() {
        return msgList;
    }

    public void setMsgList(ArrayList<UnReadMsgEntity> msgList) {
        this.msgList = msgList;
    }
}
