package com.calbedor.mainlib.business.view.satisfywidget.bean;

/**
 * 满意度的一个可选标签
 */
public class NpsLable {

    private String lable;
    private boolean isChoose;

    public String getLable() {
        return lable;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        this.isChoose = choose;
    }
}
