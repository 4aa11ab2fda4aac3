/*
 * Carries one page of review results for a series or model. It holds the page index and size,
 * identifying ids and names, model groups, structured items, the review list itself and summary
 * figures such as average price, average consumption and level ranking. All state is plain fields
 * behind getters and setters. List fields start empty and the return code starts at -1, so an
 * object that was never filled can be told apart from one that was.
 */
package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

public class KoubeiSeriesSpecResultEntity {
    private String levelname;

    private int pageIndex;// 当前页

    private int pageSize;// 每页行数

    /**
     * Stays -1 until set, so an unfilled object differs from one carrying a code of 0.
     */
    private int returnCode = -1;

    /**
     * Both ids start at 0, and the class does not require either of them to be set.
     */
    private int seriesId = 0;

    private int specId = 0;

    private String seriesName;

    private String specName;

    /**
     * specgroup, structuredlist and list all start empty rather than null, so a caller can iterate
     * them without a null check. Their setters can still store null.
     */
    private ArrayList<KoubeiSpecGroupEntity> specgroup = new ArrayList<KoubeiSpecGroupEntity>();// 车型列表

    private ArrayList<KoubeiStructuredEntity> structuredlist = new ArrayList<KoubeiStructuredEntity>();// 结构化数据对象集合

    /**
     * Kept as text, not a number, so whatever format the source used passes through unchanged. The
     * same holds for consumption.
     */
    private String average;// 购买平均价

    private int averagenum;// 购买平均价车主数

    private int levelrank;// 级别排名

    private int levelseriescount = 0;// 同级别车系数

    private String consumption;// 平均油耗

    private int consumptionnum;// 平均油耗车主数

    /**
     * An int flag that defaults to 0 and is separate from the boolean electric field. Nothing here
     * keeps the two in step, and isloadmore and isinquiry are int flags of the same kind.
     */
    private int isbattery = 0;// 是否电池车

    private int isloadmore = 0;// 是否加载更多口碑

    private ArrayList<KoubeiSeriesSpecListEntity> list = new ArrayList<KoubeiSeriesSpecListEntity>();

    private int isinquiry = 0;// 是否显示询底价

    private boolean electric; // 是否新能源车型

    /**
     * getLevelname and getlevelname both return the same levelname field, so either one sees what
     * setLevelname stored.
     */
    public String getLevelname() {
        return levelname;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public ArrayList<KoubeiSpecGroupEntity> getSpecgroup() {
        return specgroup;
    }

    public void setSpecgroup(ArrayList<KoubeiSpecGroupEntity> specgroup) {
        this.specgroup = specgroup;
    }

    public ArrayList<KoubeiStructuredEntity> getStructuredlist() {
        return structuredlist;
    }

    public void setStructuredlist(
            ArrayList<KoubeiStructuredEntity> structuredlist) {
        this.structuredlist = structuredlist;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public int getAveragenum() {
        return averagenum;
    }

    public void setAveragenum(int averagenum) {
        this.averagenum = averagenum;
    }

    public int getLevelrank() {
        return levelrank;
    }

    public void setLevelrank(int levelrank) {
        this.levelrank = levelrank;
    }

    public int getLevelseriescount() {
        return levelseriescount;
    }

    public void setLevelseriescount(int levelseriescount) {
        this.levelseriescount = levelseriescount;
    }

    public String getlevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getConsumption() {
        return consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public int getConsumptionnum() {
        return consumptionnum;
    }

    public void setConsumptionnum(int consumptionnum) {
        this.consumptionnum = consumptionnum;
    }

    public int getIsbattery() {
        return isbattery;
    }

    public void setIsbattery(int isbattery) {
        this.isbattery = isbattery;
    }

    public int getIsloadmore() {
        return isloadmore;
    }

    public void setIsloadmore(int isloadmore) {
        this.isloadmore = isloadmore;
    }

    public int getIsinquiry() {
        return isinquiry;
    }

    public void setIsinquiry(int isinquiry) {
        this.isinquiry = isinquiry;
    }

    public ArrayList<KoubeiSeriesSpecListEntity> getList() {
        return list;
    }

    public void setList(ArrayList<KoubeiSeriesSpecListEntity> list) {
        this.list = list;
    }
    
    public boolean isElectric() {
        return electric;
    }
    
    public void setElectric(boolean electric) {
        this.electric = electric;
    }
}
