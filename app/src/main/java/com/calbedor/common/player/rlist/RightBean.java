package com.calbedor.common.player.rlist;

/**
 * One row of the right-hand list (definition, speed or play list): its text, its value, whether
 * it is selected, its index, and the object it stands for.
 */
public class RightBean {

    private String showText;
    private String distinction;
    private boolean selected;
    private int index;
    private Object tag;

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getDistinction() {
        return distinction;
    }

    public void setDistinction(String distinction) {
        this.distinction = distinction;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
