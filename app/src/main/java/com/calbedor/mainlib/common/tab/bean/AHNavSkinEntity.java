package com.calbedor.mainlib.common.tab.bean;

import java.io.Serializable;

/**
 * 底部导航栏的皮肤：样式、背景色或渐变色（方向）、背景图与是否模糊
 */
public class AHNavSkinEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int style;
    private String bgcolor;
    private String startcolor;
    private String endcolor;
    private int orientation;
    private String bgimagename;
    private int isblur;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getStartcolor() {
        return startcolor;
    }

    public void setStartcolor(String startcolor) {
        this.startcolor = startcolor;
    }

    public String getEndcolor() {
        return endcolor;
    }

    public void setEndcolor(String endcolor) {
        this.endcolor = endcolor;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getBgimagename() {
        return bgimagename;
    }

    public void setBgimagename(String bgimagename) {
        this.bgimagename = bgimagename;
    }

    public void setIsblur(int isblur) {
        this.isblur = isblur;
    }
}
