package com.miravex.autohome.common.bean;

import java.io.Serializable;

/**
 * 老页面的选择项：文字 id（mainlib 的 ChooseEntity 用数字 id）、名称、值（sid）、类型、是否选中，
 * 另带附加值（param1、param2）、列表项类型和内饰类型
 */
public class ChooseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String sid;
    private String type;
    private boolean checked;
    private String param1;
    private String param2;
    private int itemViewType;
    private int neishiType;

    public ChooseEntity() {
    }

    public ChooseEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(int id) {
        this.id = String.valueOf(id);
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

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getNeishiType() {
        return neishiType;
    }

    public void setNeishiType(int neishiType) {
        this.neishiType = neishiType;
    }
}
