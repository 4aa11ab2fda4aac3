package com.calbedor.plugin.usedcar.bean;

/**
 * A spec of the brand drawer's spec list, with the name of its series.
 */
public class SpecEntity extends com.calbedor.mainlib.business.view.branddrawer.bean.SpecEntity {
    private String seriesName;

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }
}
