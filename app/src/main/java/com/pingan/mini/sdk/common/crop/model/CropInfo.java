/*
 * Serializable holder for crop request settings: a set of integer options, a nested Exparam, an
 * output quality and a loading text. It has no logic beyond a toString that prints every field.
 */
package com.pingan.mini.sdk.common.crop.model;

import java.io.Serializable;

public class CropInfo implements Serializable {

    public int action;

    public int utype;

    public int stype;

    public int ptype;

    public int width;

    public int height;

    public int max;

    public int min;

    public Exparam exparam;

    public int quality;

    public String loadingText;

    @Override
    public String toString() {
        return "CropInfo{" +
                "action=" + action +
                ", utype=" + utype +
                ", stype=" + stype +
                ", ptype=" + ptype +
                ", width=" + width +
                ", height=" + height +
                ", max=" + max +
                ", min=" + min +
                ", exparam=" + exparam +
                ", quality=" + quality +
                ", loadingText='" + loadingText + '\'' +
                '}';
    }
}
