package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

import java.io.Serializable;

/**
 * One followed user on the user-head card: avatar URL, name and fans text.
 */
public class UserHeadCardData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_id;
    private String user_img;
    private String user_name;
    private String user_fans;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_fans() {
        return user_fans;
    }

    public void setUser_fans(String user_fans) {
        this.user_fans = user_fans;
    }
}
