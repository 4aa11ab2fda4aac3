package com.calbedor.plugin.usedcar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the plug-in's area list, with its cities (the plug-in's CityEntity, so it
 * stands beside the app's ProvinceEntity, whose city list holds the app's type).
 */
public class ProvinceEntity implements Serializable {
    private String id;
    private String name;
    private String firstLetter;
    private List<CityEntity> cityList;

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

    public List<CityEntity> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityEntity> cityList) {
        this.cityList = cityList;
    }
}
