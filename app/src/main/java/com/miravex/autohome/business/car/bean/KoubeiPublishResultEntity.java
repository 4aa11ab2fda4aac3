/*
 * Holds the outcome of a publish request as plain fields: a success flag, the review id, which
 * stays 0 until set, and a message, with no logic of its own.
 */
package com.miravex.autohome.business.car.bean;

public class KoubeiPublishResultEntity {

    private boolean succeed;

    private int koubeiid;

    private String msg;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public int getKoubeiid() {
        return koubeiid;
    }

    public void setKoubeiid(int koubeiid) {
        this.koubeiid = koubeiid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
