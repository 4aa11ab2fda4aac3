package com.calbedor.plugin.usedcar.bean;

import com.miravex.autohome.business.user.owner.bean.CommonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the used-car list: the cars and how many match the filter in all.
 */
public class FilterUsedCarResultEntity extends CommonEntity {
    private static final long serialVersionUID = 1L;
    private int seriesCount;
    private List<UsedCarSeriesEntity> list = new ArrayList<UsedCarSeriesEntity>();

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    public List<UsedCarSeriesEntity> getList() {
        return list;
    }

    public void setList(List<UsedCarSeriesEntity> list) {
        this.list = list;
    }
}
