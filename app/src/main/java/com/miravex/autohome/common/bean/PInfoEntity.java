package com.miravex.autohome.common.bean;

/**
 * 已安装应用：包名和名称
 */
public class PInfoEntity {
    private String pname;
    private String name;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
