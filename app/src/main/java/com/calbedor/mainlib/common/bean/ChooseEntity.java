package com.calbedor.mainlib.common.bean;

import java.io.Serializable;

/**
 * 可选项：名称、值（sid）、类型、是否选中
 */
public class ChooseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String sid;
    private String type;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public ChooseEntity() {
    }

    public ChooseEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
