package com.calbedor.mainlib.business.location.bean;

import java.io.Serializable;

/**
 * 区县
 */
public class DistrictEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String firstLetter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
