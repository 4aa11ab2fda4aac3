package com.calbedor.mainlib.bean;

import java.io.Serializable;

/**
 * 通知中的车系
 */
public class SeriesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String minprice;
    private String pnglogo;
    private String schema;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getPnglogo() {
        return pnglogo;
    }

    public void setPnglogo(String pnglogo) {
        this.pnglogo = pnglogo;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
