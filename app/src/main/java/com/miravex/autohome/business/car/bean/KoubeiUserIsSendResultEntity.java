/*
 * Extends CommonEntity with a message code, its reminder text and three counters named total,
 * today and spec. It adds no logic of its own. Each added field stays 0 or null until its setter
 * is called, and the inherited members are left untouched.
 */
package com.miravex.autohome.business.car.bean;

import com.miravex.autohome.business.user.owner.bean.CommonEntity;

public class KoubeiUserIsSendResultEntity extends CommonEntity {

    private int messagecode;

    private String messageremind;

    private int totalcount;

    private int todaycount;

    private int speccount;

    public int getMessagecode() {
        return messagecode;
    }

    public void setMessagecode(int messagecode) {
        this.messagecode = messagecode;
    }

    public String getMessageremind() {
        return messageremind;
    }

    public void setMessageremind(String messageremind) {
        this.messageremind = messageremind;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getTodaycount() {
        return todaycount;
    }

    public void setTodaycount(int todaycount) {
        this.todaycount = todaycount;
    }

    public int getSpeccount() {
        return speccount;
    }

    public void setSpeccount(int speccount) {
        this.speccount = speccount;
    }
}
