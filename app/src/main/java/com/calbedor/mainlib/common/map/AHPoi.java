package com.calbedor.mainlib.common.map;

/**
 * A point of interest near a located position: its name.
 */
public class AHPoi {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
