/*
 * Mutable holder of three page names, one each for light, click and negative events, handed to the
 * card list through setPVProperty. Each name has a getter and a setter, and toString prints all
 * three.
 */
package com.calbedor.mainlib.common.view.cardlist.model;

public class PVPropertyModel {
    private String lightPageName;
    private String clickPageName;
    private String negativePageName;

    /**
     * Leaves all three names null until the setters are called.
     */
    public PVPropertyModel() {
    }

    public PVPropertyModel(String lightPageName, String clickPageName, String negativePageName) {
        this.lightPageName = lightPageName;
        this.clickPageName = clickPageName;
        this.negativePageName = negativePageName;
    }

    public String getLightPageName() {
        return lightPageName;
    }

    public void setLightPageName(String lightPageName) {
        this.lightPageName = lightPageName;
    }

    public String getClickPageName() {
        return clickPageName;
    }

    public void setClickPageName(String clickPageName) {
        this.clickPageName = clickPageName;
    }

    public String getNegativePageName() {
        return negativePageName;
    }

    public void setNegativePageName(String negativePageName) {
        this.negativePageName = negativePageName;
    }

    @Override
    public String toString() {
        // The output has a comma right after the opening brace, because every field line starts
        // with its own separator.
        return "PVPropertyModel{" +
                ", lightPageName='" + lightPageName + '\'' +
                ", clickPageName='" + clickPageName + '\'' +
                ", negativePageName='" + negativePageName + '\'' +
                '}';
    }
}
