package com.miravex.autohome.bean;

/**
 * 用户加速（网络检测）列表项
 */
public class UserAccelerateEntity {

    private int id;
    private int type;
    private String title;
    private String msg;
    private String img;
    private String btn;
    private String btn2;
    private int isshow;
    private int notifytype;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public void setBtn2(String btn2) {
        this.btn2 = btn2;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public void setNotifytype(int notifytype) {
        this.notifytype = notifytype;
    }
}
