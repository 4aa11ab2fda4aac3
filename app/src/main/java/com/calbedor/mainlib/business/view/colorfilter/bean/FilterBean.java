package com.calbedor.mainlib.business.view.colorfilter.bean;

/**
 * One filter of AHColorFilterView's list: its shown name and its 4x5 colour matrix.
 */
public class FilterBean {

    private String name;
    private float[] filterFloats;

    public FilterBean(String name, float[] filterFloats) {
        this.name = name;
        this.filterFloats = filterFloats;
    }

    public String getName() {
        return name;
    }

    public float[] getFilterFloats() {
        return filterFloats;
    }
}
