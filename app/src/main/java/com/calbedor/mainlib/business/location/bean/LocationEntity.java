package com.calbedor.mainlib.business.location.bean;

import java.io.Serializable;

/**
 * 地区列表的一项：id、名称与类型（normal、gps、china…）
 */
public class LocationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LocationEntity() {
    }

    public LocationEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public LocationEntity(String id, String name, String type) {
        this(id, name);
        this.type = type;
    }
}
